/*
 * ButterKnife binder for PageEditTextFragment: bind finds four views in source by id, casts each
 * to its field's type and writes it into the fragment, and unbind nulls the same four fields. No
 * apply button is bound, because the fragment confirms through a menu item instead.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

/**
 * Binds the preview, the text sample, the text input and the cancel button of dp_preview_edit_text.
 */
public class PageEditTextFragment$$ViewBinder<T extends PageEditTextFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_detail_font, "field 'imageDetail'");
    target.imageDetail = (ImageView) finder.castView(view, R.id.image_detail_font, "field 'imageDetail'");
    view = finder.findRequiredView(source, R.id.textSampleMiddle, "field 'textMiddle'");
    target.textMiddle = (TextViewCustom) finder.castView(view, R.id.textSampleMiddle, "field 'textMiddle'");
    // text_input must be an AppCompatEditText or a subclass, or the cast fails with the quoted
    // field name.
    view = finder.findRequiredView(source, R.id.text_input, "field 'editText'");
    target.editText = (AppCompatEditText) finder.castView(view, R.id.text_input, "field 'editText'");
    view = finder.findRequiredView(source, R.id.cancel_action, "field 'actionCancel'");
    target.actionCancel = (ImageButton) finder.castView(view, R.id.cancel_action, "field 'actionCancel'");
  }

  /**
   * Nulls all four fields bind set, so the fragment holds no views once its layout is gone.
   */
  @Override public void unbind(T target) {
    target.imageDetail = null;
    target.textMiddle = null;
    target.editText = null;
    target.actionCancel = null;
  }
}
