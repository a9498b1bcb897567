/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;
import android.util.Log;

import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

/** Logs the order it is handed and always answers unpaid. */
public class WandouPayImpl implements WandouPay {

	@Override
	public void pay(Activity activity, WandouOrder order, PayCallBack callBack) {
		Log.d("WandouSDK", "pay " + order + ": unpaid");
		callBack.onError(null, order);
	}
}
