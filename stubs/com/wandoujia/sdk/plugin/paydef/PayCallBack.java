/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paydef;

public interface PayCallBack {

	void onSuccess(User user, WandouOrder order);

	void onError(User user, WandouOrder order);
}
