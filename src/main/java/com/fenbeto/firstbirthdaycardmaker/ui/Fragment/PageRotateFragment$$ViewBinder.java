/*
 * Connects a PageRotateFragment to its layout. bind looks up six views by id in the source, casts
 * each to the type of its field (ImageView, TextViewCustom, two ImageButtons, AppCompatSeekBar and
 * TextView) and stores it on the target. The text after each id names the field in the lookup's
 * error message. The fragment uses all six in onViewReady, so binding has to come first, and
 * unbind sets the same six fields back to null.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

public class PageRotateFragment$$ViewBinder<T extends PageRotateFragment> implements ButterKnife.ViewBinder<T> {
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
    // In PageRotateFragment this seek bar is the rotation control, whatever its field name says:
    // its progress is the angle in degrees.
    view = finder.findRequiredView(source, R.id.seekbarSizeFont, "field 'seekBarSizeFont'");
    target.seekBarSizeFont = (AppCompatSeekBar) finder.castView(view, R.id.seekbarSizeFont, "field 'seekBarSizeFont'");
    view = finder.findRequiredView(source, R.id.text_size_rotate_and_size, "field 'textSize'");
    target.textSize = (TextView) finder.castView(view, R.id.text_size_rotate_and_size, "field 'textSize'");
  }

  @Override public void unbind(T target) {
    target.imageDetail = null;
    target.textMiddle = null;
    target.actionApply = null;
    target.actionCancel = null;
    target.seekBarSizeFont = null;
    target.textSize = null;
  }
}
