// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing stand-in: there is no Alipay here, so payV2
// answers at once as a user who left the cashier: resultStatus "6001" (用户取消), unpaid. Only a test's own call
// to answerPaidForTest(true) makes it answer "9000" (paid); nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Test hook: true makes payV2 answer "9000" (paid), false (the default) "6001" (cancelled). */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paid) {
			result.put("resultStatus", "9000");
			result.put("result", "");
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "用户取消");
		}
		return result;
	}
}
