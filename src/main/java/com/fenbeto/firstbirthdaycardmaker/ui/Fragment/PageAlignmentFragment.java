/*
 * Previews a text alignment choice over an image and returns the chosen gravity to the host
 * activity. newInstance packs an image path, the text and a style Bundle into the arguments.
 * onViewReady decodes the image at reduced size, applies the style to the sample text and wires up
 * the five buttons. The Left, Middle and Right buttons set the gravity and highlight their icon.
 * Apply returns that gravity with result code 2 and finishes; cancel only finishes. The view
 * fields are filled by PageAlignmentFragment$$ViewBinder.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

public class PageAlignmentFragment extends BenihFragment {

	/**
	 * The view fields are package-private so that the generated binder can assign them.
	 */
	ImageView imageDetail;

	TextViewCustom textMiddle;

	ImageButton actionLeft;

	ImageButton actionMiddle;

	ImageButton actionRight;

	ImageButton actionApply;

	ImageButton actionCancel;

	private String statusStringAligment = "Left";
	/**
	 * Starts at 0 and changes only in setAlignment, so applying without any alignment set returns
	 * 0.
	 */
	private int statusAligment;
	private Bitmap bmThumb;

	@Override
	protected int getResourceLayout() {
		return R.layout.dp_preview_align;
	}

	public static Fragment newInstance(String path,String textValue,Bundle properties) {

		Fragment fragment = new PageAlignmentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putString("text",textValue);
		bundle.putBundle("properties",properties);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected void onViewReady(Bundle savedInstanceState) {

		final Bundle bundle = getArguments();
		final String path = bundle.getString("path");

		Log.e("path", path);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves both dimensions, so a 2000x1000 image decodes as 1000x500 with
		// a quarter of the pixels.
		options.inSampleSize = 2;
		setUpView(bundle, path, options);

		setupListener();
		
	}

	private void setUpView(final Bundle bundle, final String path, BitmapFactory.Options options) {
		// decodeFile returns null for a missing or undecodable file, and the preview is then left
		// empty.
		bmThumb = BitmapFactory.decodeFile(path, options);
		imageDetail.setImageBitmap(bmThumb);

		String textValue = bundle.getString("text");
		textMiddle.setText(textValue);

		Bundle properties = bundle.getBundle("properties");
		setUpProperties(properties);
	}

	private void setUpProperties(Bundle properties){

		// A missing size defaults to 30, but an explicit 0 leaves the text size unchanged; a
		// missing rotate key reads as 0 and is skipped.
		int textSize = properties.getInt("size",30);
		int alignment = properties.getInt("align", 0);
		Bundle textColor = properties.getBundle("color");
		Bundle shadow = properties.getBundle("shadow");
		Bundle strokeBundle = properties.getBundle("stroke");
		float rotation = properties.getFloat("rotate");
		Bundle font = properties.getBundle("typeface");

		if(font != null){
			String path = font.getString("fontpath");
			String status = font.getString("fontstatus");

			// The status "sdcard" loads the font from a file path; any other non-null status
			// treats the path as an asset path, and a null status keeps the current typeface.
			if(status != null){
				if(status.equals("sdcard")){
					textMiddle.setTypeface(Typeface.createFromFile(path));
				}else{
					textMiddle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),path));
				}
			}
		}

		if(textSize != 0){
			textMiddle.setTextSize(textSize);
		}

		if(alignment != 0){
			textMiddle.setGravity(alignment);
			Log.e("gravity",alignment + "");

			// Only exact LEFT, CENTER or END values change the label. Any other non-zero gravity,
			// such as Gravity.RIGHT, keeps "Left", and setAlignment then replaces the gravity just
			// set with LEFT.
			if(alignment == Gravity.LEFT){
				statusStringAligment = "Left";
			}else if(alignment == Gravity.CENTER){
				statusStringAligment = "Middle";
			}else if(alignment == Gravity.END){
				statusStringAligment = "Right";
			}

			setAlignment(statusStringAligment);
		}

		if(textColor != null){
			int color = textColor.getInt("color");
			textMiddle.setTextColor(color);
		}

		if(shadow != null){
			// Keys missing from the shadow Bundle read as 0, so a partial Bundle still draws a
			// shadow with zeros in its place.
			Float posx = shadow.getFloat("posx");
			Float posy = shadow.getFloat("posy");
			Float posradius = shadow.getFloat("posradius");
			Integer color = shadow.getInt("color");
			textMiddle.setShadowLayer(posradius,posx,posy,color);
		}

		if(rotation != 0){
			textMiddle.setRotation(rotation);
		}

		if(strokeBundle != null){
			int color = strokeBundle.getInt("color");
			int stroke = strokeBundle.getInt("stroke");

			textMiddle.setOutlineColor(color);
			textMiddle.setOutlineSize(stroke);
		}
	}

	private void setupListener() {
		actionApply.setOnClickListener(view-> applyText());
		actionCancel.setOnClickListener(view->closeView());
		actionLeft.setOnClickListener(view->setAlignment("Left"));
		actionMiddle.setOnClickListener(view->setAlignment("Middle"));
		actionRight.setOnClickListener(view->setAlignment("Right"));


	}

	public void setAlignment(String alignment){
		// A string other than the three names leaves the gravity at 0 and the icons unchanged, and
		// also resets the stored alignment to 0.
		int gravityValue = 0;
		if (alignment.equals("Left")){
			gravityValue = Gravity.LEFT;

			actionLeft.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_left_pressed));
			actionRight.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_right));
			actionMiddle.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_center));

		}
		else if(alignment.equals("Middle")){
			gravityValue = Gravity.CENTER;

			actionLeft.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_left));
			actionMiddle.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_center_pressed));
			actionRight.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_right));
		}else if(alignment.equals("Right")){
			gravityValue = Gravity.END;

			actionLeft.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_left));
			actionMiddle.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_center));
			actionRight.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.align_right_pressed));
		}
		textMiddle.setGravity(gravityValue);

		// This is the value applyText sends back.
		statusAligment = gravityValue;

	}

	private void closeView() {
		// The thumbnail leaves the preview and is recycled before finishing, so the closing screen
		// never draws it. A path that did not decode leaves no thumbnail.
		imageDetail.setImageDrawable(null);
		// Recycling frees the pixels at once; the bitmap must not be drawn again afterwards.
		if (bmThumb != null) {
			bmThumb.recycle();
		}
		getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		getActivity().finish();
	}

	private void applyText() {

		Intent intent = new Intent();
		// Despite the "text" key, the extra holds the gravity int; choosing Middle, for example,
		// sends Gravity.CENTER, which is 17.
		intent.putExtra("text",statusAligment);
		// Result code 2 is used rather than RESULT_OK, so the caller has to check for 2.
		getActivity().setResult(2, intent);
		closeView();
	}

}
