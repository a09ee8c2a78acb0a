// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): the base of a request sent with
// IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
