/*
 * libpet: the native methods that the screens load with System.loadLibrary("pet").
 *
 * EyeCameraActivity
 *   bitmapToByteBuffer                 a bitmap as the float input of the eye models
 *   extractAndResizeBitmapToByteBuffer a rectangle of a bitmap, resized to 320x320, as that input
 * DiagnosisResultActivity, SegmentDumper
 *   getTfliteModelBufferFromAlias      the decrypted model file of an alias, as a direct buffer
 *   getTfliteModelBytesFromAlias       the same, as a byte array
 *   getOnnxModelBytesFromAlias         the decrypted ONNX model of an alias, as a byte array
 *   computeSmoothed                    a model's heatmap as a smoothed one-byte-per-pixel map
 *   computeOverlayFromSmoothed         that map laid over the picture, in colour
 *   extractPolygonsJSON                the outlines of the map's bright regions, as JSON
 *
 * Pixels are read through the Java Bitmap API (getWidth, getHeight, getPixels). Model files are
 * decrypted by the app's own CryptoUtils with the key material of ConstString; the library holds
 * no key of its own. Byte images are B, G, R per pixel, as DiagnosisResultActivity.toRgbBytes
 * writes them.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define EYE_INPUT 320
#define SEG_INPUT 640 /* SegmentDumper's input: the picture scaled to 640x640 */

/* ---------------------------------------------------------------- helpers */

/* Reads a Bitmap's ARGB pixels; the caller frees them. NULL on failure (a Java exception may be
 * pending). */
static jint *read_pixels(JNIEnv *env, jobject bitmap, int *w, int *h) {
    if (bitmap == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID get_w = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID get_h = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID get_px = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (get_w == NULL || get_h == NULL || get_px == NULL) return NULL;
    *w = (*env)->CallIntMethod(env, bitmap, get_w);
    *h = (*env)->CallIntMethod(env, bitmap, get_h);
    if ((*env)->ExceptionCheck(env) || *w <= 0 || *h <= 0) return NULL;
    jintArray arr = (*env)->NewIntArray(env, *w * *h);
    if (arr == NULL) return NULL;
    (*env)->CallVoidMethod(env, bitmap, get_px, arr, 0, *w, 0, 0, *w, *h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *px = malloc(sizeof(jint) * (size_t) (*w) * (size_t) (*h));
    if (px != NULL) (*env)->GetIntArrayRegion(env, arr, 0, *w * *h, px);
    (*env)->DeleteLocalRef(env, arr);
    return px;
}

/* A new direct ByteBuffer from ByteBuffer.allocateDirect, so the Java heap owns its memory. */
static jobject new_direct_buffer(JNIEnv *env, jlong bytes, void **address) {
    jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jmethodID alloc = (*env)->GetStaticMethodID(env, bb, "allocateDirect", "(I)Ljava/nio/ByteBuffer;");
    jobject buf = (*env)->CallStaticObjectMethod(env, bb, alloc, (jint) bytes);
    if (buf == NULL || (*env)->ExceptionCheck(env)) return NULL;
    *address = (*env)->GetDirectBufferAddress(env, buf);
    return buf;
}

/* One pixel as the eye models take it: B, G, R, each (v - 127) / 128, like
 * InterpreterEncryptModel.recognizeImage3. */
static void put_pixel(float *out, float r, float g, float b) {
    out[0] = (b - 127.0f) / 128.0f;
    out[1] = (g - 127.0f) / 128.0f;
    out[2] = (r - 127.0f) / 128.0f;
}

/* Bilinear sample of channel `shift` (16 red, 8 green, 0 blue) of ARGB pixels at (x, y). */
static float sample_argb(const jint *px, int w, int h, float x, float y, int shift) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > w - 1) x = (float) (w - 1);
    if (y > h - 1) y = (float) (h - 1);
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < w ? x0 + 1 : x0, y1 = y0 + 1 < h ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
    float a = (float) ((px[y0 * w + x0] >> shift) & 0xFF), b = (float) ((px[y0 * w + x1] >> shift) & 0xFF);
    float c = (float) ((px[y1 * w + x0] >> shift) & 0xFF), d = (float) ((px[y1 * w + x1] >> shift) & 0xFF);
    return (a * (1 - fx) + b * fx) * (1 - fy) + (c * (1 - fx) + d * fx) * fy;
}

