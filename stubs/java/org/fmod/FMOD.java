/*
 * Stand-in for the Java side of the FMOD audio engine: nothing to set up or close here.
 */
package org.fmod;

import android.content.Context;

public class FMOD {

    public static void init(Context context) {
    }

    public static void close() {
    }
}
