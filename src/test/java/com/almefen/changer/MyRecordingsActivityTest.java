/*
 * Tests the saved-recordings screen against empty files created in the recordings folder, with
 * Robolectric's media player told that every source lasts 1000 ms. Playback is checked through the
 * activity's MediaPlayer and the rows' playing flags together. The options dialog is driven
 * through its buttons for share, notification sound, rename and delete.
 */
package com.almefen.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.almefen.changer.helpers.FileHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyRecordingsActivityTest {

    private ActivityController<MyRecordingsActivity> controller;
    private MyRecordingsActivity activity;

    private static File file(String name) {
        return new File(FileHelper.getSaveFilePath(RuntimeEnvironment.getApplication(), name));
    }

    private void start() throws Exception {
        // Every data source reports a 1000 ms duration and no preparation delay, so a play ends
        // after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The files are created out of order, plus one that is not a .wav, to check that the list
        // is sorted and filtered.
        for (String name : new String[] {"b.wav", "a.wav", "notes.txt"}) {
            file(name).createNewFile();
        }
        controller = Robolectric.buildActivity(MyRecordingsActivity.class).setup();
        activity = controller.get();
    }

    private void click(int row, int button) {
        // Builds a new row view on each call, so the click uses the item's current state.
        activity.adapter.getView(row, null, activity.effectLists).findViewById(button).performClick();
    }

    private void assertPlaying(String name, int row) {
        // A row counts as playing only if the player runs, its source is that row's file and no
        // other row is flagged.
        assertTrue(activity.mp.isPlaying());
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(file(name))), shadowOf(activity.mp).getDataSource());
        for (int i = 0; i < activity.effects.size(); i++) {
            assertEquals(i == row, activity.effects.get(i).isPlaying());
        }
    }

    @Test
    public void listsTheSavedRecordingsAndPlaysOne() throws Exception {
        start();
        // notes.txt is left out, and titles drop the ".wav" extension.
        assertEquals(2, activity.effects.size());
        assertEquals("a", activity.effects.get(0).getTitle());
        assertEquals("b", activity.effects.get(1).getTitle());
        activity.recordNewR.performClick();
        assertEquals(RecordingActivity.class.getName(), Recordings.started(activity));

        // Keeps the player that exists before the first play, to check it is released when
        // playback starts.
        MediaPlayer idle = activity.mp;
        click(1, R.id.playB);
        assertPlaying("b.wav", 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(idle).getState());
        // One second of looper time lets the 1000 ms playback complete, which clears the row's
        // flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.effects.get(1).isPlaying());
        click(0, R.id.playB);
        // A second click on the playing row stops it again.
        click(0, R.id.playB);
        assertFalse(activity.mp.isPlaying() || activity.effects.get(0).isPlaying());
        click(0, R.id.playB);
        // Pausing stops playback; destroying the screen puts the player in its END state.
        controller.pause();
        assertFalse(activity.mp.isPlaying());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }

    @Test
    public void optionsShareSetRenameAndDelete() throws Exception {
        start();
        click(0, R.id.optionsB);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = (TextView) dialog.findViewById(R.id.nameE);
        assertEquals("a", name.getText().toString());
        dialog.findViewById(R.id.shareB).performClick();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // Sharing from this screen starts the chooser for a result with request code 555.
        assertEquals(555, share.requestCode);
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/a.wav"));
        dialog.findViewById(R.id.notificationB).performClick();
        // The notification button makes the file the default notification sound.
        assertEquals(Uri.fromFile(file("a.wav")), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));

        name.setText("");
        dialog.findViewById(R.id.renameB).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        // Renaming to "b", the name of another saved file, leaves the title unchanged.
        name.setText("b");
        dialog.findViewById(R.id.renameB).performClick();
        assertEquals("a", activity.effects.get(0).getTitle());
        name.setText("c");
        dialog.findViewById(R.id.renameB).performClick();
        // A valid rename moves the file and updates the row's title.
        assertTrue(file("c.wav").exists() && !file("a.wav").exists());
        assertEquals("c", activity.effects.get(0).getTitle());
        click(0, R.id.playB);
        // Playback after the rename uses the new file.
        assertPlaying("c.wav", 0);

        // Deleting removes the file and its row, so b.wav moves up to row 0.
        dialog.findViewById(R.id.deleteB).performClick();
        assertFalse(file("c.wav").exists());
        assertEquals(1, activity.effects.size());
        click(0, R.id.playB);
        assertPlaying("b.wav", 0);
    }
}
