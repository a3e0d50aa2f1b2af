/*
 * Stand-in for the ad service, which is not rebuilt here: every call is accepted and no ad is
 * shown.
 */
package com.almefen.changer;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class AdHelper {

    private static final AdHelper instance = new AdHelper();

    public static AdHelper getInstance(Context context) {
        return instance;
    }

    public void showAppStartInterstitial() {
    }

    public void showStickee(Activity activity) {
    }

    public void addBanner(RelativeLayout container) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void showInterstitalForActionName(String actionName) {
    }
}
