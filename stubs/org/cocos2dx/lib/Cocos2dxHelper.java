/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: only the member that the project calls. The
 * native method is the game's, implemented by the libgame.so stand-in in stubs/jni.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	public static native void nativeClickExit();
}
