/*
 * Lets the user cut a picture into a chosen shape and lay the result over a second image they can
 * move, before saving the combination. onCreate decodes the picture from one of three sources
 * recorded in the Global application object, scales it, and hands it with a shape mask to a
 * CustomImageView. Crop pulls the masked bitmap from that view, trims its transparent border and
 * shows it in the preview inside ll1. A second image, iv_new, can be loaded from the gallery or
 * camera and dragged, pinched and rotated. Save snapshots ll1, writes it on a worker task, records
 * the path in Global and finishes with RESULT_OK.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.AdapterGridShapes;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.CustomImageView;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Registered as the touch listener for iv_new only, so onTouch drives the pan, zoom and rotate
 * gesture on that image.
 */
public class CroppingShapeshiftingActivity extends AppCompatActivity implements View.OnTouchListener {
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreate to restore the crop step,
	 * the chosen shape, the cropped bitmap and the shape dialog.
	 */
	private static String SAVE_INSTANCE_STATE_CROPPED_SHAPE_IMAGE = "CroppedShapeImage";
	private static String SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING = "DialogIsShowing";
	private static String SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET = "SecondPresetShapeshifting";
	private static String SAVE_INSTANCE_STATE_SELECTED_SHAPE = "SelectedShape";

	LinearLayout lin_bottom_first, lin_bottom_second;
	RelativeLayout rel_root, ll1;
	ImageButton btn_back, btn_shapes, btn_crop, btn_reset, btn_save;
	ImageView preview;
	CustomImageView cs_view;
	/**
	 * Drawable ids offered in the shape grid; selected_shape always holds one of these ids (or a
	 * restored one), never an index.
	 */
	Integer[] shapes_ids;
	Integer selected_shape;

