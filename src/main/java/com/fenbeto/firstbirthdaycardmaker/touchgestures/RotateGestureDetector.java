package com.fenbeto.firstbirthdaycardmaker.touchgestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line between the first two fingers since the last event, in degrees,
 * positive when the fingers turn anticlockwise on the screen.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private float rotationDegreesDelta;
    private Float lastAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // A change of fingers starts a new line, so no turn is counted across it.
            lastAngle = null;
            return true;
        }
        float angle = angle(event);
        if (lastAngle == null) {
            lastAngle = angle;
            return true;
        }
        // Screen y grows downward, so the atan2 angle grows clockwise; old minus new is positive
        // for an anticlockwise turn.
        rotationDegreesDelta = lastAngle - angle;
        // Keeps each step within -180..180: going from 170 to -170 gives 340 raw, wrapped to -20.
        if (rotationDegreesDelta > 180) {
            rotationDegreesDelta -= 360;
        } else if (rotationDegreesDelta < -180) {
            rotationDegreesDelta += 360;
        }
        lastAngle = angle;
        return listener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    private static float angle(MotionEvent event) {
        // Only pointers 0 and 1 count; a third finger is ignored.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
