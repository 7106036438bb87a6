/*
 * Stand-in for libnewtvsdk, the OTT SDK's native library, which can't be had here; neither can the
 * EPG, ad, payment, upgrade, log and licence services behind it. It implements every native method
 * of tv.newtv.ottsdk.common.NativeApi so that the SDK's Java side runs:
 * - an in-memory key/value store behind setData and getData; init, setDebugLevel and logUpload
 *   keep what they are given in it;
 * - each EPG, ad, payment and upgrade call answers ERR_NOT_INIT before init and ERR_BAD_ARG when a
 *   string or map that it needs is null or empty, else 0 and a small JSON text built from the
 *   call's name and arguments; payment answers say that the order is unpaid;
 * - loginDeviceLogin stands in for the licence server and always refuses.
 * Built by the Maven build with gcc into target/native, found through java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define OK 0
#define ERR_MISSING (-1)
#define ERR_NOT_INIT (-2)
#define ERR_BAD_ARG (-3)

struct entry { char *key, *value; struct entry *next; };
static struct entry *store;
static int initialised;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The value kept under key as a new string, or NULL. */
static char *get_value(const char *key)
{
    char *value = NULL;
    pthread_mutex_lock(&lock);
    for (struct entry *e = store; e; e = e->next)
        if (strcmp(e->key, key) == 0) { value = strdup(e->value); break; }
    pthread_mutex_unlock(&lock);
    return value;
}

static void put_value(const char *key, const char *value)
{
    pthread_mutex_lock(&lock);
    struct entry *e = store;
    while (e && strcmp(e->key, key) != 0) e = e->next;
    if (!e) {
        e = calloc(1, sizeof *e);
        e->key = strdup(key);
        e->next = store;
        store = e;
    }
    free(e->value);
    e->value = strdup(value);
    pthread_mutex_unlock(&lock);
}

/* A Java string as a new C string (modified UTF-8), or NULL for null. */
static char *utf(JNIEnv *env, jstring s)
{
    if (!s) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void set_result(JNIEnv *env, jobject result, const char *text)
{
    jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, result), "setResult",
                                        "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, result, set, (*env)->NewStringUTF(env, text));
}

typedef struct { char *s; size_t len, cap; } text;

static void add(text *t, const char *s)
{
    size_t n = strlen(s);
    if (t->len + n + 1 > t->cap) {
        t->cap = (t->len + n + 1) * 2;
        t->s = realloc(t->s, t->cap);
    }
    memcpy(t->s + t->len, s, n + 1);
    t->len += n;
}

/* s as a JSON string, or null. */
static void add_json(text *t, const char *s)
{
    if (!s) { add(t, "null"); return; }
    add(t, "\"");
    for (char c[7]; *s; s++) {
        if (*s == '"' || *s == '\\') snprintf(c, sizeof c, "\\%c", *s);
        else if ((unsigned char) *s < 0x20) snprintf(c, sizeof c, "\\u%04x", *s);
        else { c[0] = *s; c[1] = 0; }
        add(t, c);
    }
    add(t, "\"");
}

static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
    return (*env)->CallObjectMethod(env, o, m);
}

/* A Map<String, String> as a JSON object of its entries. */
static void add_map(JNIEnv *env, text *t, jobject map)
{
    jobject it = call(env, call(env, map, "entrySet", "()Ljava/util/Set;"), "iterator",
                      "()Ljava/util/Iterator;");
    jmethodID has_next = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, it), "hasNext", "()Z");
    add(t, "{");
    for (int first = 1; (*env)->CallBooleanMethod(env, it, has_next); first = 0) {
        jobject entry = call(env, it, "next", "()Ljava/lang/Object;");
        char *key = utf(env, call(env, entry, "getKey", "()Ljava/lang/Object;"));
        char *value = utf(env, call(env, entry, "getValue", "()Ljava/lang/Object;"));
        if (!first) add(t, ",");
        add_json(t, key ? key : "null");
        add(t, ":");
        add_json(t, value);
        free(key);
        free(value);
    }
    add(t, "}");
}

/*
 * Answers a service call. format has a letter for each argument, given after it as a name and a
 * value: 's' a string that the call needs, 'i' an int, 'm' a Map<String, String> that it needs.
 * The answer goes into result, when there is one, and is kept under keep_key, when there is one.
 */
