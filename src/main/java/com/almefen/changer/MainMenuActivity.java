package com.almefen.changer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.system.c_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.almefen.changer.customComponents.AutoResizeTextView;
import com.almefen.changer.helpers.FileHelper;
import com.almefen.changer.helpers.FontsHelper;

/**
 * Entry menu. The record button opens effects when a current recording exists, and recording
 * otherwise.
 */
public class MainMenuActivity extends Activity {

    FontsHelper fonts;

    LinearLayout containerL;

    ImageView startRecordI;
    ImageView myRecordI;

    AutoResizeTextView startRecordT;
    AutoResizeTextView myRecordT;
    boolean currentRecordingExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        AdHelper.getInstance(MainMenuActivity.this).showAppStartInterstitial();
        AdHelper.getInstance(MainMenuActivity.this).showStickee(MainMenuActivity.this);
        fonts = new FontsHelper(this);

        containerL = findViewById(R.id.containerL);

        startRecordI = findViewById(R.id.startRecordI);
        myRecordI = findViewById(R.id.myRecordI);

        myRecordT = findViewById(R.id.myRecordT);
        startRecordT = findViewById(R.id.startRecordT);
        myRecordT.setTypeface(fonts.font);
        startRecordT.setTypeface(fonts.font);


        // The banner is added after the layout is inflated, because it needs the adsdkContent
        // view.
        AdHelper.getInstance(MainMenuActivity.this).addBanner(findViewById(R.id.adsdkContent));
    }


    @Override
    protected void onResume() {
        c_2.a(this);

        super.onResume();
        AdHelper.getInstance(MainMenuActivity.this).onResume();
        // Checked again on every resume, so coming back after recording updates both the label and
        // where the button leads.
        currentRecordingExist = FileHelper.checkIfCurrentRecordingExist(this);
        if (currentRecordingExist) {
            startRecordT.setText(getString(R.string.currentRecording));
        } else {
            startRecordT.setText(getString(R.string.startRecording));
        }


        // The listeners are set again on each resume. They read currentRecordingExist when
        // clicked, not when set.
        startRecordI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentRecordingExist) {
                    openEffectsActivity();
                } else {
                    openRecordingActivity();
                }


            }
        });
        myRecordI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openMyRecordingsActivity();
            }
        });
        myRecordT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyRecordingsActivity();
            }
        });
        startRecordT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentRecordingExist) {
                    openEffectsActivity();
                } else {
                    openRecordingActivity();
                }
            }
        });
    }


    public void openRecordingActivity() {

        String state = Environment.getExternalStorageState();
        // Each navigation needs external storage mounted. Otherwise a toast is shown and the menu
        // stays.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MainMenuActivity.this, RecordingActivity.class);
            startActivity(intent);

        } else {
            // External storage is not available
            Toast.makeText(MainMenuActivity.this, getString(R.string.external_storage_message), Toast.LENGTH_LONG).show();
        }
    }

    public void openMyRecordingsActivity() {

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MainMenuActivity.this, MyRecordingsActivity.class);
            startActivity(intent);

        } else {
            // External storage is not available
            Toast.makeText(MainMenuActivity.this, getString(R.string.external_storage_message), Toast.LENGTH_LONG).show();
        }
    }

    public void openEffectsActivity() {

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MainMenuActivity.this, EffectsActivity.class);
            startActivity(intent);

        } else {
            // External storage is not available
            Toast.makeText(MainMenuActivity.this, getString(R.string.external_storage_message), Toast.LENGTH_LONG).show();
        }
    }

    public void onBackPressed() {
        // The interstitial is requested before super, which finishes the activity.
        AdHelper.getInstance(MainMenuActivity.this).showInterstitalForActionName("clickBack");
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdHelper.getInstance(MainMenuActivity.this).onStop();
    }
}
