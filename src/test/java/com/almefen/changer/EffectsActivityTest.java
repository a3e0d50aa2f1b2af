/*
 * Drives EffectsActivity, the options dialog and SaveActivity under Robolectric, after first
 * making a current recording with Recordings.record. Rows are clicked through fresh adapter views
 * built by button. Playback is checked by polling the items' playing flags while the test thread
 * sleeps, without running the main looper. Saved files are read back as samples and compared with
 * the recorded tone by length, zero-crossing rate or exact values.
 */
package com.almefen.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

    private static View button(EffectsActivity activity, int row, int id) {
        // Builds a new view for the row on each call, so its label reflects the item's state at
        // that moment.
        return activity.adapter.getView(row, null, activity.effectLists).findViewById(id);
    }

    private static void awaitStopped(EffectsActivity activity) throws InterruptedException {
        // Waits at most 5 s in total for all 24 rows to stop, checking every 5 ms; the assertion
        // fails the test once the deadline passes.
        long deadline = System.nanoTime() + 5_000_000_000L;
        for (int i = 0; i < 24; i++) {
            while (activity.effects.get(i).isPlaying()) {
                assertTrue(System.nanoTime() < deadline);
                Thread.sleep(5);
            }
        }
    }

    @Test
    public void finishesAtOnceWithoutACurrentRecording() {
        // With no current.wav, the effects screen finishes during setup.
        assertTrue(Robolectric.buildActivity(EffectsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void listsTheEffectsAndPlaysOneUntilItEndsOrIsStopped() throws Exception {
        Recordings.record(Recordings.tone(44100, 440));
        ActivityController<EffectsActivity> controller = Robolectric.buildActivity(EffectsActivity.class).setup();
        EffectsActivity activity = controller.get();
        // The list stays hidden until a second of main-looper time has passed, after which the
        // progress bar is gone and all 24 rows show.
        assertEquals(View.INVISIBLE, activity.effectLists.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.progressBar1.getVisibility());
        assertEquals(View.VISIBLE, activity.effectLists.getVisibility());
        assertEquals(24, activity.effectLists.getAdapter().getCount());
        // Rows keep a fixed order; the tests rely on row 1 as chipmunk, 8 as monster, 13 as echo
        // and 18 as reverse.
        assertEquals("Backwards Chipmunk", activity.effects.get(19).getTitle());

        // Chipmunk plays the 1 s recording in about 0.56 s; the engine's setStop then clears the row.
        button(activity, 1, R.id.playB).performClick();
        // Exactly one row is flagged after the click.
        for (int i = 0; i < 24; i++) {
            assertEquals(i == 1, activity.effects.get(i).isPlaying());
        }
        assertEquals("Stop", ((TextView) button(activity, 1, R.id.playB)).getText().toString());
        long start = System.nanoTime();
        awaitStopped(activity);
        // More than 400 ms shows the effect really played (about 0.56 s) rather than stopping at
        // once.
        assertTrue(System.nanoTime() - start > 400_000_000L);

        // Monster plays for 2 s; the stop button's callback ends it early.
        button(activity, 8, R.id.playB).performClick();
        start = System.nanoTime();
        Thread.sleep(200);
        // Calling the listener method directly skips the adapter's own flag clearing, so
        // awaitStopped passing shows that the flag is cleared another way; 200 ms into a 2 s
        // effect, the total stays under 1 s.
        activity.clickStopButton();
        awaitStopped(activity);
        assertTrue(System.nanoTime() - start < 1_000_000_000L);

        controller.pause().stop().destroy();
        // Nor does a screen left within its countdown start a worker.
        Robolectric.buildActivity(EffectsActivity.class).setup().pause().stop().destroy();
        // Idling past the countdown checks that no "Example Main" worker was started by the screen
        // destroyed early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Recordings.running("Example Main"));
    }

    /**
     * Opens the options of one row on a new effects screen, taps the action, types the name into
     * the SaveActivity that the tap launched, and taps save. For a non-empty name it also checks
     * that the save screen returns to the effects screen with the same row id. The save screen is
     * returned so callers can check toasts and started intents.
     */
    private static SaveActivity saveFromOptions(int row, int action, String name) {
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        button(effects, row, R.id.optionsB).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename area is hidden when the dialog is opened from the effects list.
        assertEquals(View.GONE, dialog.findViewById(R.id.renameL).getVisibility());
        dialog.findViewById(action).performClick();
        assertTrue(effects.isFinishing());
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, shadowOf(effects).getNextStartedActivity()).setup().get();
        activity.nameE.setText(name);
        activity.findViewById(R.id.saveB).performClick();
        if (!name.isEmpty()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(row, next.getIntExtra("currentEffectId", -1));
            assertTrue(activity.isFinishing());
        }
        return activity;
    }

    private static File saved(String name) {
        return new File(FileHelper.getSaveFilePath(RuntimeEnvironment.getApplication(), name + ".wav"));
    }

    private static double crossingsPerSample(short[] samples) {
        // Counts sign changes between neighbouring samples and divides by the length: [1, -1, 1,
        // 1] has 2 crossings, giving 0.5. A higher pitch gives a higher rate.
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        return (double) crossings / samples.length;
    }

    @Test
    public void optionsSaveTheRecordingThroughTheEffect() throws Exception {
        short[] recorded = Recordings.tone(44100, 440);
        Recordings.record(recorded);
        saveFromOptions(1, R.id.saveB, "chipmunk");
        assertEquals("Recording saved", ShadowToast.getTextOfLatestToast());
        short[] chipmunk = Recordings.samples(saved("chipmunk"));
        // 44100 samples divided by 1.8 gives 24500, and the check allows one sample either way.
        assertEquals(recorded.length / 1.8, chipmunk.length, 1);
        // Sped up by 1.8, the tone crosses zero about 1.8 times as often; 1.7 leaves a margin.
        assertTrue(crossingsPerSample(chipmunk) > 1.7 * crossingsPerSample(recorded));

        saveFromOptions(18, R.id.saveB, "reverse");
        short[] reverse = Recordings.samples(saved("reverse"));
        // The reverse effect must mirror the samples exactly.
        for (int i = 0; i < recorded.length; i++) {
            assertEquals(recorded[recorded.length - 1 - i], reverse[i]);
        }

        // Echo: the recording again 250 ms (11025 samples) later at half its level.
        saveFromOptions(13, R.id.saveB, "echo");
        short[] echo = Recordings.samples(saved("echo"));
        for (int i = 0; i < recorded.length; i++) {
            // At i = 11025, for example, the expected value is recorded[11025] plus recorded[0] /
            // 2; the tolerance of 1 absorbs rounding.
            assertEquals(recorded[i] + (i < 11025 ? 0 : recorded[i - 11025] / 2.0), echo[i], 1);
        }
        // Saved recordings are listed by name, so "chipmunk" comes before "echo" and "reverse".
        assertEquals("chipmunk", Robolectric.setupActivity(MyRecordingsActivity.class).effects.get(0).getTitle());
    }

    @Test
    public void optionsShareOrSetAsRingtone() throws Exception {
        // 4410 samples is a tenth of a second at 44100, which keeps these saves short.
        Recordings.record(Recordings.tone(4410, 440));
        Context context = RuntimeEnvironment.getApplication();
        // An empty name keeps the save screen open, shows a toast and saves no file.
        assertFalse(saveFromOptions(0, R.id.ringtoneB, "").isFinishing());
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FileHelper.getListFiles(context).size());

        saveFromOptions(0, R.id.ringtoneB, "ring");
        assertEquals(Uri.fromFile(saved("ring")), RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        Intent chooser = shadowOf(saveFromOptions(0, R.id.shareB, "shared")).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and its stream is the saved
        // file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved("shared")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
