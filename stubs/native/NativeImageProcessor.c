/*
 * Stand-in for the photo-filter library's native part, which the registry does not serve:
 * the pixel work behind com.zomato.photofilters.imageprocessors.NativeImageProcessor.
 * Pixels are Android ARGB ints; alpha is kept, colour channels are clamped to 0..255.
 */
#include <jni.h>

typedef void (*channel_op)(float rgb[3], const float *args);

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

/* Runs op on the red, green and blue of every pixel of the Java array, in place. */
static void apply(JNIEnv *env, jintArray array, channel_op op, const float *args) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *px = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        float rgb[3] = {(px[i] >> 16) & 0xff, (px[i] >> 8) & 0xff, px[i] & 0xff};
        op(rgb, args);
        px[i] = (jint) (((unsigned) px[i] & 0xff000000u)
                | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]));
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

static void offset(float rgb[3], const float *args) {
    for (int c = 0; c < 3; c++) rgb[c] += args[c];
}

static void contrast(float rgb[3], const float *args) {
    for (int c = 0; c < 3; c++) rgb[c] = (rgb[c] - 128) * args[0] + 128;
}

static void saturation(float rgb[3], const float *args) {
    float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    for (int c = 0; c < 3; c++) rgb[c] = grey + (rgb[c] - grey) * args[0];
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyOffset(
        JNIEnv *env, jclass cls, jintArray pixels, jint red, jint green, jint blue) {
    float args[] = {red, green, blue};
    apply(env, pixels, offset, args);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyContrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat factor) {
    apply(env, pixels, contrast, &factor);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applySaturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat level) {
    apply(env, pixels, saturation, &level);
}