/* Bilinear resize of a float map (sh x sw) to (dh x dw), aligning pixel centres. */
static void resize_map(const float *src, int sh, int sw, float *dst, int dh, int dw) {
    for (int y = 0; y < dh; y++) {
        float sy = (y + 0.5f) * sh / dh - 0.5f;
        if (sy < 0) sy = 0;
        if (sy > sh - 1) sy = (float) (sh - 1);
        int y0 = (int) sy, y1 = y0 + 1 < sh ? y0 + 1 : y0;
        float fy = sy - y0;
        for (int x = 0; x < dw; x++) {
            float sx = (x + 0.5f) * sw / dw - 0.5f;
            if (sx < 0) sx = 0;
            if (sx > sw - 1) sx = (float) (sw - 1);
            int x0 = (int) sx, x1 = x0 + 1 < sw ? x0 + 1 : x0;
            float fx = sx - x0;
            float top = src[y0 * sw + x0] * (1 - fx) + src[y0 * sw + x1] * fx;
            float bot = src[y1 * sw + x0] * (1 - fx) + src[y1 * sw + x1] * fx;
            dst[y * dw + x] = top * (1 - fy) + bot * fy;
        }
    }
}

/* One box-blur pass of radius r along rows (horizontal) or columns. */
static void box_pass(const float *src, float *dst, int h, int w, int r, int horizontal) {
    int n = horizontal ? w : h, lines = horizontal ? h : w;
    for (int l = 0; l < lines; l++) {
        for (int i = 0; i < n; i++) {
            float sum = 0;
            int cnt = 0;
            for (int k = i - r; k <= i + r; k++) {
                if (k < 0 || k >= n) continue;
                sum += horizontal ? src[l * w + k] : src[k * w + l];
                cnt++;
            }
            if (horizontal) dst[l * w + i] = sum / cnt;
            else dst[i * w + l] = sum / cnt;
        }
    }
}

/* Three box blurs in each direction: close to a Gaussian of sigma about r. */
static void smooth(float *map, int h, int w, int r) {
    float *tmp = malloc(sizeof(float) * (size_t) h * w);
    if (tmp == NULL) return;
    for (int pass = 0; pass < 3; pass++) {
        box_pass(map, tmp, h, w, r, 1);
        box_pass(tmp, map, h, w, r, 0);
    }
    free(tmp);
}

static float sigmoid(float v) {
    return 1.0f / (1.0f + expf(-v));
}

/*
 * The part's mask from the segmentation model's two outputs, in the usual layout of instance
 * segmentation heads: `segment` holds 32 prototype maps of m x m, and `detect` holds, for each of
 * the (m/2)^2 + (m/4)^2 + (m/8)^2 anchors, the rows cx, cy, w, h (pixels of SegmentDumper's
 * 640x640 input), one score per class, then 32 mask coefficients. The best-scoring anchor's mask,
 * sigmoid(coefficients . prototypes) cut to its box, is resized to h x w. Returns NULL when the
 * outputs are empty, do not fit that layout, or no anchor scores 0.25.
 */
static float *segment_mask(const float *det, int det_len, const float *seg, int seg_len, int h, int w) {
    if (det == NULL || seg == NULL || det_len <= 0 || seg_len <= 0 || seg_len % 32 != 0) return NULL;
    int m = (int) lroundf(sqrtf((float) (seg_len / 32)));
    if (m * m * 32 != seg_len || m < 8) return NULL;
    int anchors = (m / 2) * (m / 2) + (m / 4) * (m / 4) + (m / 8) * (m / 8);
    if (det_len % anchors != 0) return NULL;
    int rows = det_len / anchors, classes = rows - 4 - 32;
    if (classes < 1) return NULL;
    int best = -1;
    float best_score = 0.25f;
    for (int a = 0; a < anchors; a++) {
        for (int c = 0; c < classes; c++) {
            float s = det[(4 + c) * anchors + a];
            if (s >= best_score) {
                best_score = s;
                best = a;
            }
        }
    }
    if (best < 0) return NULL;
    float scale = (float) m / SEG_INPUT; /* input pixels to prototype cells */
    float cx = det[best] * scale, cy = det[anchors + best] * scale;
    float bw = det[2 * anchors + best] * scale, bh = det[3 * anchors + best] * scale;
    float *proto_mask = malloc(sizeof(float) * m * m);
    float *mask = malloc(sizeof(float) * (size_t) h * w);
    if (proto_mask == NULL || mask == NULL) {
        free(proto_mask);
        free(mask);
        return NULL;
    }
    for (int y = 0; y < m; y++) {
        for (int x = 0; x < m; x++) {
            int inside = x + 0.5f >= cx - bw / 2 && x + 0.5f <= cx + bw / 2 && y + 0.5f >= cy - bh / 2 && y + 0.5f <= cy + bh / 2;
            float v = 0;
            for (int k = 0; k < 32; k++) v += det[(4 + classes + k) * anchors + best] * seg[k * m * m + y * m + x];
            proto_mask[y * m + x] = inside ? sigmoid(v) : 0.0f;
        }
    }
    resize_map(proto_mask, m, m, mask, h, w);
    free(proto_mask);
    return mask;
}

