/*
 * Stand-in for the photo-filter library's native part, which the registry does not serve:
 * the pixel work behind com.zomato.photofilters.imageprocessors.NativeImageProcessor.
 * Pixels are Android ARGB ints; alpha is kept.
 */
#include <jni.h>

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

static jint pack(jint argb, float r, float g, float b) {
    return (jint) (((unsigned) argb & 0xff000000u) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
}

#define CHANNELS(p) float r = ((p) >> 16) & 0xff, g = ((p) >> 8) & 0xff, b = (p) & 0xff

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyOffset(
        JNIEnv *env, jclass cls, jintArray array, jint red, jint green, jint blue) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *px = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        CHANNELS(px[i]);
        px[i] = pack(px[i], r + red, g + green, b + blue);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyContrast(
        JNIEnv *env, jclass cls, jintArray array, jfloat factor) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *px = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        CHANNELS(px[i]);
        px[i] = pack(px[i], (r - 128) * factor + 128, (g - 128) * factor + 128, (b - 128) * factor + 128);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applySaturation(
        JNIEnv *env, jclass cls, jintArray array, jfloat level) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *px = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        CHANNELS(px[i]);
        float grey = 0.299f * r + 0.587f * g + 0.114f * b;
        px[i] = pack(px[i], grey + (r - grey) * level, grey + (g - grey) * level, grey + (b - grey) * level);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}
