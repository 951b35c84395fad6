/*
 * Turns raw touch events into the shift of the finger focus point from one event to the next and
 * hands it to a listener. onTouchEvent keeps the previous focus, the mean of the pointers that
 * focus() works out. On each move it stores the difference in focusDelta and calls onMove, and the
 * listener reads it through getFocusDelta. Down and pointer-down set a fresh baseline, and any
 * action other than those, pointer-up and move clears it.
 */
package com.fenbeto.firstbirthdaycardmaker.touchgestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports the move of the fingers' focus point (the mean of the pointers) since the last event.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    /**
     * One object reused for every move, so a listener that keeps it past onMove sees later values.
     */
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastFocus = focus(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The focus is taken again without the lifted finger, so the picture does not jump.
                lastFocus = focus(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                // With no baseline, as after up or cancel or before any down, the move reports
                // nothing and returns false.
                if (lastFocus == null) {
                    return false;
                }
                PointF focus = focus(event, -1);
                focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                lastFocus = focus;
                return listener.onMove(this);
            default:
                lastFocus = null;
                return true;
        }
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static PointF focus(MotionEvent event, int skippedIndex) {
        float x = 0, y = 0;
        int count = 0;
        // A skippedIndex of -1 matches no pointer, so all are averaged: pointers at (0,0) and
        // (100,40) give (50,20).
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skippedIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return new PointF(x / count, y / count);
    }
}