static jint answer(JNIEnv *env, jobject result, const char *keep_key, const char *call_name,
                   const char *format, ...)
{
    if (!initialised) return ERR_NOT_INIT;
    jint rc = OK;
    text t = {0};
    add(&t, "{\"call\":");
    add_json(&t, call_name);
    va_list ap;
    va_start(ap, format);
    for (const char *f = format; *f && rc == OK; f++) {
        add(&t, ",");
        add_json(&t, va_arg(ap, const char *));
        add(&t, ":");
        if (*f == 'i') {
            char n[16];
            snprintf(n, sizeof n, "%d", va_arg(ap, jint));
            add(&t, n);
        } else if (*f == 's') {
            char *value = utf(env, va_arg(ap, jstring));
            if (!value || !*value) rc = ERR_BAD_ARG;
            else add_json(&t, value);
            free(value);
        } else {
            jobject map = va_arg(ap, jobject);
            if (!map) rc = ERR_BAD_ARG;
            else add_map(env, &t, map);
        }
    }
    va_end(ap);
    if (rc == OK) {
        if (strncmp(call_name, "pay", 3) == 0) add(&t, ",\"pay_status\":\"unpaid\"");
        add(&t, "}");
        if (result) set_result(env, result, t.s);
        if (keep_key) put_value(keep_key, t.s);
    }
    free(t.s);
    return rc;
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_tv_newtv_ottsdk_common_NativeApi_##name

NATIVE(jint, init)(JNIEnv *env, jclass c, jstring productId, jstring channel, jstring licenseMode,
                   jstring clientVersion)
{
    const char *names[] = {"productId", "channel", "licenseMode", "clientVersion"};
    jstring values[] = {productId, channel, licenseMode, clientVersion};
    for (int i = 0; i < 4; i++) {
        char *value = utf(env, values[i]);
        if (value) put_value(names[i], value);
        free(value);
    }
    initialised = 1;
    return OK;
}

NATIVE(jint, setDebugLevel)(JNIEnv *env, jclass c, jint level)
{
    char n[16];
    snprintf(n, sizeof n, "%d", level);
    put_value("DEBUG_LEVEL", n);
    return OK;
}

NATIVE(jint, logUpload)(JNIEnv *env, jclass c, jint chnId, jstring deviceId)
{
    return answer(env, NULL, "LOG_UPLOAD", "logUpload", "is", "chnId", chnId, "deviceId", deviceId);
}

NATIVE(jint, getData)(JNIEnv *env, jclass c, jstring key, jobject result)
{
    char *k = utf(env, key);
    char *value = k ? get_value(k) : NULL;
    free(k);
    if (!value) return ERR_MISSING;
    set_result(env, result, value);
    free(value);
    return OK;
}

NATIVE(jint, getServerAddress)(JNIEnv *env, jclass c, jstring serverName, jobject result)
{
    return Java_tv_newtv_ottsdk_common_NativeApi_getData(env, c, serverName, result);
}

NATIVE(jint, setData)(JNIEnv *env, jclass c, jstring key, jstring value)
{
    char *k = utf(env, key), *v = utf(env, value);
    jint rc = k && *k && v ? OK : ERR_BAD_ARG;
    if (rc == OK) put_value(k, v);
    free(k);
    free(v);
    return rc;
}

NATIVE(jstring, loginDeviceLogin)(JNIEnv *env, jclass c)
{
    return (*env)->NewStringUTF(env, "{\"status\":\"-1\"}");
}

NATIVE(jint, initAres)(JNIEnv *env, jclass c, jobject manager)
{
    return manager ? OK : ERR_MISSING;
}

NATIVE(jint, epgGetCornerList)(JNIEnv *env, jclass c, jobject result)
{
    return answer(env, result, NULL, "epgGetCornerList", "");
}

NATIVE(jint, epgGetPageInfo)(JNIEnv *env, jclass c, jstring pageId, jobject result)
{
    return answer(env, result, NULL, "epgGetPageInfo", "s", "pageId", pageId);
}

NATIVE(jint, epgGetPanelList)(JNIEnv *env, jclass c, jobject result)
{
    return answer(env, result, NULL, "epgGetPanelList", "");
}

NATIVE(jint, epgGetCategoryContent)(JNIEnv *env, jclass c, jstring categoryCode, jobject result)
{
    return answer(env, result, NULL, "epgGetCategoryContent", "s", "categoryCode", categoryCode);
}

NATIVE(jint, epgGetDetailSubContent)(JNIEnv *env, jclass c, jstring contentId, jstring subId,
                                     jobject result)
{
    return answer(env, result, NULL, "epgGetDetailSubContent", "ss", "contentId", contentId,
                  "subId", subId);
}

NATIVE(jint, epgGetAppListBySpeech)(JNIEnv *env, jclass c, jobject result)
{
    return answer(env, result, NULL, "epgGetAppListBySpeech", "");
}

NATIVE(jint, epgGetSystemResource)(JNIEnv *env, jclass c, jstring id, jstring name,
                                   jobject result)
{
    return answer(env, result, NULL, "epgGetSystemResource", "ss", "id", id, "name", name);
}

NATIVE(jint, epgGetContentDetail)(JNIEnv *env, jclass c, jstring contentId, jobject result)
{
    return answer(env, result, NULL, "epgGetContentDetail", "s", "contentId", contentId);
}

NATIVE(jint, epgGetCategoryTree)(JNIEnv *env, jclass c, jstring categoryCode, jobject result)
{
    return answer(env, result, NULL, "epgGetCategoryTree", "s", "categoryCode", categoryCode);
}

NATIVE(jint, epgGetAlternateList)(JNIEnv *env, jclass c, jstring alternateId, jobject result)
{
    return answer(env, result, NULL, "epgGetAlternateList", "s", "alternateId", alternateId);
}

NATIVE(jint, epgGetSearch)(JNIEnv *env, jclass c, jstring filter, jint page, jint pageSize,
                           jobject result)
{
    return answer(env, result, NULL, "epgGetSearch", "sii", "filter", filter, "page", page,
                  "pageSize", pageSize);
}

NATIVE(jint, epgGetFilterKeywords)(JNIEnv *env, jclass c, jstring filterId, jobject result)
{
    return answer(env, result, NULL, "epgGetFilterKeywords", "s", "filterId", filterId);
}

NATIVE(jint, payPaPay)(JNIEnv *env, jclass c, jobject params, jobject result)
{
    return answer(env, result, NULL, "payPaPay", "m", "params", params);
}

NATIVE(jint, payPaPayActive)(JNIEnv *env, jclass c, jobject params, jobject result)
{
    return answer(env, result, NULL, "payPaPayActive", "m", "params", params);
}

NATIVE(jint, payScanPay)(JNIEnv *env, jclass c, jint type, jobject params, jobject result)
{
    return answer(env, result, NULL, "payScanPay", "im", "type", type, "params", params);
}

NATIVE(jint, payQueryOrder)(JNIEnv *env, jclass c, jobject params, jobject result)
{
    return answer(env, result, NULL, "payQueryOrder", "m", "params", params);
}

NATIVE(jint, payGetOrderFlow)(JNIEnv *env, jclass c, jobject params, jobject result)
{
    return answer(env, result, NULL, "payGetOrderFlow", "m", "params", params);
}

NATIVE(jint, payUnifyRefund)(JNIEnv *env, jclass c, jobject params, jobject result)
{
    return answer(env, result, NULL, "payUnifyRefund", "m", "params", params);
}

NATIVE(jint, payQueryPaPayOrder)(JNIEnv *env, jclass c, jstring outTradeNo, jobject result)
{
    return answer(env, result, NULL, "payQueryPaPayOrder", "s", "outTradeNo", outTradeNo);
}

NATIVE(jint, adGetLocalAd)(JNIEnv *env, jclass c, jstring advPositionIds, jobject result)
{
    return answer(env, result, NULL, "adGetLocalAd", "s", "advPositionIds", advPositionIds);
}

NATIVE(jint, adGetAD)(JNIEnv *env, jclass c, jstring adInfo, jobject result)
{
    return answer(env, result, NULL, "adGetAD", "s", "adInfo", adInfo);
}

NATIVE(jint, adReport)(JNIEnv *env, jclass c, jstring adInfo)
{
    return answer(env, NULL, NULL, "adReport", "s", "adInfo", adInfo);
}

NATIVE(jint, adEnablePreloadHotAd)(JNIEnv *env, jclass c, jstring preLoadAdList)
{
    return answer(env, NULL, NULL, "adEnablePreloadHotAd", "s", "preLoadAdList", preLoadAdList);
}

NATIVE(jint, upgradeGetInfo)(JNIEnv *env, jclass c, jint chnId, jint appId, jint verCode,
                             jobject result)
{
    return answer(env, result, NULL, "upgradeGetInfo", "iii", "chnId", chnId, "appId", appId,
                  "verCode", verCode);
}
