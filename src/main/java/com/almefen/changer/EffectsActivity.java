package com.almefen.changer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.almefen.changer.Effects.models.EffectItem;
import com.almefen.changer.adapters.EffectsArrayAdapter;
import com.almefen.changer.customComponents.OptionDialog;
import com.almefen.changer.helpers.FileHelper;

import java.util.ArrayList;

import org.fmod.FMOD;

/**
 * Plays the current recording through native effects. A row's list position is also the native
 * button id and sound id passed to buttonDown.
 */
public class EffectsActivity extends Activity implements EffectsArrayAdapter.EffectClickInterface, OptionDialog.OptionDialogInterface {

    ListView effectLists;
    ArrayList<EffectItem> effects = new ArrayList<EffectItem>();
    int numOfEffect = 24;
    int currentEffect = 0;
    String effectsName[];
    String effectsImage[];
    EffectsArrayAdapter adapter;
    RelativeLayout myRecordingsR;
    RelativeLayout recordNewR;
    private Thread mThread;
    private CountDownTimer startTimer;
    private SharedPreferences mPrefs;
    ProgressBar progressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        // With no current recording there is nothing to play, so it finishes before FMOD or the
        // list is set up.
        if(!FileHelper.checkIfCurrentRecordingExist(this)){
            finish();
            return;
        }

