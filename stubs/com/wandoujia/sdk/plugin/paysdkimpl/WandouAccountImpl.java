/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.LogoutCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;

/** Sign-in fails until a test's own call to signIn has set a user; doLogout signs out. */
public class WandouAccountImpl implements WandouAccount {

	private static User signedIn;

	public static void signIn(User user) {
		signedIn = user;
	}

	@Override
	public void doLogin(Activity activity, boolean showDialog, LoginCallBack callBack) {
		Log.d("WandouSDK", "doLogin " + (signedIn == null ? "failed" : "uid=" + signedIn.getUid()));
		if (signedIn == null) {
			callBack.onError(-1, "not signed in");
		} else {
			callBack.onSuccess(signedIn, 0);
		}
	}

	@Override
	public void doLogout(Context context, LogoutCallBack callBack) {
		Log.d("WandouSDK", "doLogout");
		signedIn = null;
	}
}