/* Calls CryptoUtils.decryptFileToMappedByteBuffer(ctx, alias, ConstString.nameAlphaArray,
 * ConstString.nameArray): the encrypted file `alias` in the app's files directory. NULL, with no
 * exception left pending, when the file is missing or does not decrypt. */
static jobject decrypt_alias(JNIEnv *env, jobject ctx, jstring alias) {
    if (ctx == NULL || alias == NULL) return NULL;
    jclass keys = (*env)->FindClass(env, "com/cyvizo/pet/util/ConstString");
    jclass crypto = keys == NULL ? NULL : (*env)->FindClass(env, "com/cyvizo/pet/util/CryptoUtils");
    if (crypto == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jfieldID alpha = (*env)->GetStaticFieldID(env, keys, "nameAlphaArray", "[C");
    jfieldID name = (*env)->GetStaticFieldID(env, keys, "nameArray", "[C");
    jmethodID decrypt = (*env)->GetStaticMethodID(env, crypto, "decryptFileToMappedByteBuffer",
            "(Landroid/content/Context;Ljava/lang/String;[C[C)Ljava/nio/MappedByteBuffer;");
    if (alpha == NULL || name == NULL || decrypt == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject buf = (*env)->CallStaticObjectMethod(env, crypto, decrypt, ctx, alias,
            (*env)->GetStaticObjectField(env, keys, alpha), (*env)->GetStaticObjectField(env, keys, name));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return buf;
}

static jbyteArray buffer_to_bytes(JNIEnv *env, jobject buf) {
    if (buf == NULL) return NULL;
    jbyte *addr = (*env)->GetDirectBufferAddress(env, buf);
    jlong cap = (*env)->GetDirectBufferCapacity(env, buf);
    if (addr == NULL || cap <= 0) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, (jsize) cap);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, (jsize) cap, addr);
    return out;
}

static jbyteArray new_bytes(JNIEnv *env, const unsigned char *data, int n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) data);
    return out;
}

static unsigned char to_byte(float v) {
    if (v <= 0) return 0;
    if (v >= 255) return 255;
    return (unsigned char) lroundf(v);
}

/* ---------------------------------------------------------------- EyeCameraActivity */

/* The whole bitmap, row by row, as w*h*3 floats in native order (B, G, R; (v - 127) / 128). */
JNIEXPORT jobject JNICALL
Java_com_cyvizo_pet_activity_check_EyeCameraActivity_bitmapToByteBuffer(JNIEnv *env, jobject thiz, jobject bitmap) {
    int w, h;
    jint *px = read_pixels(env, bitmap, &w, &h);
    if (px == NULL) return NULL;
    void *addr;
    jobject buf = new_direct_buffer(env, (jlong) w * h * 3 * sizeof(float), &addr);
    if (buf != NULL && addr != NULL) {
        float *out = addr;
        for (int i = 0; i < w * h; i++) {
            put_pixel(out + 3 * i, (float) ((px[i] >> 16) & 0xFF), (float) ((px[i] >> 8) & 0xFF), (float) (px[i] & 0xFF));
        }
    }
    free(px);
    return buf;
}

/* The rectangle (bitmap pixels, widened to whole pixels, cut to the bitmap, at least one pixel)
 * cut out and resized bilinearly to 320x320, in the layout of bitmapToByteBuffer. */
