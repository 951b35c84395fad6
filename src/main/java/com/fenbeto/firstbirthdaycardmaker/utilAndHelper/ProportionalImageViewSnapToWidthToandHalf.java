/*
 * ImageView that takes its width from the layout and sets its height to two and a half times the
 * drawable's proportional height, leaving room below the image; with no drawable it measures like
 * a plain ImageView.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapToWidthToandHalf extends ImageView {

    public ProportionalImageViewSnapToWidthToandHalf(Context context) {
        super(context);
    }

    public ProportionalImageViewSnapToWidthToandHalf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ProportionalImageViewSnapToWidthToandHalf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable b = getDrawable();
        if (b != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 with an 800×600 drawable gives normalHeight 810. An intrinsic
            // width of 0 throws ArithmeticException.
            int normalHeight = (b.getIntrinsicHeight() * width) / b.getIntrinsicWidth();
            int buttomHeight = normalHeight/2;
            // 810 + 405 + 810 = 2025. Halving uses integer division, so an odd value loses half a
            // pixel, for example 811 gives 811 + 405 + 811 = 2027. The height spec is ignored.
            int height = normalHeight + buttomHeight + normalHeight;
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
