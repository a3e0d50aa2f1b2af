package com.almefen.changer;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start (see README): runs MainMenuActivity under Robolectric with external storage mounted
 * and prints the labels its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuStart {

    @Test
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        System.out.println(activity.startRecordT.getText() + " | " + activity.myRecordT.getText());
    }
}