JNIEXPORT jobject JNICALL
Java_com_cyvizo_pet_activity_check_EyeCameraActivity_extractAndResizeBitmapToByteBuffer(JNIEnv *env, jobject thiz,
                                                                                       jobject bitmap, jobject rect) {
    if (rect == NULL) return NULL;
    jclass rc = (*env)->GetObjectClass(env, rect);
    float left = (*env)->GetFloatField(env, rect, (*env)->GetFieldID(env, rc, "left", "F"));
    float top = (*env)->GetFloatField(env, rect, (*env)->GetFieldID(env, rc, "top", "F"));
    float right = (*env)->GetFloatField(env, rect, (*env)->GetFieldID(env, rc, "right", "F"));
    float bottom = (*env)->GetFloatField(env, rect, (*env)->GetFieldID(env, rc, "bottom", "F"));
    int w, h;
    jint *px = read_pixels(env, bitmap, &w, &h);
    if (px == NULL) return NULL;
    int x0 = (int) floorf(left), y0 = (int) floorf(top), x1 = (int) ceilf(right), y1 = (int) ceilf(bottom);
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    if (x0 > w - 1) x0 = w - 1;
    if (y0 > h - 1) y0 = h - 1;
    if (x1 > w) x1 = w;
    if (y1 > h) y1 = h;
    if (x1 < x0 + 1) x1 = x0 + 1;
    if (y1 < y0 + 1) y1 = y0 + 1;
    int cw = x1 - x0, ch = y1 - y0;
    jint *crop = malloc(sizeof(jint) * (size_t) cw * ch);
    void *addr = NULL;
    jobject buf = crop == NULL ? NULL : new_direct_buffer(env, (jlong) EYE_INPUT * EYE_INPUT * 3 * sizeof(float), &addr);
    if (buf != NULL && addr != NULL) {
        for (int y = 0; y < ch; y++) memcpy(crop + y * cw, px + (y0 + y) * w + x0, sizeof(jint) * cw);
        float *out = addr;
        float sx = (float) cw / EYE_INPUT, sy = (float) ch / EYE_INPUT;
        for (int y = 0; y < EYE_INPUT; y++) {
            for (int x = 0; x < EYE_INPUT; x++) {
                float fx = (x + 0.5f) * sx - 0.5f, fy = (y + 0.5f) * sy - 0.5f;
                put_pixel(out + 3 * (y * EYE_INPUT + x), sample_argb(crop, cw, ch, fx, fy, 16),
                          sample_argb(crop, cw, ch, fx, fy, 8), sample_argb(crop, cw, ch, fx, fy, 0));
            }
        }
    }
    free(crop);
    free(px);
    return buf;
}

/* ---------------------------------------------------------------- model files */

JNIEXPORT jobject JNICALL
Java_com_cyvizo_pet_check_DiagnosisResultActivity_getTfliteModelBufferFromAlias(JNIEnv *env, jclass cls, jobject ctx,
                                                                               jstring alias) {
    return decrypt_alias(env, ctx, alias);
}

JNIEXPORT jbyteArray JNICALL
Java_com_cyvizo_pet_check_DiagnosisResultActivity_getTfliteModelBytesFromAlias(JNIEnv *env, jclass cls, jobject ctx,
                                                                              jstring alias) {
    return buffer_to_bytes(env, decrypt_alias(env, ctx, alias));
}

JNIEXPORT jbyteArray JNICALL
Java_com_cyvizo_pet_check_diag_SegmentDumper_getOnnxModelBytesFromAlias(JNIEnv *env, jclass cls, jobject ctx,
                                                                       jstring alias) {
    return buffer_to_bytes(env, decrypt_alias(env, ctx, alias));
}

/* ---------------------------------------------------------------- heatmaps */

