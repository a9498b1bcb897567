/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here: only the members
 * that the project calls. There is no renderer, so runOnGLThread runs the task at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	public static Activity singleAcitivy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singleAcitivy = this;
	}

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
