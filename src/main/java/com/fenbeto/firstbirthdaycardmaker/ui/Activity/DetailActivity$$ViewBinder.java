/*
 * Binds the required toolbar view onto a DetailActivity and clears it on unbind; findRequiredView
 * fails when the view is missing, so binding must happen before the activity reads toolbar.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