        progressBar1 = findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.VISIBLE);
        AdHelper.getInstance(EffectsActivity.this).showAppStartInterstitial();
        AdHelper.getInstance(EffectsActivity.this).showStickee(EffectsActivity.this);

        // FMOD is initialised before the native worker thread starts, and onDestroy closes it only
        // after that thread is joined.
        FMOD.init(this);
        myRecordingsR = findViewById(R.id.myRecordingsR);
        myRecordingsR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EffectsActivity.this, MyRecordingsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        recordNewR = findViewById(R.id.recordNewR);
        recordNewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EffectsActivity.this, RecordingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        effectsName = getResources().getStringArray(R.array.effectsName);
        effectsImage = getResources().getStringArray(R.array.effectsImage);

        // Build the items shown in the ListView
        for (int i = 0; i < effectsName.length; i++) {
            // Rows follow effectsName order, so effectsImage needs at least as many entries. An
            // image name with no matching drawable gives resource id 0.
            effects.add(new EffectItem(getResources().getIdentifier(effectsImage[i], "drawable", getPackageName()), effectsName[i]));
        }
        adapter = new EffectsArrayAdapter(this, effects);
        adapter.setListener(this);
        effectLists = findViewById(R.id.effectLists);
        // The list stays hidden until the countdown finishes and the native worker is started, so
        // no row can be played before then.
        effectLists.setVisibility(View.INVISIBLE);
        effectLists.setAdapter(adapter);

        // The worker starts after 1000 ms normally, or 3000 ms when the intent carries any extras,
        // even without currentEffectId.
        int startDelay = 1000;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int currentEffectId = 0;
            if (extras.containsKey("currentEffectId")) {
                currentEffectId = extras.getInt("currentEffectId");
            }
            startDelay = 3000;
            // Scrolls to the given row, or to row 0 when the key is absent.
            effectLists.setSelection(currentEffectId);
        }

        // Only onFinish matters; the ticks do nothing.
        startTimer = new CountDownTimer(startDelay, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // A freshly created Thread is never alive, so start always runs here.
                mThread = new Thread(mainRun, "Example Main");
                if (!mThread.isAlive()) {
                    mThread.start();
                }
                setStateCreate();
                progressBar1.setVisibility(View.GONE);
                effectLists.setVisibility(View.VISIBLE);
            }
        }.start();


        AdHelper.getInstance(EffectsActivity.this).addBanner(findViewById(R.id.adsdkContent));

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.getInstance(EffectsActivity.this).onResume();
    }

    /**
     * Worker body. Native main gets the recording path and the stored "sampleRate", 44100 when
     * unset, widened to float. onDestroy blocks on join until main returns.
     */
    Runnable mainRun = new Runnable() {
        public void run() {
            mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            main(FileHelper.getFilePath(EffectsActivity.this), mPrefs.getInt("sampleRate", 44100));
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        setStateStart();
    }

    @Override
    protected void onStop() {
        // Sends the same 500/500 down-up pair as clickStopButton before native state is stopped.
        buttonDown(500, 500);
        buttonUp(500);
        setStateStop();
        super.onStop();
        AdHelper.getInstance(EffectsActivity.this).onStop();
    }

    @Override
    protected void onDestroy() {
        // Native state is stopped and destroyed before the join, so the worker's main can return.
        setStateStop();
        setStateDestroy();
        if (startTimer != null) {
            startTimer.cancel();
        }

        try {
            // mThread is null if the countdown never finished; then there is nothing to join. An
            // interrupt is ignored and FMOD.close still runs.
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
        }

        FMOD.close();
        super.onDestroy();
    }

    @Override
    public void clickPlayButton(int id) {
        // Exactly one row, the one at id, is marked playing before the native down-up pair is
        // sent.
        for (int i = 0; i < effects.size(); i++) {
            if (i == id) {
                effects.get(i).setPlaying(true);
            } else {
                effects.get(i).setPlaying(false);
            }
        }

        buttonDown(id, id);
        buttonUp(id);
        adapter.notifyDataSetChanged();
    }

    public void setStop() {
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setPlaying(false);
        }
    }

    public void updateScreen(final String message) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }

        });
    }

    @Override
    public void clickStopButton() {
        buttonDown(500, 500);
        buttonUp(500);
    }

    @Override
    public void clickOptionButton(int id) {
        OptionDialog dialog = new OptionDialog(EffectsActivity.this, false, id);
        dialog.setListener(this);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * These are resolved from the native libraries loaded in the static block.
     */
    private native void main(String file, float sampleRate);

    private native void save(String file, String saveFile, float sampleRate, int effect);

    private native String getButtonLabel(int buttonId);

    private native void buttonDown(int buttonId, int soundId);

    private native void buttonUp(int buttonId);

    private native void setStateCreate();

    private native void setStateStart();

    private native void setStateStop();

    private native void setStateDestroy();

    static {
        // Each FMOD pair is tried in turn and a missing library is ignored, so whichever pair is
        // packaged loads. stlport_shared and mylibrary are loaded with no catch, so if either is
        // absent the class fails to initialise.
        try {
            System.loadLibrary("fmodD");
            System.loadLibrary("fmodstudioD");
        } catch (UnsatisfiedLinkError e) {
        }
        try {
            System.loadLibrary("fmodL");
            System.loadLibrary("fmodstudioL");
        } catch (UnsatisfiedLinkError e) {
        }
        try {
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
        } catch (UnsatisfiedLinkError e) {
        }
        System.loadLibrary("stlport_shared");
        System.loadLibrary("mylibrary");

    }

    @Override
    public void clickOnShare(int effectId) {
        // The "type" extra tells SaveActivity the action: 1 here, 0 from clickOnSave, 2 from
        // clickAsRingtone, 3 from clickAsNotific. This activity then finishes.
        Intent intent = new Intent(EffectsActivity.this, SaveActivity.class);
        intent.putExtra("currentEffectId", effectId);
        intent.putExtra("type",1);
        startActivity(intent);
        finish();
    }

    @Override
    public void clickOnSave(int effectId) {
        Intent intent = new Intent(EffectsActivity.this, SaveActivity.class);
        intent.putExtra("currentEffectId", effectId);
        intent.putExtra("type",0);
        startActivity(intent);
        finish();
    }

    @Override
    public void clickAsRingtone(int effectId) {
        Intent intent = new Intent(EffectsActivity.this, SaveActivity.class);
        intent.putExtra("currentEffectId", effectId);
        intent.putExtra("type",2);
        startActivity(intent);
        finish();
    }

    @Override
    public void clickAsNotific(int effectId) {
        Intent intent = new Intent(EffectsActivity.this, SaveActivity.class);
        intent.putExtra("currentEffectId", effectId);
        intent.putExtra("type",3);
        startActivity(intent);
        finish();
    }

    @Override
    public void clickRename(int effectId, String name) {

    }

    @Override
    public void clickDelete(int effectId) {

    }
}
