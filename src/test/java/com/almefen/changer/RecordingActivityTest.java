/*
 * Records a fed 30001-sample tone through RecordingActivity and reads the resulting current.wav
 * field by field: each header value at its byte offset, the samples, the stored sample rate and
 * the start of EffectsActivity. It then checks that a screen destroyed while recording leaves no
 * recorder thread running.
 */
package com.almefen.changer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.almefen.changer.helpers.FileHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

    @Test
    public void recordsTheMicrophoneIntoAWavUntilTappedThenOpensEffects() throws Exception {
        short[] fed = Recordings.tone(30001, 440);
        RecordingActivity activity = Recordings.record(fed);

        File file = new File(FileHelper.getFilePath(activity));
        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // 30001 samples at two bytes each give 60002 data bytes, so the RIFF size is 60038.
        assertEquals(36 + 2 * fed.length, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // Byte rate is 44100 samples per second times 2 bytes.
        assertEquals(88200, header.getInt(28));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(2 * fed.length, header.getInt(40));
        // The samples must come back exactly as fed, with nothing added or lost.
        assertArrayEquals(fed, Recordings.samples(file));
        assertEquals(44100, activity.getSharedPreferences(activity.getPackageName(), 0).getInt("sampleRate", 0));
        assertEquals(EffectsActivity.class.getName(), Recordings.started(activity));
        // Finishing a recording starts EffectsActivity and nothing else.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Left while recording, the screen stops its recorder when it is destroyed.
        Robolectric.buildActivity(RecordingActivity.class).setup().pause().stop().destroy();
        // The recorder's thread is named after its TAG, so this checks that no such thread
        // outlives the screen.
        assertFalse(Recordings.running("ExtAudioRecorder"));
    }
}
