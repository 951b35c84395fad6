/*
 * ImageView that takes its width from the layout and sets its height from the drawable's aspect
 * ratio, so the image fills the width without distortion; with no drawable it measures like a
 * plain ImageView.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapToWidth extends ImageView {

    public ProportionalImageViewSnapToWidth(Context context) {
        super(context);
    }

    public ProportionalImageViewSnapToWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ProportionalImageViewSnapToWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable b = getDrawable();
        if (b != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplies before dividing so less precision is lost. Example: width 1080 with an
            // 800×600 drawable gives 810. The height spec is ignored, and an intrinsic width of 0
            // throws ArithmeticException.
            int height  = (b.getIntrinsicHeight() * width) / b.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
