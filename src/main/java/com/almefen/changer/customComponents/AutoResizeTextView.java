/*
 * Shrinks a text view's font one pixel at a time until the text fits on one line across the view's
 * width. The size never goes below 8 px and never above the size the view was inflated with. The
 * text is refitted whenever it changes or the width changes.
 */
package com.almefen.changer.customComponents;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8;
    /**
     * The inflated size in pixels, kept as the upper bound; later setTextSize calls do not change
     * it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        resizeText(width);
    }

    private void resizeText(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, so measuring is skipped until onSizeChanged supplies a
        // real width.
        if (maxTextSize == 0 || available <= 0) {
            return;
        }
        // Measuring uses a copy of the paint, so the view's own paint keeps its size until the
        // final setTextSize.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // With a maximum of 20 px and an available width of 200 px, the loop tries 20, 19, 18 and
        // so on, and stops at the first size whose measured text fits, or at 8.
        while (size > MIN_TEXT_SIZE && paint.measureText(getText().toString()) > available) {
            size--;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
