/*
 * ImageView that takes its height from the layout and sets its width from the drawable's aspect
 * ratio, so the image fills the height without distortion; with no drawable it measures like a
 * plain ImageView.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapToHeight extends ImageView {

    public ProportionalImageViewSnapToHeight(Context context) {
        super(context);
    }

    public ProportionalImageViewSnapToHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ProportionalImageViewSnapToHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable b = getDrawable();
        if (b != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Multiplies before dividing to keep integer precision. Example: height 600 with an
            // 800×600 drawable gives 800. The width spec is ignored, and an intrinsic height of 0
            // throws ArithmeticException.
            int width = b.getIntrinsicWidth() * height / b.getIntrinsicHeight();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
