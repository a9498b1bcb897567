/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.content.Context;
import android.util.Log;

public class PayConfig {

	public static void init(Context context, String appId, String appKey) {
		Log.d("WandouSDK", "PayConfig.init appId=" + appId + ", appKey=" + appKey);
	}
}
