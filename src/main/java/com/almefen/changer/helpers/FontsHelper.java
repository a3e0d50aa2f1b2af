/*
 * Loads the bundled bold DejaVu Sans face from the app's assets and exposes it as font.
 */
package com.almefen.changer.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class FontsHelper {

    public Typeface font;

    public FontsHelper(Context context) {
        font = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
    }
}
