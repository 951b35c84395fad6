/*
 * Connects a PageRotateImageFragment to its layout. bind finds the view with id imageView in the
 * source, casts it to ImageView and stores it in imagePreview, which onViewReady and the click
 * listener use. unbind sets it back to null.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;

public class PageRotateImageFragment$$ViewBinder<T extends PageRotateImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imagePreview'");
    target.imagePreview = (ImageView) finder.castView(view, R.id.imageView, "field 'imagePreview'");
  }

  @Override public void unbind(T target) {
    target.imagePreview = null;
  }
}
