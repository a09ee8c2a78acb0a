// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the answer that IWXAPI.handleIntent
// hands to IWXAPIEventHandler.onResp; errCode 0 = done, -1 = error, -2 = cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
