package com.almefen.changer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.almefen.changer.customComponents.AutoResizeTextView;
import com.almefen.changer.helpers.ExtAudioRecorder;
import com.almefen.changer.helpers.FileHelper;
import com.almefen.changer.helpers.FontsHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Records to the current-recording path shown by FileHelper, for about two minutes at most, then
 * opens EffectsActivity.
 */
public class RecordingActivity extends Activity {

    ImageView micI;
    AutoResizeTextView timeT;
    AutoResizeTextView recordingInfo;
    FontsHelper font;
    LinearLayout containerL;
    DisplayMetrics metrics;
    ExtAudioRecorder extAudioRecorder;
    Animation scaleUp;
    Animation scaleDown;
    Timer recordingTimer;
    TimerTask recordingTimerTask;
    int recordingTime;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.getInstance(RecordingActivity.this).showAppStartInterstitial();
        AdHelper.getInstance(RecordingActivity.this).showStickee(RecordingActivity.this);
        // Keeps the screen on while recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_recording);
        font = new FontsHelper(this);
        micI = findViewById(R.id.micI);
        progressBar = findViewById(R.id.progressBar);
        timeT = findViewById(R.id.timeT);
        timeT.setTypeface(font.font);
        recordingInfo = findViewById(R.id.recordingInfo);
        recordingInfo.setTypeface(font.font);
        metrics = this.getResources().getDisplayMetrics();
        // On screens under 480 px tall the spacer collapses to 10 px wide, 0 tall, weight 0.
        if(metrics.heightPixels < 480){
            View emptyView = findViewById(R.id.emptyView1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10,0,0);
            emptyView.setLayoutParams(layoutParams);
            if(metrics.heightPixels < 400) {
                emptyView = findViewById(R.id.emptyView1);
                emptyView.setLayoutParams(layoutParams);
            }
        }
        containerL = findViewById(R.id.containerL);
        containerL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        recordingTimer = new Timer();
        recordingTimerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer thread once a second. The first run is immediate, so the
                // display starts at 0:01.
                recordingTime++;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setProgress(recordingTime);
                      // For example, 75 s shows "1:15" and 65 s shows "1:05", with seconds padded
                      // to two digits.
                      int minutes = recordingTime / 60;
                        int seconds = recordingTime - minutes*60;
                        if(seconds < 10){
                            timeT.setText(String.valueOf(minutes)+":0"+String.valueOf(seconds));
                        }else{
                            timeT.setText(String.valueOf(minutes)+":"+String.valueOf(seconds));
                        }
                    }

                });

                // At the 121st tick, about 120 s after start, the timer is cancelled and recording
                // ends.
                if (recordingTime >= 121) {
                    recordingTimer.cancel();
                    recordingTimer = null;
                    stopRecording();
                }
            }
        };
        recordingTimer.schedule(recordingTimerTask, 0, 1000);

        // scaleDown and scaleUp start each other when they end, giving a continuous pulse. scaleUp
        // is read only when the callback runs, after it has been assigned.
        scaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);
        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                micI.startAnimation(scaleUp);
            }
        });
        scaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                micI.startAnimation(scaleDown);
            }
        });

        micI.startAnimation(scaleDown);
        extAudioRecorder = ExtAudioRecorder.getInstanse(this, false);
        // This is the same path EffectsActivity checks and passes to native main. prepare must
        // come before start.
        extAudioRecorder.setOutputFile(FileHelper.getFilePath(this));
        extAudioRecorder.prepare();
        extAudioRecorder.start();

        AdHelper.getInstance(RecordingActivity.this).addBanner(findViewById(R.id.adsdkContent));
    }

    /**
     * Stops and releases the recorder, then opens the effects screen and finishes this one, once.
     */
    public synchronized void stopRecording() {
        if (isFinishing()) {
            return;
        }
        if (extAudioRecorder != null) {
            extAudioRecorder.stop();
            extAudioRecorder.release();
            extAudioRecorder = null;
        }
        Intent intent = new Intent(RecordingActivity.this, EffectsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdHelper.getInstance(RecordingActivity.this).onStop();
        // Only the timer stops here. The recorder is stopped only by stopRecording or onDestroy.
        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (extAudioRecorder != null) {
            extAudioRecorder.stop();
            extAudioRecorder.release();
            extAudioRecorder = null;
        }
        super.onDestroy();
    }

    /**
     * Back ends the recording and goes to effects instead of just closing.
     */
    public void onBackPressed() {
        stopRecording();
    }

}
