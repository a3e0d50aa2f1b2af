/*
 * Stand-in for an outside hook whose purpose is not known; it does nothing.
 */
package android.system;

import android.app.Activity;

public class c_2 {

    public static void a(Activity activity) {
    }
}
