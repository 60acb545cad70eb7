/*
 * Stand-in for the game's native engine library that MainActivity loads, which is not part of this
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
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* snprintf that returns what it really wrote (a long argument is cut), so len never passes the buffer's end. */
static int put_text(char *buf, size_t size, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int written = vsnprintf(buf, size, format, args);
    va_end(args);
    return written < 0 ? 0 : written < (int) size ? written : (int) size - 1;
}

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
        return put_text(buf, size, "%snull", sep);
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    int written = put_text(buf, size, "%s\"%s\"", sep, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return written;
}

static int put_object(JNIEnv *env, char *buf, size_t size, const char *sep, jobject value) {
    if (value == NULL) {
        return put_text(buf, size, "%snull", sep);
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
        return put_text(buf, size, "%snull", sep);
    }
    return put_text(buf, size, "%s[%d]", sep, (int) (*env)->GetArrayLength(env, value));
}

JNIEXPORT jstring JNICALL Java_com_belrebex_alienisolation_1android_MainActivity_nativeObbDirectory(JNIEnv *env, jclass clazz, jstring apkPath, jstring filesDir) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeObbDirectory(");
    len += put_string(env, buf + len, sizeof buf - len, "", apkPath);
    len += put_string(env, buf + len, sizeof buf - len, ", ", filesDir);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return filesDir;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralAssetPacksHandler_nativeLoadAssetPackData(JNIEnv *env, jclass clazz, jstring assetPack, jboolean loadImmediately, jstring pathName, jstring gamePath, jlong offset, jlong size, jlong format, jlong baseAddress) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeLoadAssetPackData(");
    len += put_string(env, buf + len, sizeof buf - len, "", assetPack);
    len += put_text(buf + len, sizeof buf - len, ", %s", loadImmediately ? "true" : "false");
    len += put_string(env, buf + len, sizeof buf - len, ", ", pathName);
    len += put_string(env, buf + len, sizeof buf - len, ", ", gamePath);
    len += put_text(buf + len, sizeof buf - len, ", %lld", (long long) offset);
    len += put_text(buf + len, sizeof buf - len, ", %lld", (long long) size);
    len += put_text(buf + len, sizeof buf - len, ", %lld", (long long) format);
    len += put_text(buf + len, sizeof buf - len, ", %lld", (long long) baseAddress);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralAssetPacksHandler_nativeLoadAssetProgress(JNIEnv *env, jclass clazz, jstring assetPack, jint percent, jlong bytesDownloaded, jlong bytesToDownload, jdouble loadingProgress, jint extraCode) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeLoadAssetProgress(");
    len += put_string(env, buf + len, sizeof buf - len, "", assetPack);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) percent);
    len += put_text(buf + len, sizeof buf - len, ", %lld", (long long) bytesDownloaded);
    len += put_text(buf + len, sizeof buf - len, ", %lld", (long long) bytesToDownload);
    len += put_text(buf + len, sizeof buf - len, ", %g", (double) loadingProgress);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) extraCode);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralAssetPacksHandler_nativeProgressAssetCompleted(JNIEnv *env, jclass clazz, jstring assetPack) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeProgressAssetCompleted(");
    len += put_string(env, buf + len, sizeof buf - len, "", assetPack);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralDisplayCutoutWatcher_nativeSetCutouts(JNIEnv *env, jclass clazz, jint activityHash, jarray left, jarray top, jarray right, jarray bottom) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetCutouts(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) activityHash);
    len += put_array(env, buf + len, sizeof buf - len, ", ", left);
    len += put_array(env, buf + len, sizeof buf - len, ", ", top);
    len += put_array(env, buf + len, sizeof buf - len, ", ", right);
    len += put_array(env, buf + len, sizeof buf - len, ", ", bottom);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeAudiofocusChanges(JNIEnv *env, jclass clazz, jboolean focused) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeAudiofocusChanges(");
    len += put_text(buf + len, sizeof buf - len, "%s", focused ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeDialogComplete(JNIEnv *env, jclass clazz, jint requestId, jint buttonIndex, jint responseType, jobjectArray additionalData) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeDialogComplete(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) requestId);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) buttonIndex);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) responseType);
    len += put_array(env, buf + len, sizeof buf - len, ", ", additionalData);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeDialogCompleteCustom(JNIEnv *env, jclass clazz, jint requestId, jstring result) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeDialogCompleteCustom(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) requestId);
    len += put_string(env, buf + len, sizeof buf - len, ", ", result);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeEventKeyboardCheckVisibility(JNIEnv *env, jclass clazz, jint left, jint top, jint right, jint bottom) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeEventKeyboardCheckVisibility(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) left);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) top);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) right);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) bottom);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeEventKeyboardClosed(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeEventKeyboardClosed(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeExternalAudioChanges(JNIEnv *env, jclass clazz, jboolean outputChanged, jboolean inputChanged, jboolean focusChanged) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeExternalAudioChanges(");
    len += put_text(buf + len, sizeof buf - len, "%s", outputChanged ? "true" : "false");
    len += put_text(buf + len, sizeof buf - len, ", %s", inputChanged ? "true" : "false");
    len += put_text(buf + len, sizeof buf - len, ", %s", focusChanged ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeExternalAudioInitial(JNIEnv *env, jclass clazz, jboolean outputConnected, jboolean inputConnected, jboolean focused) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeExternalAudioInitial(");
    len += put_text(buf + len, sizeof buf - len, "%s", outputConnected ? "true" : "false");
    len += put_text(buf + len, sizeof buf - len, ", %s", inputConnected ? "true" : "false");
    len += put_text(buf + len, sizeof buf - len, ", %s", focused ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeGetBuildType(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGetBuildType(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeGooglePlayConnected(JNIEnv *env, jclass clazz, jstring playerId) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGooglePlayConnected(");
    len += put_string(env, buf + len, sizeof buf - len, "", playerId);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeLowMemory(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeLowMemory(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnKeyboardConnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOnKeyboardConnected(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnKeyboardDisconnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOnKeyboardDisconnected(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnMouseConnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOnMouseConnected(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnMouseDisconnected(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOnMouseDisconnected(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOnTouchEvent(JNIEnv *env, jclass clazz, jobject event) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOnTouchEvent(");
    len += put_object(env, buf + len, sizeof buf - len, "", event);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeOverlayUpdated(JNIEnv *env, jclass clazz, jboolean overlayOpened) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOverlayUpdated(");
    len += put_text(buf + len, sizeof buf - len, "%s", overlayOpened ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativePerformNotchCalibration(JNIEnv *env, jclass clazz, jobject dialog) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativePerformNotchCalibration(");
    len += put_object(env, buf + len, sizeof buf - len, "", dialog);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSendEmailComplete(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSendEmailComplete(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetDialogsOpen(JNIEnv *env, jclass clazz, jboolean open) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetDialogsOpen(");
    len += put_text(buf + len, sizeof buf - len, "%s", open ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetGoogleDriveEnabled(JNIEnv *env, jclass clazz, jboolean enabled) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetGoogleDriveEnabled(");
    len += put_text(buf + len, sizeof buf - len, "%s", enabled ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetIntentData(JNIEnv *env, jclass clazz, jstring url) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetIntentData(");
    len += put_string(env, buf + len, sizeof buf - len, "", url);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jint JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSetNotchSizeOverride(JNIEnv *env, jclass clazz, jint override) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetNotchSizeOverride(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) override);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return 0;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeShareContentComplete(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeShareContentComplete(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeStartupComplete(JNIEnv *env, jclass clazz, jint state, jboolean saveSyncRequested, jboolean hasOverlay, jboolean syncEnabled) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeStartupComplete(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) state);
    len += put_text(buf + len, sizeof buf - len, ", %s", saveSyncRequested ? "true" : "false");
    len += put_text(buf + len, sizeof buf - len, ", %s", hasOverlay ? "true" : "false");
    len += put_text(buf + len, sizeof buf - len, ", %s", syncEnabled ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeStartupState(JNIEnv *env, jclass clazz, jlong step, jobject data) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeStartupState(");
    len += put_text(buf + len, sizeof buf - len, "%lld", (long long) step);
    len += put_object(env, buf + len, sizeof buf - len, ", ", data);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeStringReplace(JNIEnv *env, jclass clazz, jstring string) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeStringReplace(");
    len += put_string(env, buf + len, sizeof buf - len, "", string);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return string;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeSystemUiVisibilityChange(JNIEnv *env, jclass clazz, jint visibility) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSystemUiVisibilityChange(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) visibility);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeTextInputComplete(JNIEnv *env, jclass clazz, jboolean cancel, jstring text) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeTextInputComplete(");
    len += put_text(buf + len, sizeof buf - len, "%s", cancel ? "true" : "false");
    len += put_string(env, buf + len, sizeof buf - len, ", ", text);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_FeralGameActivity_nativeTextInputUpdate(JNIEnv *env, jclass clazz, jstring text, jstring cursor, jint start, jint end, jint length) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeTextInputUpdate(");
    len += put_string(env, buf + len, sizeof buf - len, "", text);
    len += put_string(env, buf + len, sizeof buf - len, ", ", cursor);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) start);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) end);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) length);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return text;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeAcknowledgePurchase(JNIEnv *env, jclass clazz, jobject purchase) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeAcknowledgePurchase(");
    len += put_object(env, buf + len, sizeof buf - len, "", purchase);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeConsumePurchaseCompleted(JNIEnv *env, jclass clazz, jstring skuID, jstring purchaseToken, jboolean isAnotherItemPurchasing) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeConsumePurchaseCompleted(");
    len += put_string(env, buf + len, sizeof buf - len, "", skuID);
    len += put_string(env, buf + len, sizeof buf - len, ", ", purchaseToken);
    len += put_text(buf + len, sizeof buf - len, ", %s", isAnotherItemPurchasing ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeProcessPurchaseItems(JNIEnv *env, jclass clazz, jboolean success, jobjectArray items, jboolean isAnotherItemPurchasing) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeProcessPurchaseItems(");
    len += put_text(buf + len, sizeof buf - len, "%s", success ? "true" : "false");
    len += put_array(env, buf + len, sizeof buf - len, ", ", items);
    len += put_text(buf + len, sizeof buf - len, ", %s", isAnotherItemPurchasing ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeRequestPurchaseCompleted(JNIEnv *env, jclass clazz, jint result, jstring skuID) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeRequestPurchaseCompleted(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) result);
    len += put_string(env, buf + len, sizeof buf - len, ", ", skuID);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeProductDetails(JNIEnv *env, jclass clazz, jobjectArray items) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeProductDetails(");
    len += put_array(env, buf + len, sizeof buf - len, "", items);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralGoogleBillingServices_nativeSetObfuscatedAccountID(JNIEnv *env, jclass clazz, jstring obfuscatedAccountID) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetObfuscatedAccountID(");
    len += put_string(env, buf + len, sizeof buf - len, "", obfuscatedAccountID);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralInputDeviceDetector_nativeInitialise(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeInitialise(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralInputDeviceDetector_nativeInputDeviceAdded(JNIEnv *env, jclass clazz, jint id, jstring type, jstring desc, jint vendor, jint product, jint subtype, jobjectArray motionRanges) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeInputDeviceAdded(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) id);
    len += put_string(env, buf + len, sizeof buf - len, ", ", type);
    len += put_string(env, buf + len, sizeof buf - len, ", ", desc);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) vendor);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) product);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) subtype);
    len += put_array(env, buf + len, sizeof buf - len, ", ", motionRanges);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_FeralInputDeviceDetector_nativeInputDeviceRemoved(JNIEnv *env, jclass clazz, jint id) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeInputDeviceRemoved(");
    len += put_text(buf + len, sizeof buf - len, "%d", (int) id);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_onCaptureDraw(JNIEnv *env, jclass clazz, jobject bitmap, jint requestId) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: onCaptureDraw(");
    len += put_object(env, buf + len, sizeof buf - len, "", bitmap);
    len += put_text(buf + len, sizeof buf - len, ", %d", (int) requestId);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeGetPropertyValue(JNIEnv *env, jclass clazz, jstring namespace, jstring name) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", namespace);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeRegisterProperty(JNIEnv *env, jclass clazz, jstring namespace, jstring name, jstring value) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeRegisterProperty(");
    len += put_string(env, buf + len, sizeof buf - len, "", namespace);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeResetPropertyList(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeResetPropertyList(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_FeralOffscreenWebView_nativeSetPropertyValue(JNIEnv *env, jclass clazz, jstring namespace, jstring name, jstring value) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", namespace);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeRegisterProperty(JNIEnv *env, jclass clazz, jstring key, jstring name, jstring value) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeRegisterProperty(");
    len += put_string(env, buf + len, sizeof buf - len, "", key);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeResetPropertyList(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeResetPropertyList(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeGetPropertyValue(JNIEnv *env, jclass clazz, jstring name, jstring property) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", property);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_fragments_FeralOverlay_1FeralNet_nativeSetPropertyValue(JNIEnv *env, jclass clazz, jstring key, jstring name, jstring value) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetPropertyValue(");
    len += put_string(env, buf + len, sizeof buf - len, "", key);
    len += put_string(env, buf + len, sizeof buf - len, ", ", name);
    len += put_string(env, buf + len, sizeof buf - len, ", ", value);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_belrebex_framework_fragments_FeralSettingsScreen_nativeGetPreferenceValues(JNIEnv *env, jclass clazz, jarray preferenceKeys, jarray typeInfo) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGetPreferenceValues(");
    len += put_array(env, buf + len, sizeof buf - len, "", preferenceKeys);
    len += put_array(env, buf + len, sizeof buf - len, ", ", typeInfo);
    put_text(buf + len, sizeof buf - len, ")");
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
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeSetPreferenceValues(");
    len += put_array(env, buf + len, sizeof buf - len, "", preferenceKeys);
    len += put_array(env, buf + len, sizeof buf - len, ", ", data);
    len += put_text(buf + len, sizeof buf - len, ", %s", requiresRepainting ? "true" : "false");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_belrebex_framework_layoutComponents_BuildInfoPreference_nativeGetBuildInfo(JNIEnv *env, jclass clazz) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGetBuildInfo(");
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_belrebex_framework_layoutComponents_HideablePreferenceCategory_nativeGetPreferenceBool(JNIEnv *env, jclass clazz, jstring keyName) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeGetPreferenceBool(");
    len += put_string(env, buf + len, sizeof buf - len, "", keyName);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belrebex_framework_sdl_FeralSDLActivity_nativeOnKeyEvent(JNIEnv *env, jclass clazz, jobject event) {
    char buf[4096]; int len = put_text(buf, sizeof buf, "engine: nativeOnKeyEvent(");
    len += put_object(env, buf + len, sizeof buf - len, "", event);
    put_text(buf + len, sizeof buf - len, ")");
    println(env, buf);
}
