/*
 * ButterKnife view binder for PageAlignmentFragment. bind looks up each of seven views by id in
 * source through the Finder, casts it and stores it in the fragment's matching field.
 * findRequiredView fails with the quoted field description when an id is absent from the layout.
 * unbind sets the same seven fields back to null so the fragment stops holding the views.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

public class PageAlignmentFragment$$ViewBinder<T extends PageAlignmentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) { 
        // Direct field assignment only works because these fields are not private and the binder
        // sits in the same package as the fragment.
        target.imageDetail = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image_detail_font, "field 'imageDetail'"), R.id.image_detail_font, "field 'imageDetail'");
        target.textMiddle = (TextViewCustom) finder.castView((View) finder.findRequiredView(source, R.id.textSampleMiddle, "field 'textMiddle'"), R.id.textSampleMiddle, "field 'textMiddle'");
        target.actionLeft = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.action_left, "field 'actionLeft'"), R.id.action_left, "field 'actionLeft'");
        target.actionMiddle = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.action_middle, "field 'actionMiddle'"), R.id.action_middle, "field 'actionMiddle'");
        target.actionRight = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.action_right, "field 'actionRight'"), R.id.action_right, "field 'actionRight'");
        target.actionApply = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.check_action, "field 'actionApply'"), R.id.check_action, "field 'actionApply'");
        target.actionCancel = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.cancel_action, "field 'actionCancel'"), R.id.cancel_action, "field 'actionCancel'");
    }

    @Override
    public void unbind(T target) { 
        // Clears exactly the fields that bind set; a field added to bind also needs to be cleared
        // here.
        target.imageDetail = null;
        target.textMiddle = null;
        target.actionLeft = null;
        target.actionMiddle = null;
        target.actionRight = null;
        target.actionApply = null;
        target.actionCancel = null;
    }
}