/*
 * The heatmap (output 0 of a diagnosis model: a square map, or one of height x width) scaled to
 * 0..1, resized to height x width, kept to the part that the segmentation found (when its outputs
 * are given), and smoothed with a blur of radius min(height, width) / 32. Returns height*width
 * bytes, 0..255, or NULL when the heatmap has no such shape. The picture, names and flag do not
 * change the map.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_cyvizo_pet_check_DiagnosisResultActivity_computeSmoothed(JNIEnv *env, jclass cls, jbyteArray rgb, jint height,
                                                                 jint width, jfloatArray hm1, jfloatArray hm2,
                                                                 jfloatArray hm3, jstring pet, jstring part,
                                                                 jstring model, jint abnormal) {
    if (hm1 == NULL || height <= 0 || width <= 0) return NULL;
    int n = (*env)->GetArrayLength(env, hm1);
    int sh, sw;
    int side = (int) lroundf(sqrtf((float) n));
    if (n > 0 && side * side == n) {
        sh = side;
        sw = side;
    } else if (n == height * width) {
        sh = height;
        sw = width;
    } else {
        return NULL;
    }
    float *heat = malloc(sizeof(float) * n);
    float *map = malloc(sizeof(float) * (size_t) height * width);
    if (heat == NULL || map == NULL) {
        free(heat);
        free(map);
        return NULL;
    }
    (*env)->GetFloatArrayRegion(env, hm1, 0, n, heat);
    float lo = heat[0], hi = heat[0];
    for (int i = 1; i < n; i++) {
        if (heat[i] < lo) lo = heat[i];
        if (heat[i] > hi) hi = heat[i];
    }
    for (int i = 0; i < n; i++) heat[i] = hi > lo ? (heat[i] - lo) / (hi - lo) : 0.0f;
    resize_map(heat, sh, sw, map, height, width);
    free(heat);

    int det_len = hm2 == NULL ? 0 : (*env)->GetArrayLength(env, hm2);
    int seg_len = hm3 == NULL ? 0 : (*env)->GetArrayLength(env, hm3);
    if (det_len > 0 && seg_len > 0) {
        float *det = malloc(sizeof(float) * det_len), *seg = malloc(sizeof(float) * seg_len);
        if (det != NULL && seg != NULL) {
            (*env)->GetFloatArrayRegion(env, hm2, 0, det_len, det);
            (*env)->GetFloatArrayRegion(env, hm3, 0, seg_len, seg);
            float *mask = segment_mask(det, det_len, seg, seg_len, height, width);
            if (mask != NULL) {
                for (int i = 0; i < height * width; i++) map[i] *= mask[i];
                free(mask);
            }
        }
        free(det);
        free(seg);
    }

    int r = (height < width ? height : width) / 32;
    smooth(map, height, width, r < 1 ? 1 : r);
    unsigned char *bytes = malloc((size_t) height * width);
    jbyteArray out = NULL;
    if (bytes != NULL) {
        for (int i = 0; i < height * width; i++) bytes[i] = to_byte(map[i] * 255.0f);
        out = new_bytes(env, bytes, height * width);
        free(bytes);
    }
    free(map);
    return out;
}

/* A blue-cyan-yellow-red scale for 0..1, as B, G, R. */
static void jet(float v, float *b, float *g, float *r) {
    float x = 4.0f * v;
    *r = 255.0f * fminf(fmaxf(fminf(x - 1.5f, -x + 4.5f), 0.0f), 1.0f);
    *g = 255.0f * fminf(fmaxf(fminf(x - 0.5f, -x + 3.5f), 0.0f), 1.0f);
    *b = 255.0f * fminf(fmaxf(fminf(x + 0.5f, -x + 2.5f), 0.0f), 1.0f);
}

