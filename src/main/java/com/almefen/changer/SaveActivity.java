/*
 * Reads the effect id and the action type from the starting intent. When the save button is
 * tapped, the native engine renders the current recording into the recordings folder and the file
 * is handed to the chosen action. After every action the screen starts EffectsActivity again with
 * the same effect id and then finishes, so the user returns to the effects list.
 */
package com.almefen.changer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.almefen.changer.helpers.FileHelper;
import com.almefen.changer.helpers.RingtoneSeter;

import java.io.File;

/**
 * Saves the current recording through effect currentEffectId under a name the user gives, then
 * does what "type" asks: 0 save only, 1 share, 2 set as ringtone, 3 set as notification sound.
 */
public class SaveActivity extends Activity {

    EditText nameE;
    int currentEffectId;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // A missing extra defaults to 0, which selects the first effect and the save-only action.
        currentEffectId = getIntent().getIntExtra("currentEffectId", 0);
        type = getIntent().getIntExtra("type", 0);
        nameE = findViewById(R.id.nameE);
        findViewById(R.id.saveB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecording();
            }
        });
    }

    public void saveRecording() {
        String name = nameE.getText().toString();
        // An empty name stops here with a toast: nothing is written and the screen stays open.
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.emptyName), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name gets ".wav" appended, so "ring" becomes ring.wav in the recordings folder.
        File file = new File(FileHelper.getSaveFilePath(this, name + ".wav"));
        // The source is always current.wav. The rate is the one the recorder stored when it picked
        // a microphone rate, or 44100 if none was stored; the int widens to the native float
        // parameter.
        save(FileHelper.getFilePath(this), file.getAbsolutePath(), getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("sampleRate", 44100), currentEffectId);
        if (type == 0) {
            Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
        } else if (type == 1) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(share, getString(R.string.shareTitle)));
        } else {
            // Type 2 is RingtoneSeter's mode 0 (ringtone), type 3 its mode 1 (notification).
            RingtoneSeter.setRingtoneFromExternalStorage(this, type - 2, file);
        }
        // This runs after every type, so the effect id goes back to the effects screen whatever
        // action was taken.
        Intent intent = new Intent(SaveActivity.this, EffectsActivity.class);
        intent.putExtra("currentEffectId", currentEffectId);
        startActivity(intent);
        finish();
    }

    /**
     * Implemented in the native library loaded below, so that library must be loaded before the
     * first call. The arguments are the source path, the destination path, the sample rate and the
     * effect index.
     */
    private native void save(String file, String saveFile, float sampleRate, int effect);

    static {
        // The C++ runtime library is loaded before the app's own native library.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("mylibrary");
    }
}
