package android.system;

import android.app.Activity;

/**
 * Stand-in for an outside hook whose purpose is not known; it does nothing.
 */
public class c_2 {

    public static void a(Activity activity) {
    }
}
