/*
 * Stand-in for the game's native library libgame.so (the C++ game), which is not rebuilt here.
 * Its native methods log what they receive through android.util.Log, tag "game".
 */
#include <jni.h>
#include <stdio.h>

static void logDebug(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_qdhssg_game_nativeLoginRet(JNIEnv *env, jclass cls,
		jstring uid, jstring code, jstring sign, jstring timestamp) {
	jstring args[] = { uid, code, sign, timestamp };
	const char *s[4];
	char msg[2048];
	for (int i = 0; i < 4; i++) s[i] = (*env)->GetStringUTFChars(env, args[i], NULL);
	snprintf(msg, sizeof msg, "nativeLoginRet(%s, %s, %s, %s)", s[0], s[1], s[2], s[3]);
	for (int i = 0; i < 4; i++) (*env)->ReleaseStringUTFChars(env, args[i], s[i]);
	logDebug(env, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_qdhssg_game_nativeLogoutRet(JNIEnv *env, jclass cls) {
	logDebug(env, "nativeLogoutRet()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxHelper_nativeClickExit(JNIEnv *env, jclass cls) {
	logDebug(env, "nativeClickExit()");
}
