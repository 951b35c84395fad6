package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView of a text item; it draws an outline of the set colour and width around its letters.
 */
public class TextViewCustom extends AppCompatTextView {
    private int outlineColor;
    private int outlineSize;
    /**
     * True only during the stroke pass of onDraw; while it is set, invalidate does nothing.
     */
    private boolean drawingOutline;

    public TextViewCustom(Context context) {
        super(context);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    public void setOutlineSize(int size) {
        outlineSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineSize > 0) {
            // The outline is the letters stroked in the outline colour, then the fill drawn over it.
            // The colour swaps below must not ask for another draw (see invalidate).
            drawingOutline = true;
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            // The Paint belongs to the view, so its style must go back to FILL, or the fill pass
            // below would draw strokes too.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineSize);
            // setTextColor calls invalidate, and drawingOutline keeps that from scheduling another
            // draw from inside onDraw.
            setTextColor(outlineColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            // Restores the whole ColorStateList, not only the current colour, so the text keeps
            // its colours for each state.
            setTextColor(textColors);
            drawingOutline = false;
        }
        // The fill is drawn over the stroke, which is centred on the letter edges, so only the
        // outer half shows: width 4 shows 2 px.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }
}
