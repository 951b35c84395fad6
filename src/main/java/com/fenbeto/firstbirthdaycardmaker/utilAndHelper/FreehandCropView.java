package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user trace a closed outline over the bitmap, then masks everything outside it.
 */
public class FreehandCropView extends ImageView implements View.OnTouchListener {
	// Signifies the touch sensitivity
	int DIST = 2;

	// Flag for initial dragging of finger.for ACTION_DOWN, not ACTION_MOVE.
	boolean bfirstpoint = false;
	// Flag to know whether the drawing of path is complete
	boolean flgPathDraw = true;

	// Store the points of drawing the path, they'll be connected by quadratic
	// curves to form a path.
	public static List<Point> points;
	Point mfirstpoint = null;
	Point lastpoint = null;
	Bitmap bb;
	private Paint paint;
	Path path = new Path();
	Context m_context;
	boolean crop = false;

	private RectF screenRect = new RectF(0, 0, 0, 0);
	private RectF defaultRect = new RectF(0, 0, 0, 0);
	Matrix defToScreenMatrix;
	Bitmap m_bitmap;

	private int mWidth, mHeight;

	public FreehandCropView(Context context, Bitmap bitmap) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The drawing cache is what cropImage masks, so it has to be enabled.
		setDrawingCacheEnabled(true);
		m_context = context;
		m_bitmap= bitmap.copy(Bitmap.Config.ARGB_8888,true);
		defToScreenMatrix = new Matrix();
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 5, 10 }, 0));
		paint.setStrokeWidth(5);
		paint.setColor(Color.RED);
		setOnTouchListener(this);

		points = new ArrayList<Point>();
		bfirstpoint = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Here we discover our actual width & height on the screen
		// then set our drawing rectangle accordingly
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		screenRect.set(0, 0, mWidth, mHeight);
		defaultRect.set(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight());
		defToScreenMatrix.setRectToRect(defaultRect, screenRect, Matrix.ScaleToFit.CENTER);

		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(m_bitmap, defToScreenMatrix, null);
		path.reset();
		boolean first = true;
		// Points are taken in pairs as control and end points of quadratic curves, so odd-indexed
		// points are never drawn on their own.
		for (int i = 0; i < points.size(); i += 2) {
			Point point = points.get(i);

			if (first) {
				first = false;
				path.moveTo(point.x, point.y);
			} else if (i < points.size() - 1) {
				Point next = points.get(i + 1);
				path.quadTo(point.x, point.y, next.x, next.y);
			} else {

				lastpoint = points.get(i);
				path.lineTo(point.x, point.y);
			}
		}
		if (crop == false) {
			canvas.drawPath(path, paint);
		}

		// The crop runs during the next draw: the path is clipped on the drawing cache the view
		// is drawn from and everything outside it is cleared.
		if (crop == true) {
			crop = false;
			bb = getDrawingCache(true);
			Canvas c = new Canvas(bb);
			c.clipPath(path, Region.Op.DIFFERENCE);
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OUT);
		}
	}

	/**
	 * Implementation of onTouch for capturing touch info and adding points to
	 * points object
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Each new touch-down throws away any previous outline.
			resetView();
		}
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		if (flgPathDraw) {
			if (bfirstpoint) {
				// Closing near the start snaps the path shut and stops further drawing.
				if (comparepoint(mfirstpoint, point)) {

					points.add(mfirstpoint);
					flgPathDraw = false;
				} else {
					points.add(point);
				}
			} else {
				points.add(point);
			}

			if (bfirstpoint == false) {

				mfirstpoint = point;
				bfirstpoint = true;

			}
		}
		invalidate();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			lastpoint = point;
			if (flgPathDraw) {
				// Lifting the finger with 12 or fewer points is treated as an accidental touch and
				// resets the view.
				if (points.size() > 12) {
					if (!comparepoint(mfirstpoint, lastpoint)) {
						flgPathDraw = false;
						points.add(mfirstpoint);
						bfirstpoint = false;
					}
				} else {
					resetView();
				}

			}

		}
		return true;
	}

	private boolean comparepoint(Point mPoint, Point mlastpoint) {

		// Points within a 6x6 box (±3 px) count as the same point, but only once at least 10
		// points exist, so the path cannot close right away.
		int left = mlastpoint.x - 3;
		int top = mlastpoint.y - 3;
		int right = mlastpoint.x + 3;
		int bottom = mlastpoint.y + 3;
		if (left < mPoint.x && mPoint.x < right && top < mPoint.y
				&& mPoint.y < bottom) {
			if (points.size() >= 10) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Method to fill the path drawn(complete fill from outside)
	 */
	public void fillinPartofPath() {
		// Throws if no points have been recorded yet.
		Point point = new Point();
		point.x = points.get(0).x;
		point.y = points.get(0).y;
		points.add(point);
		invalidate();
	}

	/**
	 * Method to reset the view
	 */
	public void resetView() {
		points.clear();
		// After a reset the outline is drawn in white instead of the red set in the constructor.
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		flgPathDraw = true;
		bfirstpoint = false;
		invalidate();
	}

	public void cropImage() {
		crop = true;
		invalidate();

	}

}
