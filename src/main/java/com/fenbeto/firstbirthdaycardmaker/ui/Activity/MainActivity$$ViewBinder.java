/*
 * Binds MainActivity's layout views to its fields, and releases them again. bind looks up each
 * view id in source through the ButterKnife Finder. A view must exist and have the field's widget
 * type, or binding fails; the quoted field description is used in that failure's message. unbind
 * sets each of those same fields back to null. bind must run after the layout has been set on
 * source. unbind clears the activity's hold on the views once they are no longer needed.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenbeto.firstbirthdaycardmaker.R;

/**
 * The bound T lets the same binder fill these fields on MainActivity or on any subclass of it.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T>
{

	/**
	 * Each field is set by two steps: a required lookup by id in source, then a cast to the
	 * declared type. Each of the seventeen fields is independent, so the order of the assignments
	 * does not matter.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source)
	{
		target.toolbar = (Toolbar) finder.castView(
				finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
		// mainLayout, mainLayoutTextWrapper and editorLayout are all RelativeLayouts taken from
		// three different ids. Swapping two of these ids would still pass the cast and bind the
		// wrong view without an error.
		target.mainLayout = (RelativeLayout) finder.castView(
				finder.findRequiredView(source, R.id.dp_main_layout, "field 'mainLayout'"), R.id.dp_main_layout, "field 'mainLayout'");
		target.mainLayoutTextWrapper = (RelativeLayout) finder.castView(
				finder.findRequiredView(source, R.id.dp_main_text_view_wrapper, "field 'mainLayoutTextWrapper'"), R.id.dp_main_text_view_wrapper, "field 'mainLayoutTextWrapper'");
		target.editorLayout = (RelativeLayout) finder.castView(
				finder.findRequiredView(source, R.id.editor_image, "field 'editorLayout'"), R.id.editor_image, "field 'editorLayout'");
		// listToolbox must be a RecyclerView in the layout, but listToolbox_2 is a RelativeLayout.
		// Changing either element's type in the XML breaks its cast here.
		target.listToolbox = (RecyclerView) finder.castView(
				finder.findRequiredView(source, R.id.list_toolbox, "field 'listToolbox'"), R.id.list_toolbox, "field 'listToolbox'");
		target.listToolbox_2 = (RelativeLayout) finder.castView(
				finder.findRequiredView(source, R.id.list_toolbox_2, "field 'listToolbox_2'"), R.id.list_toolbox_2, "field 'listToolbox_2'");
		target.imgView = (ImageView) finder.castView(
				finder.findRequiredView(source, R.id.imageView, "field 'imgView'"), R.id.imageView, "field 'imgView'");
		// Both add-image buttons must be FloatingActionButtons in the layout, not plain
		// ImageButtons.
		target.addImageCamera = (FloatingActionButton) finder.castView(
				finder.findRequiredView(source, R.id.button_add_image_camera, "field 'addImageCamera'"), R.id.button_add_image_camera, "field 'addImageCamera'");
		target.addImagePhone = (FloatingActionButton) finder.castView(
				finder.findRequiredView(source, R.id.button_add_image_phone, "field 'addImagePhone'"), R.id.button_add_image_phone, "field 'addImagePhone'");
		target.btn_addText = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.addText, "field 'btn_addText'"), R.id.addText, "field 'btn_addText'");
		// The field name and the id differ here: action_save_list comes from R.id.saveImage, and
		// btn_home below comes from R.id.btn_go_home.
		target.action_save_list = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.saveImage, "field 'action_save_list'"), R.id.saveImage, "field 'action_save_list'");
		target.btn_home = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.btn_go_home, "field 'btn_home'"), R.id.btn_go_home, "field 'btn_home'");
		target.add_new_picture = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.add_new_picture, "field 'add_new_picture'"), R.id.add_new_picture, "field 'add_new_picture'");
		target.add_stickers = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.add_stickers, "field 'add_stickers'"), R.id.add_stickers, "field 'add_stickers'");
		target.add_free_hand = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.add_free_hand, "field 'add_free_hand'"), R.id.add_free_hand, "field 'add_free_hand'");
		target.add_shape_crop = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.add_shape_crop, "field 'add_shape_crop'"), R.id.add_shape_crop, "field 'add_shape_crop'");
		target.add_frames = (ImageButton) finder.castView(
				finder.findRequiredView(source, R.id.add_frames, "field 'add_frames'"), R.id.add_frames, "field 'add_frames'");
	}

	/**
	 * Clears exactly the seventeen fields that bind sets. A field added to bind needs a matching
	 * line here, or the activity keeps a reference to that view.
	 */
	@Override
	public void unbind(T target)
	{
		target.toolbar = null;
		target.mainLayout = null;
		target.mainLayoutTextWrapper = null;
		target.editorLayout = null;
		target.listToolbox = null;
		target.listToolbox_2 = null;
		target.imgView = null;
		target.addImageCamera = null;
		target.addImagePhone = null;
		target.btn_addText = null;
		target.action_save_list = null;
		target.btn_home = null;
		target.add_new_picture = null;
		target.add_stickers = null;
		target.add_free_hand = null;
		target.add_shape_crop = null;
		target.add_frames = null;
	}
}
