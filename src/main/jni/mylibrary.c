/* The effects engine: renders the current recording (16-bit mono PCM WAV) through one of the 24
 * effects, to the audio output or into a WAV file. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

void audio_play(const short *samples, long count, int rate);
void audio_stop(void);
int audio_playing(void);

/* Per effect: speed (resampling; negative plays backwards), ring-modulation Hz, echo ms, echo gain. */
static const float effects[24][4] = {
    {1, 0, 0, 0}, {1.8f, 0, 0, 0}, {1.4f, 0, 0, 0}, {1.25f, 0, 0, 0}, {1.1f, 0, 0, 0},
    {0.85f, 0, 0, 0}, {0.75f, 0, 0, 0}, {0.6f, 0, 0, 0}, {0.5f, 0, 0, 0}, {1, 50, 0, 0},
    {1.3f, 300, 0, 0}, {1, 30, 0, 0}, {1, 1200, 0, 0}, {1, 0, 250, 0.5f}, {1, 0, 120, 0.6f},
    {1, 0, 60, 0.5f}, {1, 0, 450, 0.4f}, {1, 0, 700, 0.5f}, {-1, 0, 0, 0}, {-1.8f, 0, 0, 0},
    {0.8f, 0, 300, 0.6f}, {0.9f, 0, 150, 0.5f}, {1.6f, 60, 0, 0}, {0.65f, 25, 0, 0}};

enum { CREATED = 1, STARTED, STOPPED, DESTROYED };
static volatile int state;
static volatile int pressedSound = -1;

static short *load(JNIEnv *env, jstring file, long *count) {
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, file, path);
    *count = 0;
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f) - 44;
    short *samples = malloc(size > 0 ? size : 1);
    fseek(f, 44, SEEK_SET);
    if (size > 0) *count = fread(samples, 2, size / 2, f);
    fclose(f);
    return samples;
}

static short *render(const short *in, long n, float rate, int effect, long *count) {
    const float *e = effects[effect];
    float speed = fabsf(e[0]);
    long m = n > 0 ? (long) (n / speed) : 0;
    long delay = (long) (e[2] * rate / 1000);
    float *dry = malloc((m + 1) * sizeof(float));
    short *out = malloc((m + 1) * sizeof(short));
    for (long i = 0; i < m; i++) {
        double pos = fmin(i * speed, n - 1);
        if (e[0] < 0) pos = n - 1 - pos;
        long k = (long) pos;
        double s = in[k] + (k + 1 < n ? (in[k + 1] - in[k]) * (pos - k) : 0);
        if (e[1] > 0) s *= sin(2 * M_PI * e[1] * i / rate);
        dry[i] = s;
    }
    for (long i = 0; i < m; i++) {
        double s = dry[i] + (delay > 0 && i >= delay ? e[3] * dry[i - delay] : 0);
        out[i] = (short) fmax(-32768, fmin(32767, lrint(s)));
    }
    free(dry);
    *count = m;
    return out;
}

/* Loops until the destroy state: a pressed sound below 24 is rendered and played, any press stops
 * what plays, and the end of a started sound is reported to the activity's setStop(). */
JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_main(JNIEnv *env, jobject activity, jstring file, jfloat rate) {
    long n, m;
    short *in = load(env, file, &n), *sound = NULL;
    jmethodID setStop = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "setStop", "()V");
    int started = 0;
    while (state != DESTROYED) {
        int id = pressedSound;
        if (id >= 0) {
            pressedSound = -1;
            audio_stop();
            free(sound);
            sound = NULL;
            if (id < 24 && in) {
                sound = render(in, n, rate, id, &m);
                audio_play(sound, m, (int) rate);
                started = 1;
            }
        }
        if (started && !audio_playing()) {
            started = 0;
            (*env)->CallVoidMethod(env, activity, setStop);
        }
        usleep(10000);
    }
    audio_stop();
    free(sound);
    free(in);
}

JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_buttonDown(JNIEnv *env, jobject activity, jint buttonId, jint soundId) {
    pressedSound = soundId;
}

JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_buttonUp(JNIEnv *env, jobject activity, jint buttonId) {
}

JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_setStateCreate(JNIEnv *env, jobject activity) {
    state = CREATED;
}

JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_setStateStart(JNIEnv *env, jobject activity) {
    state = STARTED;
}

JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_setStateStop(JNIEnv *env, jobject activity) {
    state = STOPPED;
}

JNIEXPORT void JNICALL Java_com_almefen_changer_EffectsActivity_setStateDestroy(JNIEnv *env, jobject activity) {
    state = DESTROYED;
}

JNIEXPORT void JNICALL Java_com_almefen_changer_SaveActivity_save(JNIEnv *env, jobject activity, jstring file, jstring saveFile, jfloat rate, jint effect) {
    long n, m;
    short *in = load(env, file, &n);
    short *out = render(in, n, rate, effect, &m);
    int header[11] = {0, 36 + 2 * m, 0, 0, 16, 1 | 1 << 16, (int) rate, (int) rate * 2, 2 | 16 << 16, 0, 2 * m};
    memcpy(header, "RIFF", 4);
    memcpy(header + 2, "WAVEfmt ", 8);
    memcpy(header + 9, "data", 4);
    const char *path = (*env)->GetStringUTFChars(env, saveFile, NULL);
    FILE *f = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, saveFile, path);
    if (f) {
        fwrite(header, 4, 11, f);
        fwrite(out, 2, m, f);
        fclose(f);
    }
    free(in);
    free(out);
}