	/**
	 * False while shaping (first toolbar, cs_view visible) and true after crop (second toolbar,
	 * preview visible); showFirstButtonPreset, showSecondButtonPreset, crop and reset keep it in
	 * step with the visible views.
	 */
	boolean isSecondButtonPreset = false;
	AdapterGridShapes adapter;
	private Animation animShow, animHide;
	Context m_context;
	Global m_global;
	Dialog popup_dialog_window_shapes;
	/**
	 * Result of the last crop, already trimmed to its opaque area; saved in the bundle so the
	 * preview can be refilled after recreation.
	 */
	Bitmap cropped_image;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The step flag and shape id are always written; onCreate reads the shape id back with
		// getInt and uses it to decode the mask.
		outState.putBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET, isSecondButtonPreset);
		outState.putInt(SAVE_INSTANCE_STATE_SELECTED_SHAPE, selected_shape);
		if (cropped_image != null) {
			outState.putParcelable(SAVE_INSTANCE_STATE_CROPPED_SHAPE_IMAGE, cropped_image);
		}
		// An open dialog is recorded and then dismissed here; onCreate rebuilds it through
		// showChooseShapePopupWindow when the saved flag is true.
		if (popup_dialog_window_shapes != null) {
			if (popup_dialog_window_shapes.isShowing()) {
				outState.putBoolean(SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING, true);
				popup_dialog_window_shapes.dismiss();
			}
		} else {
			outState.putBoolean(SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING, false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-applies the second step's visibility so cs_view and the first toolbar stay hidden
		// after a configuration change handled in place.
		if (isSecondButtonPreset) {
			showSecondButtonPreset();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this and the fullscreen
		// flag come ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cropping_shapeshifting);
		initAnimation();

		rel_root = findViewById(R.id.act_custom_shapes_root);
		lin_bottom_first = findViewById(R.id.act_custom_shapes_ll_bottom_first);
		lin_bottom_second = findViewById(R.id.act_custom_shapes_ll_bottom_second);
		ll1 = findViewById(R.id.ll1);
		mSelectGallery = findViewById(R.id.btn_select_picture_from_gallery);
		mSelectFromCamera = findViewById(R.id.btn_select_picture_by_camera);
		btn_back = findViewById(R.id.act_custom_shapes_btn_back);
		btn_shapes = findViewById(R.id.act_custom_shapes_btn_choose_shapes);
		btn_crop = findViewById(R.id.act_custom_shapes_btn_crop);
		btn_reset = findViewById(R.id.act_custom_shapes_btn_reset);
		btn_save = findViewById(R.id.act_custom_shapes_btn_save);

		preview = findViewById(R.id.act_custom_shapes_image_preview);
		m_context = CroppingShapeshiftingActivity.this;
		m_global = (Global) getApplicationContext();
		// lin_bottom_first is only shown (with the show animation) if the layout left it
		// INVISIBLE; if it is already VISIBLE nothing happens.
		showToolBox();

		// Starts as null so onSaveInstanceState can tell that no shape dialog has been built yet.
		popup_dialog_window_shapes = null;

		shapes_ids = new Integer[]{
				R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3, R.drawable.shape_4,
				R.drawable.shape_5, R.drawable.shape_6, R.drawable.shape_7, R.drawable.shape_8,
				R.drawable.shape_9, R.drawable.shape_10, R.drawable.shape_11, R.drawable.shape_12,
				R.drawable.shape_13, R.drawable.shape_14, R.drawable.shape_15, R.drawable.shape_16,
		};

		adapter = new AdapterGridShapes(m_context, shapes_ids);
		// The first shape is the default; a saved state overrides it below, so the restored mask
		// is the one decoded in the branches that follow.
		selected_shape = shapes_ids[0];
		if (savedInstanceState != null) {
			selected_shape = savedInstanceState.getInt(SAVE_INSTANCE_STATE_SELECTED_SHAPE);
			isSecondButtonPreset = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET);
			cropped_image = savedInstanceState.getParcelable(SAVE_INSTANCE_STATE_CROPPED_SHAPE_IMAGE);
		}

		// Global selects orientation and source: a previously saved modified picture, a bundled
		// drawable id, or a file path on the phone. Every branch ends by building cs_view from the
		// scaled picture and a mutable ARGB_8888 copy of the shape drawable.
		if (m_global.getSelectedModeLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			bitmapPath = "";
			if (m_global.getIsSelectedPictureModified()) {
				bitmapPath = m_global.getModifiedPicturePath();

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;
				int height = displaymetrics.heightPixels;

				Bitmap myBitmap;

				// EXIF stays unread (orientation 0, rotate 0) if the file cannot be opened; a
				// missing tag reads as 1, which exifToDegrees maps to 0 degrees.
				int orientation = 0;
				int rotate = 0;
				ExifInterface exif;

				try {
					exif = new ExifInterface(bitmapPath);
				} catch (IOException ex) {
					exif = null;
					ex.printStackTrace();
				}

				if (exif != null) {
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					rotate = exifToDegrees(orientation);
				}

				Matrix mtx = new Matrix();
				// The check passes for any read tag, including 1; rotating by 0 degrees then
				// leaves the image unchanged.
				if (orientation != 0) {
					mtx.preRotate(rotate);
				}

				try {
					InputStream in = new FileInputStream(bitmapPath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// First pass reads only the bounds, without allocating pixels, so the sample
					// size can be chosen before the real decode on a fresh stream.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, options);
					in.close();
					in = null;

					int img_width = options.outWidth;
					int img_height = options.outHeight;

					in = new FileInputStream(bitmapPath);

					options = new BitmapFactory.Options();
					// Integer quotients of image size over screen size, larger one wins. Example:
					// a 4000x3000 file on a 1080x1920 screen gives max(3, 1) = 3; a picture
					// smaller than the screen gives 0, which decodes at full size.
					options.inSampleSize = Math.max(img_width / width, img_height / height);
					Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();

					Matrix matrixScale = new Matrix();
					// FILL scales each axis on its own, so values[0] is width over sampled width
					// and values[4] is height over sampled height. Example: 1333x1000 onto
					// 1080x1920 gives about 0.81 and 1.92, a 1080x1920 bitmap; aspect ratio is not
					// kept.
					matrixScale.setRectToRect(new RectF(0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight()),
							new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);

					float values[] = new float[9];
					matrixScale.getValues(values);

					Bitmap resizedBitmap = Bitmap.createScaledBitmap(sampledSrcBitmap, (int) (sampledSrcBitmap.getWidth() * values[0]), (int) (sampledSrcBitmap.getHeight() * values[4]), true);
					// Rotation is applied after stretching to screen size, so a 90 degree picture
					// ends up with the screen's width and height swapped.
					myBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), mtx, true);

					myBitmap.setHasAlpha(true);
					// decodeResource may return an immutable bitmap; the copy gives
					// CustomImageView a mutable ARGB_8888 mask with an alpha channel.
					final Bitmap shape_bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);

					cs_view = new CustomImageView(CroppingShapeshiftingActivity.this, myBitmap, shape_bitmap);
				} catch (IOException e) {
					// On failure cs_view stays null, which makes the check after the branches
					// finish the activity.
					Log.e("Image", e.getMessage(), e);
				}
			} else if (m_global.getSelectedPictureFromFragment()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				bitmapPath = m_global.getSelectedPicturePath();
				Matrix matrix = new Matrix();
				Bitmap bgimage = BitmapFactory.decodeResource(getResources(), m_global.getSelected_img_id());
				final Bitmap shape_bitmap = BitmapFactory.decodeResource(getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);

				int img_width = bgimage.getWidth();
				int img_height = bgimage.getHeight();
				float max_width = 1280f;
				float max_height = 1280f;
				// Caps the longer side at 1280 with a uniform scale and never enlarges. Example:
				// 2560x1920 gives ratios 0.5 and 0.667; the height ratio is not the smaller one,
				// so the width ratio 0.5 applies, giving 1280x960. A 1000x3000 image takes the
				// height branch, 0.427, giving 427x1280; an 800x600 image is left unscaled.
				float max_ratio_width = max_width / img_width;
				float max_ratio_height = max_height / img_height;

				if ((max_ratio_height < max_ratio_width) && (max_ratio_height < 1))
					matrix.postScale(max_ratio_height, max_ratio_height);
				else if (max_ratio_width < 1f) {
					matrix.postScale(max_ratio_width, max_ratio_width);
				}

				Bitmap bgimage1 = Bitmap.createBitmap(bgimage, 0, 0, img_width, img_height, matrix, false);
				cs_view = new CustomImageView(CroppingShapeshiftingActivity.this, bgimage1, shape_bitmap);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				bitmapPath = m_global.getSelectedPicturePath();
				Matrix matrix = new Matrix();
				Bitmap bgimage = BitmapFactory.decodeFile(m_global.getSelected_picture_from_phone_path());
				final Bitmap shape_bitmap = BitmapFactory.decodeResource(getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);

				int img_width = bgimage.getWidth();
				int img_height = bgimage.getHeight();
				float max_width = 1280f;
				float max_height = 1280f;
				// Same 1280 cap as the drawable branch, applied to a file decoded at full size
				// without sampling.
				float max_ratio_width = max_width / img_width;
				float max_ratio_height = max_height / img_height;

				if ((max_ratio_height < max_ratio_width) && (max_ratio_height < 1))
					matrix.postScale(max_ratio_height, max_ratio_height);
				else if (max_ratio_width < 1f) {
					matrix.postScale(max_ratio_width, max_ratio_width);
				}

				Bitmap bgimage1 = Bitmap.createBitmap(bgimage, 0, 0, img_width, img_height, matrix, false);
				cs_view = new CustomImageView(CroppingShapeshiftingActivity.this, bgimage1, shape_bitmap);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			bitmapPath = "";
			if (m_global.getIsSelectedPictureModified()) {
				bitmapPath = m_global.getModifiedPicturePath();

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;
				int height = displaymetrics.heightPixels;

				Bitmap myBitmap;

				int orientation = 0;
				int rotate = 0;
				ExifInterface exif;

				try {
					exif = new ExifInterface(bitmapPath);
				} catch (IOException ex) {
					exif = null;
					ex.printStackTrace();
				}

				if (exif != null) {
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					rotate = exifToDegrees(orientation);
				}

				Matrix mtx = new Matrix();
				if (orientation != 0) {
					mtx.preRotate(rotate);
				}

				try {
					InputStream in = new FileInputStream(bitmapPath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, options);
					in.close();
					in = null;

					int img_width = options.outWidth;
					int img_height = options.outHeight;

					in = new FileInputStream(bitmapPath);

					options = new BitmapFactory.Options();
					options.inSampleSize = Math.max(img_width / width, img_height / height);
					Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();

					Matrix matrixScale = new Matrix();
					matrixScale.setRectToRect(new RectF(0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight()),
							new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);

					float values[] = new float[9];
					matrixScale.getValues(values);

					Bitmap resizedBitmap = Bitmap.createScaledBitmap(sampledSrcBitmap, (int) (sampledSrcBitmap.getWidth() * values[0]), (int) (sampledSrcBitmap.getHeight() * values[4]), true);
					myBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), mtx, true);
					myBitmap.setHasAlpha(true);
					final Bitmap shape_bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);

					cs_view = new CustomImageView(CroppingShapeshiftingActivity.this, myBitmap, shape_bitmap);

				} catch (IOException e) {
					Log.e("Image", e.getMessage(), e);
				}
			} else if (m_global.getSelectedPictureFromFragment()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				bitmapPath = m_global.getSelectedPicturePath();
				Matrix matrix = new Matrix();
				Bitmap bgimage = BitmapFactory.decodeResource(getResources(), m_global.getSelected_img_id());
				final Bitmap shape_bitmap = BitmapFactory.decodeResource(getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);

				int img_width = bgimage.getWidth();
				int img_height = bgimage.getHeight();
				float max_width = 1280f;
				float max_height = 1280f;
				float max_ratio_width = max_width / img_width;
				float max_ratio_height = max_height / img_height;

				if ((max_ratio_height < max_ratio_width) && (max_ratio_height < 1))
					matrix.postScale(max_ratio_height, max_ratio_height);
				else if (max_ratio_width < 1f) {
					matrix.postScale(max_ratio_width, max_ratio_width);
				}

				Bitmap bgimage1 = Bitmap.createBitmap(bgimage, 0, 0, img_width, img_height, matrix, false);
				cs_view = new CustomImageView(CroppingShapeshiftingActivity.this, bgimage1, shape_bitmap);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				bitmapPath = m_global.getSelectedPicturePath();
				Matrix matrix = new Matrix();
				Bitmap bgimage = BitmapFactory.decodeFile(m_global.getSelected_picture_from_phone_path());
				final Bitmap shape_bitmap = BitmapFactory.decodeResource(getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);

				try {
					// Only this branch reads EXIF for a phone picture. Tag strings 6, 3 and 8
					// become rotations of 90, 180 and 270 degrees; 1, absent or any other value
					// leaves the matrix unrotated.
					ExifInterface exif = new ExifInterface(m_global.getSelected_picture_from_phone_path());
					if (exif != null) {
						String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

						if (orientString != null && !orientString.equals("1")) {
							if (orientString.equals("6")) {
								matrix.postRotate(90f);
							} else if (orientString.equals("3")) {
								matrix.postRotate(180f);
							} else if (orientString.equals("8")) {
								matrix.postRotate(270f);
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				int img_width = bgimage.getWidth();
				int img_height = bgimage.getHeight();
				float max_width = 1280f;
				float max_height = 1280f;
				float max_ratio_width = max_width / img_width;
				float max_ratio_height = max_height / img_height;

				// The scale is posted after the rotation, but the ratios come from the unrotated
				// width and height; the scale is uniform, so the capped side is still at most 1280
				// after rotation.
				if ((max_ratio_height < max_ratio_width) && (max_ratio_height < 1))
					matrix.postScale(max_ratio_height, max_ratio_height);
				else if (max_ratio_width < 1f) {
					matrix.postScale(max_ratio_width, max_ratio_width);
				}

				Bitmap bgimage1 = Bitmap.createBitmap(bgimage, 0, 0, img_width, img_height, matrix, false);
				cs_view = new CustomImageView(CroppingShapeshiftingActivity.this, bgimage1, shape_bitmap);
			}
		}

		// addView places cs_view on top of the root's existing children, so the first toolbar is
		// brought back to the front to stay clickable.
		if (cs_view != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cs_view.setLayoutParams(params);
			cs_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			rel_root.addView(cs_view);
			lin_bottom_first.bringToFront();
		} else {
			finish();
		}

		// Without cs_view the screen is closing, so no step or dialog is brought back.
		if (isSecondButtonPreset && cs_view != null) {
			showSecondButtonPreset();
			if (cropped_image != null) {
				preview.setImageBitmap(cropped_image);
			}
		} else {
			showToolBox();
		}
		// The dialog needs cs_view to receive the chosen shape, so it is only rebuilt when the
		// view exists.
		if (cs_view != null && savedInstanceState != null && savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_IS_DIALOG_SHOWING)) {
			showChooseShapePopupWindow();
		}

		iv_new = findViewById(R.id.iv_frame);
		// onTouch consumes every event for this image and rewrites its image matrix on each one.
		iv_new.setOnTouchListener(this);

		mSelectGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked item's content URI comes back in onActivityResult under
				// REQUEST_CODE_GALLERY.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
			}
		});

		// The camera writes into Temp/temp_modified.png, where onActivityResult (request 11)
		// reads it.
		mSelectFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/temp_modified.png");
				file.getParentFile().mkdirs();
				Uri oneUri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					oneUri = FileProvider.getUriForFile(CroppingShapeshiftingActivity.this, getPackageName() + ".provider", file);
				} else {
					oneUri = Uri.fromFile(file);
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, oneUri);
				startActivityForResult(intent, 11);
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				finish();
			}
		});

		// Returns to the shaping step without clearing cropped_image; the next crop replaces it.
		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				isSecondButtonPreset = false;
				cs_view.setVisibility(View.VISIBLE);
				showToolBox();
				preview.setVisibility(View.INVISIBLE);
				hideToolBox_2();

				ll1.setVisibility(View.VISIBLE);
			}
		});

		btn_shapes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				showChooseShapePopupWindow();
			}
		});

		btn_crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				// The step flag is set first so a recreation mid-crop restores the second toolbar.
				isSecondButtonPreset = true;
				hideToolBox();
				showToolBox_2();
				Toast.makeText(m_global, "For few moments, picture will be cropped..", Toast.LENGTH_SHORT).show();
				// The crop is read from cs_view's current shape and placement; the trimmed result
				// is what onSaveInstanceState stores.
				cropped_image = cs_view.grabShapeBitmap();
				cropped_image.setHasAlpha(true);
				// If every pixel is transparent the trim returns null, and the preview is then set
				// to show nothing.
				cropped_image = cropBitmapTransparency(cropped_image);
				preview.setImageBitmap(cropped_image);

				ll1.setVisibility(View.VISIBLE);

				cs_view.setVisibility(View.INVISIBLE);
				preview.setVisibility(View.VISIBLE);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				hideToolBox_2();

				// Earlier picture loads dim the preview to 0.7 alpha; full opacity is restored
				// before the snapshot so the saved image is not faded.
				preview.setAlpha(1.0f);
				ll1.setDrawingCacheEnabled(true);
				ll1.buildDrawingCache();
				// createBitmap copies the cache so the bitmap stays valid after the drawing cache
				// is disabled on the next line.
				Bitmap dc = Bitmap.createBitmap(ll1.getDrawingCache());
				ll1.setDrawingCacheEnabled(false);
				// The copy is written off the main thread; the task finishes the activity when the
				// write is done.
				new StoreCroppedShapeshiftingImage().execute(dc);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// From the cropped step, back returns to shaping instead of leaving the screen.
		if (isSecondButtonPreset) {
			showFirstButtonPreset();
		} else {
			finish();
		}
	}

	private void showChooseShapePopupWindow() {
		// A new dialog is built on every call, but the same adapter is reused, so the grid
		// contents do not change between openings.
		popup_dialog_window_shapes = new Dialog(CroppingShapeshiftingActivity.this);
		popup_dialog_window_shapes.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup_dialog_window_shapes.setContentView(R.layout.popup_shape_choose);
		popup_dialog_window_shapes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup_dialog_window_shapes.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		GridView gridView = popup_dialog_window_shapes.findViewById(R.id.act_custom_shapes_popup_grid_choose_shapes);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// position indexes shapes_ids in the grid's order; the new mask goes to cs_view at
				// once, and the dialog is closed after the pick.
				selected_shape = shapes_ids[position];
				final Bitmap shape_bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), selected_shape).copy(Bitmap.Config.ARGB_8888, true);
				cs_view.setShapeBitmap(shape_bitmap);

				if (popup_dialog_window_shapes != null)
					popup_dialog_window_shapes.dismiss();
			}
		});
		popup_dialog_window_shapes.show();
	}

	/**
	 * Unlike the reset button, this switches the toolbars without the show or hide animations.
	 */
	private void showFirstButtonPreset() {
		isSecondButtonPreset = false;
		cs_view.setVisibility(View.VISIBLE);
		lin_bottom_first.setVisibility(View.VISIBLE);
		lin_bottom_second.setVisibility(View.INVISIBLE);
		preview.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	private void showSecondButtonPreset() {
		isSecondButtonPreset = true;
		cs_view.setVisibility(View.INVISIBLE);
		lin_bottom_first.setVisibility(View.INVISIBLE);
		lin_bottom_second.setVisibility(View.VISIBLE);
		preview.setVisibility(View.VISIBLE);
	}

	/**
	 * Finds the bounding box of all pixels with alpha above zero and crops to it. Example: in a
	 * 100x100 bitmap whose opaque pixels span x 20 to 79 and y 10 to 89, the result is a 60x80
	 * bitmap taken from (20, 10).
	 */
	private Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// getPixel returns a packed ARGB int; shifting right 24 and masking with 255
				// leaves the alpha byte.
				int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0)   // pixel is not 100% transparent
				{
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		// The min values start at the size and the max values at -1, so they stay crossed only
		// when no opaque pixel was seen.
		if ((maxX < minX) || (maxY < minY))
			return null; // Bitmap is entirely transparent

		// crop bitmap to non-transparent area and return:
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Request 11 is the camera capture started by mSelectFromCamera.
			case 11:
				if (resultCode == Activity.RESULT_OK) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						preview.setAlpha(0.7f);
					}
					File temp_file = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp");
					// Looks for the captured file in the Temp folder; if it is not found,
					// temp_file still points at the folder itself.
					for (File tmp_f : temp_file.listFiles()) {
						if (tmp_f.getName().equals("temp_modified.png")) {
							temp_file = tmp_f;
							break;
						}
					}
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/temp_modified.png")));
					// After asking the media scanner to index the file, any MediaStore row for
					// that path is removed; only the literal file name has its quotes doubled for
					// the SQL string.
					getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "='" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''") + "'", null);
					// Memory and disk caching are turned off so a new capture written to the same
					// path is not served from an older cached copy.
					Glide.with(m_context).load("file://" + temp_file.getAbsolutePath()).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loading).into(iv_new);
				}
				if (resultCode == Activity.RESULT_CANCELED) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						preview.setAlpha(0.7f);
					}
					File temp_file = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp");
					for (File tmp_f : temp_file.listFiles()) {
						if (tmp_f.getName().equals("temp_modified.png")) {
							temp_file = tmp_f;
							break;
						}
					}
					// On cancel the temporary file is deleted, and only if that succeeds is its
					// MediaStore row removed.
					if (temp_file.delete()) {
						getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{temp_file.getAbsoluteFile().toString()});
					}
				}
				break;
			// REQUEST_CODE_GALLERY is a final field with a constant initializer, which makes it a
			// constant expression usable as a case label.
			case REQUEST_CODE_GALLERY:
				if (requestCode == REQUEST_CODE_GALLERY) {
					if (resultCode == RESULT_OK && data != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							preview.setAlpha(0.7f);
						}
						Uri selectedImage = data.getData();
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						// The content URI is resolved to a file path through the DATA column, and
						// Glide then loads that path as a file URI.
						Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();
						// Load chosen image
						Glide.with(m_context).load("file://" + picturePath).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loading).into(iv_new);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		ImageView view = (ImageView) v;
		// The gesture runs only for iv_new; touches on any other view are still consumed by the
		// return true below.
		if (view == iv_new) {
			// Handle touch events here...
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						iv_new.setAlpha(0.7f);
					}

					// The matrix at touch-down is kept so each move applies its offset to that
					// base and offsets do not pile up between events.
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					Log.d(TAG, "mode=DRAG");
					mode = DRAG;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Two fingers closer than 10 pixels do not start a zoom, so the mode stays
					// DRAG; the starting angle d is still recorded.
					oldDist = spacing(event);
					Log.d(TAG, "oldDist=" + oldDist);
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
						Log.d(TAG, "mode=ZOOM");
					}
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					// d is the angle between the two fingers at the moment the second one lands;
					// moves rotate by the change from this angle.
					d = rotation(event);
					break;

				// ACTION_UP falls through to ACTION_POINTER_UP after restoring full opacity, so
				// both end the gesture by setting NONE.
				case MotionEvent.ACTION_UP:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						iv_new.setAlpha(1.0f);
					}
				case MotionEvent.ACTION_POINTER_UP:
					// Once a second finger lifts, mode is NONE, and a remaining finger moves
					// nothing until a new ACTION_DOWN.
					mode = NONE;
					Log.d(TAG, "mode=NONE");
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					} else if (mode == ZOOM && event.getPointerCount() == 2) {

						float newDist = spacing(event);
						matrix.set(savedMatrix);
						if (newDist > 10f) {
							// Scale is relative to the distance at the second finger's landing.
							// Example: fingers 100 pixels apart moving to 150 give 1.5, applied
							// around their midpoint.
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
						if (lastEvent != null) {
							newRot = rotation(event);
							// Rotation is the change in finger angle, turned about the view's
							// centre rather than the finger midpoint. Example: a line going from 0
							// to 30 degrees rotates the image 30 degrees.
							float r = newRot - d;
							matrix.postRotate(r, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						}
					}
					break;
			}

			view.setImageMatrix(matrix);
		}
		return true;
	}

	/**
	 * Euclidean distance between the first two pointers; needs at least two pointers in the event.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public static float getScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * atan2 of the vector from pointer 1 to pointer 0, in degrees in the range -180 to 180.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Same shrink-only, aspect-keeping rule as onCreate's 1280 cap, with separate limits per side.
	 * Example: 2000x1000 into 1000x1000 gives ratios 0.5 and 1.0, so the width ratio applies and
	 * the result is 1000x500.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		float max_ratio_width = (float) newWidth / width;
		float max_ratio_height = (float) newHeight / height;

		Matrix matrix = new Matrix();

		if ((max_ratio_height < max_ratio_width) && (max_ratio_height < 1))
			matrix.postScale(max_ratio_height, max_ratio_height);
		else if (max_ratio_width < 1) {
			matrix.postScale(max_ratio_width, max_ratio_width);
		}

		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}

	private void initAnimation() {
		animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
	}

	/**
	 * The visibility checks keep the show and hide animations from replaying on a toolbar that is
	 * already in the target state.
	 */
	private void showToolBox() {
		if (lin_bottom_first.getVisibility() == View.INVISIBLE) {
			lin_bottom_first.setVisibility(View.VISIBLE);
			lin_bottom_first.startAnimation(animShow);
		}
	}

	private void hideToolBox() {
		if (lin_bottom_first.getVisibility() == View.VISIBLE) {
			lin_bottom_first.setVisibility(View.INVISIBLE);
			lin_bottom_first.startAnimation(animHide);
		}
	}

	private void showToolBox_2() {
		if (lin_bottom_second.getVisibility() == View.INVISIBLE) {
			lin_bottom_second.setVisibility(View.VISIBLE);
			lin_bottom_second.startAnimation(animShow);
		}
	}

	private void hideToolBox_2() {
		if (lin_bottom_second.getVisibility() == View.VISIBLE) {
			lin_bottom_second.setVisibility(View.INVISIBLE);
			lin_bottom_second.startAnimation(animHide);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			// On a grant the activity is finished and started again with the same intent, so
			// onCreate runs afresh.
			case REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted: restart the activity
					Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();
					finish();
					startActivity(getIntent());
				} else {
					// permission denied
					Toast.makeText(this, "The app was not allowed to get your location. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	/**
	 * Maps the three rotation tags to degrees; normal, flipped, transposed and undefined
	 * orientations all return 0.
	 */
	private int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}

		return 0;
	}

	/**
	 * Saves the snapshot of ll1 and hands its path to Global, so that a later onCreate loads it
	 * through the modified-picture branch.
	 */
	class StoreCroppedShapeshiftingImage extends AsyncTask<Bitmap, Void, Void> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
				pDialog = new ProgressDialog(new ContextThemeWrapper(CroppingShapeshiftingActivity.this, android.R.style.Theme_Holo_Dialog));
			} else {
				pDialog = new ProgressDialog(CroppingShapeshiftingActivity.this);
			}
			pDialog.setTitle("Processing picture");
			pDialog.setMessage("Please wait while your picture is being processed.");
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Bitmap... params) {
			// The path returned by saveTempBitmap is stored in Global together with the modified
			// flag.
			String file = Utils.saveTempBitmap(params[0]);
			m_global.setIsSelectedPictureModified(true);
			m_global.setModifiedPicturePath(file);

			// From Android M the storage permission is checked at run time; when granted, the
			// scanner is told about the temp file and its MediaStore row is removed, otherwise the
			// permission is requested with code 1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					Log.v("Touch", "Permission is granted");
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/temp_modified.png")));
					getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "='" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''") + "'", null);
				} else {
					Log.v("Touch", "Permission is revoked");
					ActivityCompat.requestPermissions(CroppingShapeshiftingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}
			} else { //permission is automatically granted on sdk<23 upon installation
				Log.v("Touch", "Permission is granted");
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/temp_modified.png")));
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "='" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''") + "'", null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			// RESULT_OK tells the calling screen that Global now points at a new modified picture.
			setResult(Activity.RESULT_OK);
			finish();
			super.onPostExecute(result);
		}
	}

	/**
	 * Gesture modes for onTouch: NONE ignores moves, DRAG translates, ZOOM scales and rotates.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	int mode = NONE;

	/**
	 * Touch-down point in DRAG and the pinch midpoint in ZOOM; both are in iv_new's coordinates.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger distance when the second pointer landed; it is the divisor of the zoom scale, so it
	 * is only used after passing the 10 pixel check.
	 */
	float oldDist = 1f;
	/**
	 * matrix is the live image matrix of iv_new; savedMatrix is the base that each move starts
	 * from.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix1 = new Matrix();
	/**
	 * Set on the first two-finger touch; once non-null it lets ZOOM moves apply rotation as well
	 * as scale.
	 */
	float[] lastEvent = null;
	/**
	 * d is the starting finger angle and newRot the latest one, both in degrees.
	 */
	float d = 0f;
	float newRot = 0f;
	private static final String TAG = "Touch";

	/**
	 * Request codes for startActivityForResult; the camera click itself starts its capture with
	 * the literal code 11.
	 */
	private final int REQUEST_CODE_CAMERA = 21;
	private final int REQUEST_CODE_GALLERY = 22;
	private String picturePath;
	private static final int REQUEST_READ_PHONE_STATE = 110;
	/**
	 * Matched against the request code in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA = 111;
	private static final int REQUEST_WRITE_STORAGE = 112;
	private static final int REQUEST_READ_EXTERNAL_STORAGE = 113;
	private ProgressDialog progressDialog;
	private Handler handler;
	ImageButton mSelectFromCamera, mSelectGallery;
	ImageView iv_new;
	/**
	 * Source path recorded for the picture in onCreate; each branch sets it, to an empty string
	 * first in the modified-picture case.
	 */
	String bitmapPath;
}
