/* Stand-in for the native libraries libSDForKakaoNDKUtils.so (NativeUtils' value encodings and request check values) and libSDForKakaoSound.so (Sound's audio engine, which here plays nothing). */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define NU(name) JNICALL Java_com_landetix_nativeengine_NativeUtils_##name
#define SND(name) JNICALL Java_com_landetix_sound_Sound_##name

/* Net_Encode is a fixed bijection (xor, odd multiply, xorshift) so that NET_Decode gives the value back.
   It does not depend on the seed: copies encoded before a reply re-seeds must still verify. */
#define NET_KEY 0x5A17C3E9u
#define NET_MUL 0x9E3779B1u

static uint32_t seed;  /* hash of the last SetNetEncodeSeed string; feeds the request check values */
static uint32_t array; /* fold of the missions inserted since NET_SetArray */

static uint32_t mix(uint32_t h, uint32_t v) {
	h = (h ^ v) * NET_MUL;
	return h ^ (h >> 15);
}

static uint32_t fold(uint32_t h, int n, const jint *v) {
	while (n-- > 0) h = mix(h, (uint32_t)*v++);
	return h;
}

/* Check values are positive (callers require checksums > 0). */
static jint positive(uint32_t h) {
	return (jint)(h % 0x7FFFFFFFu) + 1;
}

/* A null string hashes as empty; the length ends each string so that neighbours cannot swap characters. */
static uint32_t hstr(JNIEnv *env, uint32_t h, jstring s) {
	uint32_t n = 0;
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	if (c) {
		for (; c[n]; n++) h = mix(h, (unsigned char)c[n]);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	return mix(h, n);
}

JNIEXPORT void NU(nativeSetNetEncode)(JNIEnv *env, jclass c, jstring s) {
	seed = hstr(env, 0x811C9DC5u, s);
}

JNIEXPORT jint NU(nativeGetNetEncode)(JNIEnv *env, jclass c, jint x) {
	uint32_t y = ((uint32_t)x ^ NET_KEY) * NET_MUL;
	return (jint)(y ^ (y >> 16));
}

JNIEXPORT jint NU(nativeGetNetDecode)(JNIEnv *env, jclass c, jint x) {
	uint32_t y = (uint32_t)x, inv = NET_MUL;
	int i;
	for (i = 0; i < 5; i++) inv *= 2 - NET_MUL * inv; /* inverse of NET_MUL mod 2^32 */
	y ^= y >> 16;
	return (jint)((y * inv) ^ NET_KEY);
}

JNIEXPORT jint NU(nativeGetNetEncodeByEndPage)(JNIEnv *env, jclass c, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9) {
	jint v[] = { a1, a2, a3, a4, a5, a6, a7, a8, a9 };
	return positive(fold(mix(seed, 1), 9, v));
}

JNIEXPORT jint NU(nativeGetNetEncodeByQuestPage)(JNIEnv *env, jclass c, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) {
	jint v[] = { a1, a2, a3, a4, a5, a6 };
	return positive(fold(mix(seed, 2), 6, v));
}

JNIEXPORT void NU(nativeSetNewArray)(JNIEnv *env, jclass c) {
	array = 0;
}

JNIEXPORT void NU(nativeInsertNetMissionArray)(JNIEnv *env, jclass c, jint n1, jint n2, jint n3) {
	jint v[] = { n1, n2, n3 };
	array = fold(mix(array, 3), 3, v);
}

JNIEXPORT void NU(nativeInsertNetDailyMissionArray)(JNIEnv *env, jclass c, jint n1, jint n2) {
	jint v[] = { n1, n2 };
	array = fold(mix(array, 4), 2, v);
}

JNIEXPORT jint NU(nativeGetEndArray)(JNIEnv *env, jclass c) {
	return positive(mix(mix(seed, 5), array));
}

JNIEXPORT jint NU(nativeGetPVPEndPage)(JNIEnv *env, jclass c, jint a1, jint a2, jstring s1, jstring s2, jstring s3) {
	jint v[] = { a1, a2 };
	return positive(hstr(env, hstr(env, hstr(env, fold(mix(seed, 6), 2, v), s1), s2), s3));
}

JNIEXPORT jint NU(nativeGetNetEncodeByThiefEnd)(JNIEnv *env, jclass c, jint a1, jint a2) {
	jint v[] = { a1, a2 };
	return positive(fold(mix(seed, 7), 2, v));
}

/* The state checksums do not use the seed: they are stored and checked later, some across runs. */
JNIEXPORT jint NU(nativeGetEncode)(JNIEnv *env, jclass c, jlong a1, jint a2, jint a3, jint a4) {
	jint v[] = { (jint)a1, (jint)((uint64_t)a1 >> 32), a2, a3, a4 };
	return positive(fold(8, 5, v));
}

JNIEXPORT jint NU(nativeGetEncode3)(JNIEnv *env, jclass c, jint a1, jint a2, jint a3) {
	jint v[] = { a1, a2, a3 };
	return positive(fold(9, 3, v));
}

JNIEXPORT jint NU(nativeGetItemEncode)(JNIEnv *env, jclass c, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) {
	jint v[] = { a1, a2, a3, a4, a5, a6 };
	return positive(fold(10, 6, v));
}

/* Sound: keeps which sounds are loaded and the volumes; nothing is decoded or played. */
static unsigned char effects[256];
static int background;
static jint volume[2];

JNIEXPORT jint SND(nativeInit)(JNIEnv *env, jclass c) {
	return 0;
}

/* The handle is the slot number; -1 when there is nothing to load. */
JNIEXPORT jint SND(nativeLoadEffSound)(JNIEnv *env, jclass c, jbyteArray data, jint no) {
	if (!data || (*env)->GetArrayLength(env, data) <= 0 || no < 0 || no >= (jint)sizeof effects) return -1;
	effects[no] = 1;
	return no;
}

JNIEXPORT void SND(nativeDeleteEffSound)(JNIEnv *env, jclass c, jint no) {
	if (no >= 0 && no < (jint)sizeof effects) effects[no] = 0;
}

JNIEXPORT void SND(nativeLoadBackSound)(JNIEnv *env, jclass c, jbyteArray data) {
	background = data && (*env)->GetArrayLength(env, data) > 0;
}

JNIEXPORT void SND(nativeDeleteBackSound)(JNIEnv *env, jclass c) {
	background = 0;
}

JNIEXPORT void SND(nativeAllDeleteSound)(JNIEnv *env, jclass c) {
	memset(effects, 0, sizeof effects);
	background = 0;
}

JNIEXPORT jboolean SND(nativeIsAllDestroy)(JNIEnv *env, jclass c) {
	return !background && !memchr(effects, 1, sizeof effects);
}

JNIEXPORT void SND(nativeSetVolume)(JNIEnv *env, jclass c, jint dB, jint mainSub) {
	if (mainSub == 0 || mainSub == 1) volume[mainSub] = dB;
}

JNIEXPORT void SND(nativeFlashEffSound)(JNIEnv *env, jclass c, jbyteArray data) {}
JNIEXPORT void SND(nativePlayEffSound)(JNIEnv *env, jclass c, jint no) {}
JNIEXPORT void SND(nativeStopEffSound)(JNIEnv *env, jclass c, jint no) {}
JNIEXPORT void SND(nativePlayBackSound)(JNIEnv *env, jclass c) {}
JNIEXPORT void SND(nativeStopBackSound)(JNIEnv *env, jclass c) {}
JNIEXPORT void SND(nativeSoundLoop)(JNIEnv *env, jclass c) {}
JNIEXPORT void SND(nativeAllPlayerStop)(JNIEnv *env, jclass c) {}
