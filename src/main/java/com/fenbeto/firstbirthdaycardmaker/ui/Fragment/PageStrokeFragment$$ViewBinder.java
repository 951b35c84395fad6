/*
 * Connects PageStrokeFragment's seven package-private view fields to the views of its layout, and
 * clears them again. bind looks up each view by id through the finder and then casts it to the
 * field's type; the quoted field name appears in any failure message. unbind sets the same seven
 * fields back to null.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

/**
 * Binds the views of dp_preview_stroke. Each view is required, so binding fails if any id is missing.
 */
public class PageStrokeFragment$$ViewBinder<T extends PageStrokeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_detail_font, "field 'imageDetail'");
    target.imageDetail = (ImageView) finder.castView(view, R.id.image_detail_font, "field 'imageDetail'");
    view = finder.findRequiredView(source, R.id.textSampleMiddle, "field 'textMiddle'");
    target.textMiddle = (TextViewCustom) finder.castView(view, R.id.textSampleMiddle, "field 'textMiddle'");
    view = finder.findRequiredView(source, R.id.check_action, "field 'actionApply'");
    target.actionApply = (ImageButton) finder.castView(view, R.id.check_action, "field 'actionApply'");
    view = finder.findRequiredView(source, R.id.cancel_action, "field 'actionCancel'");
    target.actionCancel = (ImageButton) finder.castView(view, R.id.cancel_action, "field 'actionCancel'");
    // color_list is the container that TextPreview.addColorButtons fills with buttons at runtime;
    // the binder only finds it.
    view = finder.findRequiredView(source, R.id.color_list, "field 'colorList'");
    target.colorList = (LinearLayout) finder.castView(view, R.id.color_list, "field 'colorList'");
    view = finder.findRequiredView(source, R.id.seekbar_stroke, "field 'seekBarStroke'");
    target.seekBarStroke = (AppCompatSeekBar) finder.castView(view, R.id.seekbar_stroke, "field 'seekBarStroke'");
    view = finder.findRequiredView(source, R.id.text_stroke, "field 'textStroke'");
    target.textStroke = (TextView) finder.castView(view, R.id.text_stroke, "field 'textStroke'");
  }

  /**
   * After this the fragment holds no reference to its views, and any use of these fields throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.imageDetail = null;
    target.textMiddle = null;
    target.actionApply = null;
    target.actionCancel = null;
    target.colorList = null;
    target.seekBarStroke = null;
    target.textStroke = null;
  }
}
