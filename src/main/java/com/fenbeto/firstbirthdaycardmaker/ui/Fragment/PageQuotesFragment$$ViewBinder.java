/*
 * Connects a PageQuotesFragment to its layout. bind finds the views with ids image_detail_font and
 * text_input in the source, casts them to ImageView and AppCompatEditText, and stores them in
 * imageDetail and editText, which the fragment reads in onViewReady. unbind sets both fields back
 * to null.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;

public class PageQuotesFragment$$ViewBinder<T extends PageQuotesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_detail_font, "field 'imageDetail'");
    target.imageDetail = (ImageView) finder.castView(view, R.id.image_detail_font, "field 'imageDetail'");
    view = finder.findRequiredView(source, R.id.text_input, "field 'editText'");
    target.editText = (AppCompatEditText) finder.castView(view, R.id.text_input, "field 'editText'");
  }

  @Override public void unbind(T target) {
    target.imageDetail = null;
    target.editText = null;
  }
}