/*
 * The picture (height x width, B, G, R) with the smoothed map (originH x originW, resized to the
 * picture) laid over it: each pixel is mixed with the map's colour by 0.6 * map / 255. An abnormal
 * result (flag 1) is coloured by the blue-to-red scale, a normal one in green. Returns
 * height*width*3 bytes, B, G, R, or NULL when either array is too short.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_cyvizo_pet_check_DiagnosisResultActivity_computeOverlayFromSmoothed(JNIEnv *env, jclass cls, jbyteArray rgb,
                                                                            jint height, jint width,
                                                                            jbyteArray smoothed, jint origin_h,
                                                                            jint origin_w, jstring pet, jstring part,
                                                                            jstring model, jint abnormal) {
    if (rgb == NULL || smoothed == NULL || height <= 0 || width <= 0 || origin_h <= 0 || origin_w <= 0) return NULL;
    int n = height * width;
    if ((*env)->GetArrayLength(env, rgb) < n * 3 || (*env)->GetArrayLength(env, smoothed) < origin_h * origin_w) {
        return NULL;
    }
    unsigned char *img = malloc((size_t) n * 3);
    unsigned char *s = malloc((size_t) origin_h * origin_w);
    float *src = malloc(sizeof(float) * (size_t) origin_h * origin_w);
    float *map = malloc(sizeof(float) * (size_t) n);
    jbyteArray out = NULL;
    if (img != NULL && s != NULL && src != NULL && map != NULL) {
        (*env)->GetByteArrayRegion(env, rgb, 0, n * 3, (jbyte *) img);
        (*env)->GetByteArrayRegion(env, smoothed, 0, origin_h * origin_w, (jbyte *) s);
        for (int i = 0; i < origin_h * origin_w; i++) src[i] = s[i] / 255.0f;
        resize_map(src, origin_h, origin_w, map, height, width);
        for (int i = 0; i < n; i++) {
            float b, g, r;
            if (abnormal == 1) {
                jet(map[i], &b, &g, &r);
            } else {
                b = 0;
                g = 200;
                r = 0;
            }
            float a = 0.6f * map[i];
            img[3 * i] = to_byte(img[3 * i] * (1 - a) + b * a);
            img[3 * i + 1] = to_byte(img[3 * i + 1] * (1 - a) + g * a);
            img[3 * i + 2] = to_byte(img[3 * i + 2] * (1 - a) + r * a);
        }
        out = new_bytes(env, img, n * 3);
    }
    free(img);
    free(s);
    free(src);
    free(map);
    return out;
}

/* ---------------------------------------------------------------- polygons */

typedef struct {
    char *s;
    size_t len, cap;
} text;

static void append(text *t, const char *str) {
    size_t n = strlen(str);
    if (t->s == NULL) return;
    if (t->len + n + 1 > t->cap) {
        size_t cap = (t->cap + n + 1) * 2;
        char *s = realloc(t->s, cap);
        if (s == NULL) {
            free(t->s);
            t->s = NULL;
            return;
        }
        t->s = s;
        t->cap = cap;
    }
    memcpy(t->s + t->len, str, n + 1);
    t->len += n;
}

typedef struct {
    int x, y;
} point;

static long cross(point o, point a, point b) {
    return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
}

static int by_xy(const void *pa, const void *pb) {
    const point *a = pa, *b = pb;
    return a->x != b->x ? a->x - b->x : a->y - b->y;
}

/* Andrew's monotone chain: the convex hull of pts (sorted in place) into hull, in order around
 * the outline; returns the number of its corners. */
static int convex_hull(point *pts, int n, point *hull) {
    qsort(pts, n, sizeof(point), by_xy);
    if (n < 3) {
        memcpy(hull, pts, sizeof(point) * n);
        return n;
    }
    int k = 0;
    for (int i = 0; i < n; i++) {
        while (k >= 2 && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) k--;
        hull[k++] = pts[i];
    }
    for (int i = n - 2, t = k + 1; i >= 0; i--) {
        while (k >= t && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) k--;
        hull[k++] = pts[i];
    }
    return k - 1;
}

typedef struct {
    int area;
    int npts;
    point *pts;
} region;

static int by_area_desc(const void *pa, const void *pb) {
    return ((const region *) pb)->area - ((const region *) pa)->area;
}

/*
 * The regions of the map where the value is above threshold (pixels joined with their eight
 * neighbours), each as the convex outline of its pixel corners, largest first:
 * {"width":W,"height":H,"polygons":[{"area":pixels,"points":[[x,y],...]},...]}. The map is one
 * byte per pixel, or B, G, R per pixel (then their mean counts). With rotate90 the picture is
 * turned a quarter clockwise (x' = H - y, y' = x, and W and H swap). outLeftTop, when given, gets
 * the smallest x and y of all outlines, or -1, -1 when there is none.
 */
