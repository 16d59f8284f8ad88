/*
 * Stand-in for libgame, the cocos2d-x game's native library (the engine and game are not rebuilt).
 * Each native method of common and NativeInterFace logs its name and arguments through
 * android.util.Log.i under tag "game", so a run shows what the game received.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logGame(JNIEnv *env, const char *name, const char *args)
{
	size_t size = strlen(name) + strlen(args) + 2;
	char *text = malloc(size);
	snprintf(text, size, args[0] ? "%s %s" : "%s%s", name, args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
	free(text);
}

static void logString(JNIEnv *env, const char *name, jstring value)
{
	if (value == NULL)
	{
		logGame(env, name, "null");
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	logGame(env, name, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

#define STRING_CALL(name) \
	JNIEXPORT void JNICALL Java_org_brironor_common_common_##name(JNIEnv *env, jclass cls, jstring value) \
	{ \
		logString(env, #name, value); \
	}

STRING_CALL(nativeReceiveAndroidId)
STRING_CALL(nativeReceiveMac)
STRING_CALL(nativeReceiveTelephone)
STRING_CALL(nativeReceiveIMEI)
STRING_CALL(nativeReceiveDeviceName)
STRING_CALL(sdCardExist)

JNIEXPORT void JNICALL Java_org_brironor_common_common_ExitGame(JNIEnv *env, jclass cls)
{
	logGame(env, "ExitGame", "");
}

JNIEXPORT void JNICALL Java_org_brironor_common_common_CallGooglePlayGardeBack(JNIEnv *env, jclass cls)
{
	logGame(env, "CallGooglePlayGardeBack", "");
}

JNIEXPORT void JNICALL Java_org_brironor_common_NativeInterFace_PushLuaEvent(JNIEnv *env, jclass cls, jint event, jstring params)
{
	char name[32];
	snprintf(name, sizeof name, "PushLuaEvent %d", (int) event);
	logString(env, name, params);
}
