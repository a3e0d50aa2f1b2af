/*
 * Binds EffectItem rows to the effect_row layout and forwards each row's buttons to one
 * EffectClickInterface listener, passing the row position. The play button's label and its action
 * both follow the item's playing flag: a playing row stops, and any other row asks the listener to
 * play that position. Labels change when a flag is set and notifyDataSetChanged redraws the rows.
 * The listener must be set before any button is tapped.
 */
package com.almefen.changer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.changer.Effects.models.EffectItem;
import com.almefen.changer.R;

import java.util.ArrayList;

public class EffectsArrayAdapter extends ArrayAdapter<EffectItem> {

    /**
     * The ids passed to these callbacks are row positions in this adapter.
     */
    public interface EffectClickInterface {
        void clickPlayButton(int id);

        void clickStopButton();

        void clickOptionButton(int id);
    }

    private EffectClickInterface listener;

    public EffectsArrayAdapter(Context context, ArrayList<EffectItem> effects) {
        super(context, R.layout.effect_row, effects);
    }

    public void setListener(EffectClickInterface listener) {
        this.listener = listener;
    }

    /**
     * Changes the title in place and redraws the list; position must lie within the adapter's
     * items.
     */
    public void rename(String title, int position) {
        getItem(position).setTitle(title);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, so every view below is reset, click listeners
        // included, to match this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.effect_row, parent, false);
        }
        final EffectItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.effectI)).setImageResource(item.getImage());
        ((TextView) convertView.findViewById(R.id.effectT)).setText(item.getTitle());
        Button playB = convertView.findViewById(R.id.playB);
        // A recycled row may still show the label of its earlier item, so the text is set on every
        // bind.
        playB.setText(item.isPlaying() ? R.string.stop : R.string.play);
        playB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the button is clicked, not when the row is bound, so a row
                // that stopped after it was drawn sends a play request.
                if (item.isPlaying()) {
                    // The stop callback does not clear the row, so it is cleared here.
                    item.setPlaying(false);
                    notifyDataSetChanged();
                    listener.clickStopButton();
                } else {
                    listener.clickPlayButton(position);
                }
            }
        });
        convertView.findViewById(R.id.optionsB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickOptionButton(position);
            }
        });
        return convertView;
    }
}
