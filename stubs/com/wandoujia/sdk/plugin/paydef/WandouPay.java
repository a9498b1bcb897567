/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;

public interface WandouPay {

	void pay(Activity activity, WandouOrder order, PayCallBack callBack);
}
