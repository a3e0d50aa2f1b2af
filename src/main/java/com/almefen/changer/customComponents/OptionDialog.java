/*
 * Builds an action dialog for one list row. When myRecordings is true it hides the save button and
 * shows the rename area; otherwise it does the reverse, so the same dialog serves the effects list
 * and the saved-recordings list. All six buttons share one click handler, which maps the tapped
 * view id to a listener call carrying the row id given at construction. The listener must be set
 * before a button is tapped, and setEffectTitle fills the name field.
 */
package com.almefen.changer.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.almefen.changer.R;

public class OptionDialog extends Dialog {

    public interface OptionDialogInterface {
        void clickOnShare(int effectId);

        void clickOnSave(int effectId);

        void clickAsRingtone(int effectId);

        void clickAsNotific(int effectId);

        void clickRename(int effectId, String name);

        void clickDelete(int effectId);
    }

    private OptionDialogInterface listener;
    private EditText nameE;

    public OptionDialog(Context context, boolean myRecordings, final int id) {
        super(context);
        setContentView(R.layout.dialog_option);
        nameE = findViewById(R.id.nameE);
        findViewById(R.id.saveB).setVisibility(myRecordings ? View.GONE : View.VISIBLE);
        findViewById(R.id.renameL).setVisibility(myRecordings ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int button = v.getId();
                if (button == R.id.shareB) {
                    listener.clickOnShare(id);
                } else if (button == R.id.saveB) {
                    listener.clickOnSave(id);
                } else if (button == R.id.ringtoneB) {
                    listener.clickAsRingtone(id);
                } else if (button == R.id.notificationB) {
                    listener.clickAsNotific(id);
                } else if (button == R.id.deleteB) {
                    listener.clickDelete(id);
                } else if (nameE.getText().length() == 0) {
                    Toast.makeText(getContext(), R.string.emptyName, Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is not dismissed here, so what happens to it after a rename is
                    // left to the listener.
                    listener.clickRename(id, nameE.getText().toString());
                }
            }
        };
        // renameB must stay in this list, because the handler's final branch is the only path to a
        // rename.
        int[] buttons = {R.id.shareB, R.id.saveB, R.id.ringtoneB, R.id.notificationB, R.id.renameB, R.id.deleteB};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(click);
        }
    }

    public void setListener(OptionDialogInterface listener) {
        this.listener = listener;
    }

    /**
     * Seeds the rename field; a rename passes whatever the field holds when the button is tapped.
     */
    public void setEffectTitle(String title) {
        nameE.setText(title);
    }
}
