/*
 * ButterKnife binder for PageFontFragment: bind finds six views in source by id, casts each to its
 * field's type and stores it in the fragment, and unbind nulls the same six fields.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

/**
 * Binds the preview, the text sample, the two font lists and the apply and cancel buttons of
 * dp_preview_font.
 */
public class PageFontFragment$$ViewBinder<T extends PageFontFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_detail_font, "field 'imageDetail'");
    target.imageDetail = (ImageView) finder.castView(view, R.id.image_detail_font, "field 'imageDetail'");
    view = finder.findRequiredView(source, R.id.textSampleMiddle, "field 'textMiddle'");
    target.textMiddle = (TextViewCustom) finder.castView(view, R.id.textSampleMiddle, "field 'textMiddle'");
    // list_font and list_my_font must both be ListViews. The fragment gives each its own adapter
    // and click listener, so mixing up the ids would swap the asset and storage lists.
    view = finder.findRequiredView(source, R.id.list_font, "field 'listFont'");
    target.listFont = (ListView) finder.castView(view, R.id.list_font, "field 'listFont'");
    view = finder.findRequiredView(source, R.id.list_my_font, "field 'listMyFont'");
    target.listMyFont = (ListView) finder.castView(view, R.id.list_my_font, "field 'listMyFont'");
    view = finder.findRequiredView(source, R.id.check_action, "field 'actionApply'");
    target.actionApply = (ImageButton) finder.castView(view, R.id.check_action, "field 'actionApply'");
    view = finder.findRequiredView(source, R.id.cancel_action, "field 'actionCancel'");
    target.actionCancel = (ImageButton) finder.castView(view, R.id.cancel_action, "field 'actionCancel'");
  }

  /**
   * Clears each field bind set, so the fragment stops holding views from a destroyed layout; any
   * field added to bind needs a line here too.
   */
  @Override public void unbind(T target) {
    target.imageDetail = null;
    target.textMiddle = null;
    target.listFont = null;
    target.listMyFont = null;
    target.actionApply = null;
    target.actionCancel = null;
  }
}
