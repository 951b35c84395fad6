/*
 * Shows a background bitmap with a semi-opaque overlay drawn on top. A shape bitmap, moved,
 * rotated and scaled by touch gestures, punches a hole in that overlay. The three gesture
 * listeners only update the focus, rotation and scale fields. onDraw redraws itself every frame,
 * rebuilds the overlay from its default, cuts the shape out at the current transform and draws the
 * result. grabShapeBitmap then combines the background with the overlay as it stood after the last
 * draw.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.touchgestures.MoveGestureDetector;
import com.fenbeto.firstbirthdaycardmaker.touchgestures.RotateGestureDetector;

public class CustomImageView extends ImageView {
    Context m_context;
    Bitmap back_bitmap, front_bitmap,overlay, overlayDefault;
    private Paint imagePaintTrans, pTouch, paintAlpha;
    Canvas c2;
    Matrix defToScreenMatrix, rotator;
    Bitmap temp;
    /**
     * Starting scale for the shape; the scale listener keeps it within 0.1 to 10.
     */
    private float mScaleFactor = 0.5f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float mAngle;
    private int mWidth, mHeight;
    private RectF screenRect = new RectF(0, 0, 0, 0);
    private RectF defaultRect = new RectF(0, 0, 0, 0);
    private MoveGestureDetector mMoveDetector;

    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only this constructor creates the bitmaps, matrices, detectors and paints that onMeasure,
     * onDraw and onTouchEvent use.
     */
    public CustomImageView(Context context, Bitmap back_bitmap, Bitmap front_bitmap) {
        super(context);
        this.back_bitmap = back_bitmap;
        this.front_bitmap = front_bitmap;
        m_context = context;
        defToScreenMatrix = new Matrix();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
        imagePaintTrans = new Paint();
        imagePaintTrans.setAntiAlias(true);
        imagePaintTrans.setAlpha(50);
        overlayDefault = BitmapFactory.decodeResource(getResources(), R.drawable.custom_image_overlay);
        // The overlay is scaled to the background's size, so both share pixel coordinates and can
        // go through the same defToScreenMatrix.
        overlayDefault = Bitmap.createScaledBitmap(overlayDefault, back_bitmap.getWidth(), back_bitmap.getHeight(), true);
        // A mutable copy is needed because c2 draws into it, while overlayDefault stays untouched
        // for restoring each frame.
        overlay = overlayDefault.copy(Bitmap.Config.ARGB_8888, true);
        c2 = new Canvas(overlay);
        paintAlpha = new Paint();
        // Alpha 200 of 255 lets the background show faintly through the overlay.
        paintAlpha.setAlpha(200);
        pTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT clears the destination wherever the source is opaque, so drawing the shape with
        // this paint erases that area of the overlay.
        pTouch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        pTouch.setAntiAlias(true);
        rotator = new Matrix();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Here we discover our actual width & height on the screen
        // then set our drawing rectangle accordingly
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        screenRect.set(0, 0, mWidth, mHeight);
        defaultRect.set(0, 0, back_bitmap.getWidth(), back_bitmap.getHeight());
        // CENTER scales uniformly and centres the result. For example, a 1000x500 bitmap in a
        // 500x500 view is scaled by 0.5 to 500x250 and moved down by 125.
        defToScreenMatrix.setRectToRect(defaultRect, screenRect, Matrix.ScaleToFit.CENTER);

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the gesture detectors inspect all events.
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The gesture listeners never call invalidate, so this call keeps frames coming and makes
        // gesture changes visible.
        invalidate();
        canvas.drawBitmap(back_bitmap, defToScreenMatrix, null);
        // Covers the previous frame's hole before a new one is punched, so holes do not pile up.
        c2.drawBitmap(overlayDefault, 0, 0, null);
        // The steps run in order: rotate about the shape's origin, then translate, then scale
        // everything. The translation is scaled too; a focus of (100,0) at scale 0.5 puts the
        // shape's origin at (50,0) in overlay pixels.
        rotator.reset();
        rotator.postRotate(mRotationDegrees);
        rotator.postTranslate(mFocusX, mFocusY);
        rotator.postScale(mScaleFactor, mScaleFactor);
        // Punch the shape out of the overlay
        c2.drawBitmap(front_bitmap, rotator, pTouch);
        canvas.drawBitmap(overlay, defToScreenMatrix, paintAlpha);

    }

    /**
     * DST_ATOP keeps the overlay's alpha. With an opaque background, background pixels stay where
     * the overlay is opaque and become transparent where the shape was punched out. The result
     * reflects the last onDraw.
     */
    public Bitmap grabShapeBitmap() {
        Bitmap b = back_bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        p.setAntiAlias(true);
        c.drawBitmap(overlay, 0, 0, p);
        return b;
    }

    /**
     * The new shape takes effect on the next draw, using the current focus, rotation and scale.
     */
    public void setShapeBitmap(Bitmap newShapeBitmap) {
        front_bitmap = newShapeBitmap;
        invalidate();

    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so the shape turns opposite to the sign that the detector
            // reports.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

}
