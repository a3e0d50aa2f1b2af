/*
 * Picks a sample rate the microphone accepts, then writes raw 16-bit mono samples into a file
 * behind a 44-byte WAV header. Calls go in this order: getInstanse, setOutputFile, prepare, start,
 * stop, release. prepare empties the file and writes a header with zero length. start reads the
 * microphone on a background thread that appends to the file. stop ends that thread and rewrites
 * the header with the final byte count. The thread and stop share the file pointer and
 * payloadSize, and stop touches them only after joining the thread.
 */
package com.almefen.changer.helpers;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into an uncompressed 16-bit mono PCM WAV file.
 */
public class ExtAudioRecorder {

    private static final String TAG = "ExtAudioRecorder";
    /**
     * Rates are tried from highest to lowest, so 44100 is chosen wherever the device accepts it.
     */
    private static final int[] sampleRates = {44100, 22050, 11025, 8000};

    private AudioRecord audioRecorder;
    private int sampleRate;
    private int bufferSize;
    private String filePath;
    private RandomAccessFile randomAccessWriter;
    /**
     * Bytes of sample data written so far, two per sample: 44100 samples give 88200.
     */
    private int payloadSize;
    /**
     * volatile so that the loop on the recording thread sees the false written by stop.
     */
    private volatile boolean recording;
    private Thread recordingThread;

    /**
     * Takes the first sample rate at which the microphone initialises and stores it as
     * "sampleRate" for the effects. Only uncompressed recording is provided; null when no rate works.
     */
    public static ExtAudioRecorder getInstanse(Context context, boolean compressed) {
        for (int rate : sampleRates) {
            int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // A non-positive result is an error code from getMinBufferSize, meaning this rate is
            // not supported.
            if (size <= 0) {
                continue;
            }
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                // SaveActivity later reads this stored rate and passes it to the effects engine.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("sampleRate", rate).apply();
                ExtAudioRecorder recorder = new ExtAudioRecorder();
                recorder.audioRecorder = record;
                recorder.sampleRate = rate;
                recorder.bufferSize = size;
                return recorder;
            }
            // A recorder that failed to initialise is released before the next rate is tried.
            record.release();
        }
        return null;
    }

    public void setOutputFile(String path) {
        filePath = path;
    }

    public void prepare() {
        try {
            randomAccessWriter = new RandomAccessFile(filePath, "rw");
            // Truncates any earlier take at this path, so a shorter recording leaves no old
            // samples past its end.
            randomAccessWriter.setLength(0);
            payloadSize = 0;
            // A header with payload 0 also leaves the file pointer at byte 44, where samples
            // begin.
            writeHeader();
        } catch (IOException e) {
            Log.e(TAG, "prepare", e);
        }
    }

    public void start() {
        audioRecorder.startRecording();
        recording = true;
        recordingThread = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = audioRecorder.read(buffer, 0, buffer.length);
                    // read returns a byte count or a negative error code; only positive counts are
                    // written, and the loop keeps reading either way.
                    if (read > 0) {
                        try {
                            randomAccessWriter.write(buffer, 0, read);
                            payloadSize += read;
                        } catch (IOException e) {
                            Log.e(TAG, "write", e);
                        }
                    }
                }
            }
        }, TAG);
        recordingThread.start();
    }

    public void stop() {
        // Clearing the flag ends the loop once its current read returns.
        recording = false;
        try {
            // Joining first guarantees every write has finished and payloadSize is final before
            // the header is rewritten.
            recordingThread.join();
            audioRecorder.stop();
            writeHeader();
            randomAccessWriter.close();
        } catch (InterruptedException | IOException e) {
            Log.e(TAG, "stop", e);
        }
    }

    public void release() {
        audioRecorder.release();
    }

    private void writeHeader() throws IOException {
        // Canonical PCM WAV fields in order: RIFF size 36 plus data bytes, fmt size 16, format 1,
        // 1 channel, sample rate, byte rate (88200 at 44100 Hz), block align 2, 16 bits, then the
        // data byte count.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + payloadSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(payloadSize);
        randomAccessWriter.seek(0);
        randomAccessWriter.write(header.array());
        // Moves the pointer back to the end of the data, so later writes append instead of
        // overwriting the header.
        randomAccessWriter.seek(44 + payloadSize);
    }
}
