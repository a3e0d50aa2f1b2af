/*
 * Drives RecordingActivity in Robolectric with synthetic microphone input and inspects the
 * results. A test builds samples with tone and passes them to record, which feeds them through a
 * ShadowAudioRecord source, waits until all are read, taps the screen and destroys the activity.
 * Then samples decodes a written WAV file, and running and started check threads and launched
 * activities.
 */
package com.almefen.changer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Makes the current recording as a user does: RecordingActivity records what the microphone
 * (ShadowAudioRecord) is fed, until the screen is tapped.
 */
final class Recordings {

    static short[] tone(int count, double hertz) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            // Uses amplitude 8000 at a 44100 Hz sample rate. For 441 Hz, i = 25 gives sin(π/2), so
            // the sample is 8000.
            samples[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * hertz * i / 44100));
        }
        return samples;
    }

    static RecordingActivity record(final short[] samples) throws InterruptedException {
        final AtomicInteger position = new AtomicInteger();
        final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int read = 0;
                // Writes only whole 16-bit samples, low byte first (little-endian). With size 5,
                // two samples fill 4 bytes and 4 is returned. Once the samples run out, it returns
                // 0.
                for (; read + 1 < size && position.get() < samples.length; read += 2) {
                    short sample = samples[position.getAndIncrement()];
                    data[offset + read] = (byte) sample;
                    data[offset + read + 1] = (byte) (sample >> 8);
                }
                return read;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> microphone);
        // The mic image pulses without end: frames run only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        // Polls every 5 ms and fails after about 5 seconds if the activity has not read every
        // sample.
        for (int wait = 0; position.get() < samples.length; wait++) {
            assertTrue(wait < 1000);
            Thread.sleep(5);
        }
        controller.get().containerL.performClick();
        controller.get().containerL.performClick();
        // Runs the rest of the lifecycle, so the returned activity has already been torn down.
        controller.pause().stop().destroy();
        return controller.get();
    }

    static short[] samples(File wav) throws IOException {
        byte[] data = Files.readAllBytes(wav.toPath());
        // Skips the 44-byte header of a canonical WAV file. An odd trailing byte is dropped.
        ShortBuffer buffer = ByteBuffer.wrap(data, 44, data.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] samples = new short[buffer.remaining()];
        buffer.get(samples);
        return samples;
    }

    static boolean running(String thread) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(thread));
    }

    static String started(Activity activity) {
        // Takes the intent off the shadow's queue, so a second call sees the next started
        // activity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
