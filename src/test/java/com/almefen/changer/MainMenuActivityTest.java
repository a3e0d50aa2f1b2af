/*
 * Checks the main menu's two entries with external storage mounted and with it removed. While no
 * current.wav exists, the record entry opens RecordingActivity; once the file exists and the
 * screen is resumed, it is relabelled and opens EffectsActivity. The my-recordings entry opens
 * MyRecordingsActivity. Without storage, taps show a toast and start nothing.
 */
package com.almefen.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.almefen.changer.helpers.FileHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void opensRecordingOrTheCurrentRecordingsEffectsAndMyRecordings() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity activity = controller.get();
        assertEquals("Start recording", activity.startRecordT.getText().toString());
        activity.startRecordI.performClick();
        assertEquals(RecordingActivity.class.getName(), Recordings.started(activity));
        activity.myRecordT.performClick();
        assertEquals(MyRecordingsActivity.class.getName(), Recordings.started(activity));

        // An empty file is enough for FileHelper.checkIfCurrentRecordingExist, which only tests
        // that the file exists.
        new File(FileHelper.getFilePath(activity)).createNewFile();
        // The label is refreshed across a pause and resume, not at the moment the file appears.
        controller.pause().resume();
        assertEquals("Current recording", activity.startRecordT.getText().toString());
        activity.startRecordT.performClick();
        assertEquals(EffectsActivity.class.getName(), Recordings.started(activity));
        // Back from the menu finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStorageShowsAToastAndOpensNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        activity.startRecordI.performClick();
        activity.myRecordI.performClick();
        // Neither tap may start an activity when storage is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
    }
}
