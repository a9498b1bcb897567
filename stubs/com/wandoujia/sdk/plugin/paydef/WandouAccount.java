/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;
import android.content.Context;

public interface WandouAccount {

	void doLogin(Activity activity, boolean showDialog, LoginCallBack callBack);

	void doLogout(Context context, LogoutCallBack callBack);
}
