/*
 * A RelativeLayout that takes every touch from its children for itself and carries a Bundle that
 * callers can attach and read back.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Overrides Relative Layout to enable Drag effect
 */

public class DragRelativeLayout extends RelativeLayout {
	/**
	 * The Bundle is reachable both through this public field and through the accessors below; it
	 * stays null until set.
	 */
	public Bundle bundleLayout;

	public DragRelativeLayout(Context context) {
		super(context);
	}

	public DragRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DragRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Bundle getBundleLayout() {
		return bundleLayout;
	}

	public void setBundleLayout(Bundle bundleLayout) {
		this.bundleLayout = bundleLayout;
	}

	// Intercept every touch so child views never receive it
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}


}
