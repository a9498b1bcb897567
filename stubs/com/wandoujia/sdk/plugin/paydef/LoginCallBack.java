/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paydef;

public interface LoginCallBack {

	void onSuccess(User user, int type);

	void onError(int returnCode, String info);
}
