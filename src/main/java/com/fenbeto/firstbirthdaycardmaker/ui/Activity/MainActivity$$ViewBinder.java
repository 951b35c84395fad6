package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenbeto.firstbirthdaycardmaker.R;

/**
 * Binds each view field of the activity by id; every view is required, so a layout lacking any of
 * these ids makes bind throw before later fields are set.
 */
public class MainActivity$$ViewBinder<T extends com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivity> extends Object implements ButterKnife.ViewBinder<T>
{

	@Override
	public void bind(ButterKnife.Finder paramViewFinder, T paramT, Object paramObject)
	{
		// castView throws, naming the field, if the view found under the id is not of the declared
		// type.
		paramT.toolbar = ((Toolbar)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'"));
		paramT.mainLayout = ((RelativeLayout)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.dp_main_layout, "field 'mainLayout'"), R.id.dp_main_layout, "field 'mainLayout'"));
		paramT.mainLayoutTextWrapper = ((RelativeLayout)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.dp_main_text_view_wrapper, "field 'mainLayoutTextWrapper'"), R.id.dp_main_text_view_wrapper, "field 'mainLayoutTextWrapper'"));
		paramT.editorLayout = ((RelativeLayout)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.editor_image, "field 'editorLayout'"), R.id.editor_image, "field 'editorLayout'"));
		paramT.listToolbox = ((RecyclerView)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.list_toolbox, "field 'listToolbox'"), R.id.list_toolbox, "field 'listToolbox'"));
		// listToolbox_2 is a RelativeLayout, not a RecyclerView like listToolbox, so the layout
		// must match that type.
		paramT.listToolbox_2 = ((RelativeLayout)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.list_toolbox_2, "field 'listToolbox_2'"), R.id.list_toolbox_2, "field 'listToolbox_2'"));
		paramT.imgView = ((ImageView)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.imageView, "field 'imgView'"), R.id.imageView, "field 'imgView'"));
		// Both add-image buttons must be FloatingActionButton views in the layout, or the cast
		// fails.
		paramT.addImageCamera = ((FloatingActionButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.button_add_image_camera, "field 'addImageCamera'"), R.id.button_add_image_camera, "field 'addImageCamera'"));
		paramT.addImagePhone = ((FloatingActionButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.button_add_image_phone, "field 'addImagePhone'"), R.id.button_add_image_phone, "field 'addImagePhone'"));
		paramT.btn_addText = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.addText, "field 'btn_addText'"), R.id.addText, "field 'btn_addText'"));
		// The saveImage id is bound to action_save_list; renaming either side must keep this
		// pairing.
		paramT.action_save_list = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.saveImage, "field 'action_save_list'"), R.id.saveImage, "field 'action_save_list'"));
		paramT.btn_home = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.btn_go_home, "field 'btn_home'"), R.id.btn_go_home, "field 'btn_home'"));
		paramT.add_new_picture = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.add_new_picture, "field 'add_new_picture'"), R.id.add_new_picture, "field 'add_new_picture'"));
		paramT.add_stickers = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.add_stickers, "field 'add_stickers'"), R.id.add_stickers, "field 'add_stickers'"));
		paramT.add_free_hand = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.add_free_hand, "field 'add_free_hand'"), R.id.add_free_hand, "field 'add_free_hand'"));
		paramT.add_shape_crop = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.add_shape_crop, "field 'add_shape_crop'"), R.id.add_shape_crop, "field 'add_shape_crop'"));
		paramT.add_frames = ((ImageButton)paramViewFinder.castView(
				(View) paramViewFinder.findRequiredView(paramObject, R.id.add_frames, "field 'add_frames'"), R.id.add_frames, "field 'add_frames'"));
	}

	/**
	 * Clears every field set in bind so the activity holds no views after unbinding; a field added
	 * to bind needs a matching null here.
	 */
	@Override
	public void unbind(T paramT)
	{
		paramT.toolbar = null;
		paramT.mainLayout = null;
		paramT.mainLayoutTextWrapper = null;
		paramT.editorLayout = null;
		paramT.listToolbox = null;
		paramT.listToolbox_2 = null;
		paramT.imgView = null;
		paramT.addImageCamera = null;
		paramT.addImagePhone = null;
		paramT.btn_addText = null;
		paramT.action_save_list = null;
		paramT.btn_home = null;
		paramT.add_new_picture = null;
		paramT.add_stickers = null;
		paramT.add_free_hand = null;
		paramT.add_shape_crop = null;
		paramT.add_frames = null;
	}
}
