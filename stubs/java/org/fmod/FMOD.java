package org.fmod;

import android.content.Context;

/**
 * Stand-in for the Java side of the FMOD audio engine. The effects engine plays through the
 * audio output stand-in (stubs/jni/audio_output.c), so there is nothing to set up here.
 */
public class FMOD {

    public static void init(Context context) {
    }

    public static void close() {
    }
}
