/*
 * Stand-in for the game's native library (libcocos2dcpp): the native half of HeitaoSdkManager.
 * The real game reacts to the SDK's results; this one logs what it receives through
 * android.util.Log (tag "cocos2dcpp"), so a run or a test can read it.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_TerransForce_HeitaoSdkManager_callBack(JNIEnv *env, jclass cls,
        jint functionId, jint result, jstring message) {
    const char *msg = message ? (*env)->GetStringUTFChars(env, message, NULL) : "";
    char line[512];
    snprintf(line, sizeof line, "callBack functionId=%d result=%d message=%s", functionId, result, msg);
    if (message) (*env)->ReleaseStringUTFChars(env, message, msg);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_TerransForce_HeitaoSdkManager_updatecallBack(JNIEnv *env, jclass cls) {
    logLine(env, "updatecallBack");
}
