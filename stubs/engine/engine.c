/*
 * Stand-in for the game's native engine library (libAlienIsolation.so), which is not part of this
 * project. It binds every `native` method of the Java front end by its JNI name, prints each call
 * as "engine: name(args)" through java.lang.System.out, and returns plain values:
 *   - nativeStringReplace and nativeTextInputUpdate return the text they are given;
 *   - nativeObbDirectory returns the files folder it is given;
 *   - nativeGetBuildType returns true (a release build: the licence check stays in force);
 *   - nativeInitialise (input devices) returns true, so device tracking runs;
 *   - nativeGetPreferenceValues returns one Utilities.VariantData per key it is given, each of
 *     type 0 (integer) holding 0, so a settings page has values to show and compare edits with;
 *   - everything else returns null, false or 0.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void println(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID method = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, text);
    (*env)->CallVoidMethod(env, out, method, line);
    (*env)->DeleteLocalRef(env, line);
}

static int put_string(JNIEnv *env, char *buf, size_t size, const char *sep, jstring value) {
    if (value == NULL) {
        return snprintf(buf, size, "%snull", sep);
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    int written = snprintf(buf, size, "%s\"%s\"", sep, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return written < (int) size ? written : (int) size - 1;
}

static int put_object(JNIEnv *env, char *buf, size_t size, const char *sep, jobject value) {
    if (value == NULL) {
        return snprintf(buf, size, "%snull", sep);
    }
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jmethodID toString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, value, toString);
    int written = put_string(env, buf, size, sep, text);
    (*env)->DeleteLocalRef(env, text);
    return written;
}

static int put_array(JNIEnv *env, char *buf, size_t size, const char *sep, jarray value) {
    if (value == NULL) {
        return snprintf(buf, size, "%snull", sep);
    }
    return snprintf(buf, size, "%s[%d]", sep, (int) (*env)->GetArrayLength(env, value));
}

JNIEXPORT jstring JNICALL Java_com_belrebex_alienisolation_1android_MainActivity_nativeObbDirectory(JNIEnv *env, jclass clazz, jstring apkPath, jstring filesDir) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeObbDirectory(");
    len += put_string(env, buf + len, sizeof buf - len, "", apkPath);
    len += put_string(env, buf + len, sizeof buf - len, ", ", filesDir);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return filesDir;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralAssetPacksHandler_nativeLoadAssetPackData(JNIEnv *env, jclass clazz, jstring assetPack, jboolean loadImmediately, jstring pathName, jstring gamePath, jlong offset, jlong size, jlong format, jlong baseAddress) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeLoadAssetPackData(");
    len += put_string(env, buf + len, sizeof buf - len, "", assetPack);
    len += snprintf(buf + len, sizeof buf - len, ", %s", loadImmediately ? "true" : "false");
    len += put_string(env, buf + len, sizeof buf - len, ", ", pathName);
    len += put_string(env, buf + len, sizeof buf - len, ", ", gamePath);
    len += snprintf(buf + len, sizeof buf - len, ", %lld", (long long) offset);
    len += snprintf(buf + len, sizeof buf - len, ", %lld", (long long) size);
    len += snprintf(buf + len, sizeof buf - len, ", %lld", (long long) format);
    len += snprintf(buf + len, sizeof buf - len, ", %lld", (long long) baseAddress);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralAssetPacksHandler_nativeLoadAssetProgress(JNIEnv *env, jclass clazz, jstring assetPack, jint percent, jlong bytesDownloaded, jlong bytesToDownload, jdouble loadingProgress, jint extraCode) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeLoadAssetProgress(");
    len += put_string(env, buf + len, sizeof buf - len, "", assetPack);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) percent);
    len += snprintf(buf + len, sizeof buf - len, ", %lld", (long long) bytesDownloaded);
    len += snprintf(buf + len, sizeof buf - len, ", %lld", (long long) bytesToDownload);
    len += snprintf(buf + len, sizeof buf - len, ", %g", (double) loadingProgress);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) extraCode);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralAssetPacksHandler_nativeProgressAssetCompleted(JNIEnv *env, jclass clazz, jstring assetPack) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeProgressAssetCompleted(");
    len += put_string(env, buf + len, sizeof buf - len, "", assetPack);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralDisplayCutoutWatcher_nativeSetCutouts(JNIEnv *env, jclass clazz, jint activityHash, jarray left, jarray top, jarray right, jarray bottom) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetCutouts(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) activityHash);
    len += put_array(env, buf + len, sizeof buf - len, ", ", left);
    len += put_array(env, buf + len, sizeof buf - len, ", ", top);
    len += put_array(env, buf + len, sizeof buf - len, ", ", right);
    len += put_array(env, buf + len, sizeof buf - len, ", ", bottom);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeAudiofocusChanges(JNIEnv *env, jclass clazz, jboolean focused) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeAudiofocusChanges(");
    len += snprintf(buf + len, sizeof buf - len, "%s", focused ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeDialogComplete(JNIEnv *env, jclass clazz, jint requestId, jint buttonIndex, jint responseType, jobjectArray additionalData) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeDialogComplete(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) requestId);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) buttonIndex);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) responseType);
    len += put_array(env, buf + len, sizeof buf - len, ", ", additionalData);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeDialogCompleteCustom(JNIEnv *env, jclass clazz, jint requestId, jstring result) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeDialogCompleteCustom(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) requestId);
    len += put_string(env, buf + len, sizeof buf - len, ", ", result);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeEventKeyboardCheckVisibility(JNIEnv *env, jclass clazz, jint left, jint top, jint right, jint bottom) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeEventKeyboardCheckVisibility(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) left);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) top);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) right);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) bottom);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeEventKeyboardClosed(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeEventKeyboardClosed(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeExternalAudioChanges(JNIEnv *env, jclass clazz, jboolean outputChanged, jboolean inputChanged, jboolean focusChanged) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeExternalAudioChanges(");
    len += snprintf(buf + len, sizeof buf - len, "%s", outputChanged ? "true" : "false");
    len += snprintf(buf + len, sizeof buf - len, ", %s", inputChanged ? "true" : "false");
    len += snprintf(buf + len, sizeof buf - len, ", %s", focusChanged ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeExternalAudioInitial(JNIEnv *env, jclass clazz, jboolean outputConnected, jboolean inputConnected, jboolean focused) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeExternalAudioInitial(");
    len += snprintf(buf + len, sizeof buf - len, "%s", outputConnected ? "true" : "false");
    len += snprintf(buf + len, sizeof buf - len, ", %s", inputConnected ? "true" : "false");
    len += snprintf(buf + len, sizeof buf - len, ", %s", focused ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeGetBuildType(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGetBuildType(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeGooglePlayConnected(JNIEnv *env, jclass clazz, jstring playerId) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGooglePlayConnected(");
    len += put_string(env, buf + len, sizeof buf - len, "", playerId);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeLowMemory(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeLowMemory(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnKeyboardConnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeOnKeyboardConnected(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnKeyboardDisconnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeOnKeyboardDisconnected(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnMouseConnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeOnMouseConnected(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnMouseDisconnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeOnMouseDisconnected(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnTouchEvent(JNIEnv *env, jclass clazz, jobject event) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeOnTouchEvent(");
    len += put_object(env, buf + len, sizeof buf - len, "", event);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOverlayUpdated(JNIEnv *env, jclass clazz, jboolean overlayOpened) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeOverlayUpdated(");
    len += snprintf(buf + len, sizeof buf - len, "%s", overlayOpened ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativePerformNotchCalibration(JNIEnv *env, jclass clazz, jobject dialog) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativePerformNotchCalibration(");
    len += put_object(env, buf + len, sizeof buf - len, "", dialog);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSendEmailComplete(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSendEmailComplete(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetDialogsOpen(JNIEnv *env, jclass clazz, jboolean open) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetDialogsOpen(");
    len += snprintf(buf + len, sizeof buf - len, "%s", open ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetGoogleDriveEnabled(JNIEnv *env, jclass clazz, jboolean enabled) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetGoogleDriveEnabled(");
    len += snprintf(buf + len, sizeof buf - len, "%s", enabled ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetIntentData(JNIEnv *env, jclass clazz, jstring url) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetIntentData(");
    len += put_string(env, buf + len, sizeof buf - len, "", url);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jint JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetNotchSizeOverride(JNIEnv *env, jclass clazz, jint override) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetNotchSizeOverride(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) override);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return 0;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeShareContentComplete(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeShareContentComplete(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeStartupComplete(JNIEnv *env, jclass clazz, jint state, jboolean saveSyncRequested, jboolean hasOverlay, jboolean syncEnabled) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeStartupComplete(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) state);
    len += snprintf(buf + len, sizeof buf - len, ", %s", saveSyncRequested ? "true" : "false");
    len += snprintf(buf + len, sizeof buf - len, ", %s", hasOverlay ? "true" : "false");
    len += snprintf(buf + len, sizeof buf - len, ", %s", syncEnabled ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeStartupState(JNIEnv *env, jclass clazz, jlong step, jobject data) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeStartupState(");
    len += snprintf(buf + len, sizeof buf - len, "%lld", (long long) step);
    len += put_object(env, buf + len, sizeof buf - len, ", ", data);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeStringReplace(JNIEnv *env, jclass clazz, jstring string) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeStringReplace(");
    len += put_string(env, buf + len, sizeof buf - len, "", string);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return string;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSystemUiVisibilityChange(JNIEnv *env, jclass clazz, jint visibility) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSystemUiVisibilityChange(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) visibility);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeTextInputComplete(JNIEnv *env, jclass clazz, jboolean cancel, jstring text) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeTextInputComplete(");
    len += snprintf(buf + len, sizeof buf - len, "%s", cancel ? "true" : "false");
    len += put_string(env, buf + len, sizeof buf - len, ", ", text);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeTextInputUpdate(JNIEnv *env, jclass clazz, jstring text, jstring cursor, jint start, jint end, jint length) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeTextInputUpdate(");
    len += put_string(env, buf + len, sizeof buf - len, "", text);
    len += put_string(env, buf + len, sizeof buf - len, ", ", cursor);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) start);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) end);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) length);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return text;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeAcknowledgePurchase(JNIEnv *env, jclass clazz, jobject purchase) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeAcknowledgePurchase(");
    len += put_object(env, buf + len, sizeof buf - len, "", purchase);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeConsumePurchaseCompleted(JNIEnv *env, jclass clazz, jstring purchaseToken, jstring logPrefix, jboolean isAnotherItemPurchasing) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeConsumePurchaseCompleted(");
    len += put_string(env, buf + len, sizeof buf - len, "", purchaseToken);
    len += put_string(env, buf + len, sizeof buf - len, ", ", logPrefix);
    len += snprintf(buf + len, sizeof buf - len, ", %s", isAnotherItemPurchasing ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeProcessPurchaseItems(JNIEnv *env, jclass clazz, jboolean success, jobjectArray items, jboolean isAnotherItemPurchasing) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeProcessPurchaseItems(");
    len += snprintf(buf + len, sizeof buf - len, "%s", success ? "true" : "false");
    len += put_array(env, buf + len, sizeof buf - len, ", ", items);
    len += snprintf(buf + len, sizeof buf - len, ", %s", isAnotherItemPurchasing ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeRequestPurchaseCompleted(JNIEnv *env, jclass clazz, jint result, jstring logPrefix) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeRequestPurchaseCompleted(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) result);
    len += put_string(env, buf + len, sizeof buf - len, ", ", logPrefix);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeProductDetails(JNIEnv *env, jclass clazz, jobjectArray items) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeProductDetails(");
    len += put_array(env, buf + len, sizeof buf - len, "", items);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeSetObfuscatedAccountID(JNIEnv *env, jclass clazz, jstring logPrefix) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetObfuscatedAccountID(");
    len += put_string(env, buf + len, sizeof buf - len, "", logPrefix);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralInputDeviceDetector_nativeInitialise(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeInitialise(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralInputDeviceDetector_nativeInputDeviceAdded(JNIEnv *env, jclass clazz, jint id, jstring type, jstring desc, jint vendor, jint product, jint subtype, jobjectArray motionRanges) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeInputDeviceAdded(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) id);
    len += put_string(env, buf + len, sizeof buf - len, ", ", type);
    len += put_string(env, buf + len, sizeof buf - len, ", ", desc);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) vendor);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) product);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) subtype);
    len += put_array(env, buf + len, sizeof buf - len, ", ", motionRanges);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralInputDeviceDetector_nativeInputDeviceRemoved(JNIEnv *env, jclass clazz, jint id) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeInputDeviceRemoved(");
    len += snprintf(buf + len, sizeof buf - len, "%d", (int) id);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_onCaptureDraw(JNIEnv *env, jclass clazz, jobject bitmap, jint allHidden) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: onCaptureDraw(");
    len += put_object(env, buf + len, sizeof buf - len, "", bitmap);
    len += snprintf(buf + len, sizeof buf - len, ", %d", (int) allHidden);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeGetPropertyValue(JNIEnv *env, jclass clazz, jstring namespace, jstring name) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", namespace);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeRegisterProperty(JNIEnv *env, jclass clazz, jstring namespace, jstring name, jstring value) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeRegisterProperty(");
    len += put_string(env, buf + len, sizeof buf - len, "", namespace);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeResetPropertyList(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeResetPropertyList(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeSetPropertyValue(JNIEnv *env, jclass clazz, jstring namespace, jstring name, jstring value) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", namespace);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeRegisterProperty(JNIEnv *env, jclass clazz, jstring key, jstring name, jstring value) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeRegisterProperty(");
    len += put_string(env, buf + len, sizeof buf - len, "", key);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeResetPropertyList(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeResetPropertyList(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeGetPropertyValue(JNIEnv *env, jclass clazz, jstring name, jstring property) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", property);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeSetPropertyValue(JNIEnv *env, jclass clazz, jstring key, jstring name, jstring value) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", key);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_belrebex_framework_fragments_FeralSettingsScreen_nativeGetPreferenceValues(JNIEnv *env, jclass clazz, jarray preferenceKeys, jarray typeInfo) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGetPreferenceValues(");
    len += put_array(env, buf + len, sizeof buf - len, "", preferenceKeys);
    len += put_array(env, buf + len, sizeof buf - len, ", ", typeInfo);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    if (preferenceKeys == NULL) {
        return NULL;
    }
    jsize count = (*env)->GetArrayLength(env, preferenceKeys);
    jclass variantClass = (*env)->FindClass(env, "com/belrebex/framework/Utilities$VariantData");
    jmethodID init = (*env)->GetMethodID(env, variantClass, "<init>", "(I)V");
    jobjectArray values = (*env)->NewObjectArray(env, count, variantClass, NULL);
    for (jsize i = 0; i < count; i++) {
        jobject value = (*env)->NewObject(env, variantClass, init, 0);
        (*env)->SetObjectArrayElement(env, values, i, value);
        (*env)->DeleteLocalRef(env, value);
    }
    return values;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_fragments_FeralSettingsScreen_nativeSetPreferenceValues(JNIEnv *env, jclass clazz, jarray preferenceKeys, jobjectArray data, jboolean requiresRepainting) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeSetPreferenceValues(");
    len += put_array(env, buf + len, sizeof buf - len, "", preferenceKeys);
    len += put_array(env, buf + len, sizeof buf - len, ", ", data);
    len += snprintf(buf + len, sizeof buf - len, ", %s", requiresRepainting ? "true" : "false");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_layoutComponents_BuildInfoPreference_nativeGetBuildInfo(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGetBuildInfo(");
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_layoutComponents_HideablePreferenceCategory_nativeGetPreferenceBool(JNIEnv *env, jclass clazz, jstring keyName) {
    char buf[4096]; int len = snprintf(buf, sizeof buf, "engine: nativeGetPreferenceBool(");
    len += put_string(env, buf + len, sizeof buf - len, "", keyName);
    snprintf(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}