JNIEXPORT jstring JNICALL
Java_com_cyvizo_pet_check_DiagnosisResultActivity_extractPolygonsJSON(JNIEnv *env, jclass cls, jbyteArray bytes,
                                                                     jint height, jint width, jstring pet,
                                                                     jstring part, jstring model, jfloat threshold,
                                                                     jboolean rotate90, jintArray out_left_top) {
    if (bytes == NULL || height <= 0 || width <= 0) return NULL;
    int n = height * width, len = (*env)->GetArrayLength(env, bytes);
    int channels = len >= n * 3 ? 3 : 1;
    if (len < n) return NULL;
    unsigned char *data = malloc((size_t) n * channels);
    unsigned char *on = calloc((size_t) n, 1);
    int *label = calloc((size_t) n, sizeof(int));
    int *stack = malloc(sizeof(int) * (size_t) n);
    point *pts = malloc(sizeof(point) * (size_t) n * 4);
    point *hull = malloc(sizeof(point) * ((size_t) n * 4 + 1));
    region *regions = NULL;
    int nregions = 0, capregions = 0;
    text json = {malloc(256), 0, 256};
    jstring result = NULL;
    if (data == NULL || on == NULL || label == NULL || stack == NULL || pts == NULL || hull == NULL || json.s == NULL) goto done;
    json.s[0] = 0;
    (*env)->GetByteArrayRegion(env, bytes, 0, n * channels, (jbyte *) data);
    for (int i = 0; i < n; i++) {
        float v = channels == 1 ? data[i] : (data[3 * i] + data[3 * i + 1] + data[3 * i + 2]) / 3.0f;
        on[i] = v > threshold;
    }
    for (int start = 0; start < n; start++) {
        if (!on[start] || label[start]) continue;
        int top = 0, npts = 0, area = 0;
        stack[top++] = start;
        label[start] = nregions + 1;
        while (top > 0) {
            int p = stack[--top], x = p % width, y = p / width;
            area++;
            /* the four corners of the pixel, so one pixel is a unit square */
            point c[4] = {{x, y}, {x + 1, y}, {x, y + 1}, {x + 1, y + 1}};
            memcpy(pts + npts, c, sizeof(c));
            npts += 4;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    int nx = x + dx, ny = y + dy;
                    if (nx < 0 || ny < 0 || nx >= width || ny >= height) continue;
                    int q = ny * width + nx;
                    if (on[q] && !label[q]) {
                        label[q] = nregions + 1;
                        stack[top++] = q;
                    }
                }
            }
        }
        int k = convex_hull(pts, npts, hull);
        if (nregions == capregions) {
            capregions = capregions ? capregions * 2 : 8;
            region *grown = realloc(regions, sizeof(region) * capregions);
            if (grown == NULL) goto done;
            regions = grown;
        }
        regions[nregions].area = area;
        regions[nregions].npts = k;
        regions[nregions].pts = malloc(sizeof(point) * (k > 0 ? k : 1));
        if (regions[nregions].pts == NULL) goto done;
        for (int i = 0; i < k; i++) {
            point p = hull[i];
            if (rotate90) {
                int x = height - p.y, y = p.x;
                p.x = x;
                p.y = y;
            }
            regions[nregions].pts[i] = p;
        }
        nregions++;
    }
    qsort(regions, nregions, sizeof(region), by_area_desc);
    char num[96];
    snprintf(num, sizeof(num), "{\"width\":%d,\"height\":%d,\"polygons\":[", rotate90 ? height : width,
             rotate90 ? width : height);
    append(&json, num);
    int min_x = -1, min_y = -1;
    for (int r = 0; r < nregions; r++) {
        snprintf(num, sizeof(num), "%s{\"area\":%d,\"points\":[", r ? "," : "", regions[r].area);
        append(&json, num);
        for (int i = 0; i < regions[r].npts; i++) {
            point p = regions[r].pts[i];
            if (min_x < 0 || p.x < min_x) min_x = p.x;
            if (min_y < 0 || p.y < min_y) min_y = p.y;
            snprintf(num, sizeof(num), "%s[%d,%d]", i ? "," : "", p.x, p.y);
            append(&json, num);
        }
        append(&json, "]}");
    }
    append(&json, "]}");
    if (out_left_top != NULL && (*env)->GetArrayLength(env, out_left_top) >= 2) {
        jint lt[2] = {min_x, min_y};
        (*env)->SetIntArrayRegion(env, out_left_top, 0, 2, lt);
    }
    if (json.s != NULL) result = (*env)->NewStringUTF(env, json.s);
done:
    for (int r = 0; r < nregions; r++) free(regions[r].pts);
    free(regions);
    free(json.s);
    free(data);
    free(on);
    free(label);
    free(stack);
    free(pts);
    free(hull);
    return result;
}
