package com.almefen.changer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.almefen.changer.Effects.models.EffectItem;
import com.almefen.changer.adapters.EffectsArrayAdapter;
import com.almefen.changer.customComponents.OptionDialog;
import com.almefen.changer.helpers.FileHelper;
import com.almefen.changer.helpers.RingtoneSeter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists saved recordings. Row index effectId indexes both myRecordings and effects, so the two
 * lists must stay aligned.
 */
public class MyRecordingsActivity extends Activity implements EffectsArrayAdapter.EffectClickInterface, OptionDialog.OptionDialogInterface {
    ListView effectLists;
    ArrayList<EffectItem> effects = new ArrayList<EffectItem>();
    EffectsArrayAdapter adapter;
    ArrayList<File> myRecordings;
    MediaPlayer mp;
    OptionDialog dialog;
    RelativeLayout recordNewR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the effects layout, which provides recordNewR and effectLists.
        setContentView(R.layout.activity_effects);
        recordNewR = findViewById(R.id.recordNewR);
        recordNewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRecordingsActivity.this, RecordingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AdHelper.getInstance(MyRecordingsActivity.this).showAppStartInterstitial();
        AdHelper.getInstance(MyRecordingsActivity.this).showStickee(MyRecordingsActivity.this);
        // An idle player exists from the start, so isPlaying can be checked before anything is
        // played.
        mp = new MediaPlayer();
        myRecordings = FileHelper.getListFiles(this);


        for (int i = 0; i < myRecordings.size(); i++) {
            // replace removes every ".wav" in the name, not only the suffix: "a.wav.wav" becomes
            // "a". Image id 0 means no drawable.
            effects.add(new EffectItem(0, myRecordings.get(i).getName().replace(".wav", "")));
        }
        adapter = new EffectsArrayAdapter(this, effects);
        adapter.setListener(this);
        effectLists = findViewById(R.id.effectLists);
        effectLists.setAdapter(adapter);

        AdHelper.getInstance(MyRecordingsActivity.this).addBanner(findViewById(R.id.adsdkContent));
    }


    @Override
    public void clickPlayButton(int id) {
        for (int i = 0; i < effects.size(); i++) {
            if (i == id) {
                effects.get(i).setPlaying(true);
            } else {
                effects.get(i).setPlaying(false);
            }
        }
        adapter.notifyDataSetChanged();

        // The previous player is stopped and released, and a new one made for the chosen file each time.
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
        mp = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(myRecordings.get(id).getAbsolutePath())));
        mp.setVolume(100, 100);
        // When playback ends, every row is cleared back to not playing.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                for (int i = 0; i < effects.size(); i++) {
                    effects.get(i).setPlaying(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        mp.start();
    }

    @Override
    public void clickStopButton() {
        AdHelper.getInstance(MyRecordingsActivity.this).showInterstitalForActionName("clickStopButton");
        if (mp.isPlaying()) {
            mp.stop();
        }
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setPlaying(false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickOptionButton(int id) {
        // Kept in a field because the option callbacks dismiss it.
        dialog = new OptionDialog(MyRecordingsActivity.this, true, id);
        dialog.setEffectTitle(effects.get(id).getTitle());
        dialog.setListener(this);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void clickOnShare(int effectId) {
        dialog.dismiss();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + myRecordings.get(effectId).getAbsolutePath()));
        // Request code 555 is matched in onActivityResult to show an interstitial after the
        // chooser returns, whatever the result code.
        startActivityForResult(Intent.createChooser(share, getString(R.string.shareTitle)), 555);

    }

    @Override
    public void clickOnSave(int effectId) {

    }

    @Override
    public void clickAsRingtone(int effectId) {
        dialog.dismiss();
        // Mode 0 here and 1 in clickAsNotific tell RingtoneSeter which use to set.
        RingtoneSeter.setRingtoneFromExternalStorage(MyRecordingsActivity.this, 0, myRecordings.get(effectId));
        AdHelper.getInstance(MyRecordingsActivity.this).showInterstitalForActionName("clickAsRingtone");
    }

    @Override
    public void clickAsNotific(int effectId) {
        dialog.dismiss();
        RingtoneSeter.setRingtoneFromExternalStorage(MyRecordingsActivity.this, 1, myRecordings.get(effectId));
        AdHelper.getInstance(MyRecordingsActivity.this).showInterstitalForActionName("clickAsNotific");
    }

    @Override
    public void clickRename(int effectId, String newName) {
        dialog.dismiss();
        File from = myRecordings.get(effectId);
        // The target is newName plus ".wav" in the save directory, and must not exist. Only a done
        // rename replaces the myRecordings entry, so later play, share and delete use the new path.
        File to = new File(FileHelper.getSaveFilePath(MyRecordingsActivity.this, newName+".wav"));
        if (!to.exists() && from.renameTo(to)) {
            effects.get(effectId).setTitle(newName);
            adapter.rename(newName, effectId);
            myRecordings.set(effectId, to);
            adapter.notifyDataSetChanged();
        }
        AdHelper.getInstance(MyRecordingsActivity.this).showInterstitalForActionName("clickRename");
    }

    @Override
    public void clickDelete(int effectId) {
        dialog.dismiss();
        File file = myRecordings.get(effectId);
        boolean deleted = file.delete();
        // Rows are removed only after the file is gone. Removal shifts later indexes down by one
        // in both lists.
        if (deleted) {
            myRecordings.remove(effectId);
            adapter.remove(effects.get(effectId));
            adapter.notifyDataSetChanged();
        }
        AdHelper.getInstance(MyRecordingsActivity.this).showInterstitalForActionName("clickDelete");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        if(mp.isPlaying()){
            mp.stop();
        }
    }

    @Override
    protected void onDestroy() {
        mp.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 555) {
            AdHelper.getInstance(MyRecordingsActivity.this).showInterstitalForActionName("clickSave");
        }
    }
}
