/* Stand-in for the device's audio output, which this host has not got. It takes the rendered
 * samples and their rate, plays nothing, and reports the sound as playing for its length unless
 * it is stopped. */
#include <time.h>

static volatile double endTime;

static double now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

void audio_play(const short *samples, long count, int rate) {
    endTime = now() + (double) count / rate;
}

void audio_stop(void) {
    endTime = 0;
}

int audio_playing(void) {
    return now() < endTime;
}
