/*
 * ImageView that takes its width from the layout and sets its height to the drawable's
 * proportional height plus a third more over 3.75, that is about 1.267 times that height. With no
 * drawable it measures like a plain ImageView.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapTo1point2Width extends ImageView {

    public ProportionalImageViewSnapTo1point2Width(Context context) {
        super(context);
    }

    public ProportionalImageViewSnapTo1point2Width(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ProportionalImageViewSnapTo1point2Width(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable b = getDrawable();
        if (b != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int imageHeight = b.getIntrinsicHeight();
            int imageWidth = b.getIntrinsicWidth();
            // Integer division happens before the widening to double, so the fraction is lost.
            // Example: width 1080 with an 800×600 drawable gives 810.
            double normalHeight = (width * imageHeight) / imageWidth;
            double buttomHeight = normalHeight/3.75;
            // 810 + 810/3.75 = 810 + 216 = 1026. The height spec is ignored, so the parent's
            // height limit does not apply.
            int height = (int) (normalHeight + buttomHeight);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
