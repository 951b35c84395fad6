/*
 * ImageView that takes its width from the layout and sets its height to the drawable's
 * proportional height plus a further quarter, which leaves 25% extra space below the image. With
 * no drawable it measures like a plain ImageView.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapTo1p5Width extends ImageView {

    public ProportionalImageViewSnapTo1p5Width(Context context) {
        super(context);
    }

    public ProportionalImageViewSnapTo1p5Width(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ProportionalImageViewSnapTo1p5Width(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable b = getDrawable();
        if (b != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int imageHeight = b.getIntrinsicHeight();
            int imageWidth = b.getIntrinsicWidth();
            // Integer division runs before the float conversion, so the fraction is dropped.
            // Example: width 1080 with an 800×600 drawable gives 1080*600/800 = 810. A drawable
            // with intrinsic width 0 throws ArithmeticException.
            float normalHeight = (width * imageHeight) / imageWidth;
            float buttomHeight = 0.25F * normalHeight;
            // 810 + 202.5 = 1012.5, truncated to 1012. The height spec's size and mode are not
            // checked, so the parent's limit is not applied.
            int height = (int) (normalHeight + buttomHeight);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
