// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), a billing and sharing stand-in: there
// is no WeChat here. The IWXAPI it makes answers a PayReq as a user who left WeChat Pay (errCode -2, unpaid),
// delivered like WeChat does to the app's <package>.wxapi.WXPayEntryActivity; only a test's own call to
// answerPaidForTest(true) makes it answer 0 (paid). A share request returns false without sharing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}

	/** Test hook: true makes sendReq(PayReq) answer errCode 0 (paid), false (the default) -2 (cancelled). */
	public static void answerPaidForTest(boolean answerPaid) {
		WXApiImpl.paid = answerPaid;
	}
}
