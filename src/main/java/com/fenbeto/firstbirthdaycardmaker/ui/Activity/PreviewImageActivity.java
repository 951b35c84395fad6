package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.FullScreenImageAdapter;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PreviewImageActivity extends AppCompatActivity
{
	ImageButton btn_back;
	ImageView imagePreview;
	private ViewPager viewPager;
	File imageDir;
	File[] mediaFiles;
	Global m_global;
	Context m_context;
	FullScreenImageAdapter adapter;
	LinearLayout button_tollbar;
	private Animation animShow, animHide;
	ArrayList<String> pathArray=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both window calls come before setContentView, because requestWindowFeature must be made
		// before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_preview_image);
		m_context = this;
		// This cast works only when the manifest's application class is Global; otherwise it
		// throws ClassCastException.
		m_global = ((Global)getApplicationContext());
		btn_back = findViewById(R.id.back);
		button_tollbar = findViewById(R.id.button_tollbar);
		imagePreview = findViewById(R.id.imageView);
		// The animations must be loaded first, since showToolBox starts animShow.
		initAnimation();
		showToolBox();
		imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/First Birthday Card Maker");
		m_context = this;
		// list() returns null when the path is not a readable directory. That case, and a missing
		// folder, fall to the toast below.
		if (imageDir.exists() && imageDir.list() != null)
		{
			mediaFiles = imageDir.listFiles();
			for (File file : mediaFiles) {
				if (file.isFile()) {
					pathArray.add(("file://" + file.getPath()));
				}
			}
			// Reverse lexicographic order of the whole strings, not of dates. For example,
			// ".../card_2.png" comes before ".../card_10.png" because '2' sorts after '1'.
			Collections.sort(pathArray, Collections.<String>reverseOrder());
		}
		else if (!imageDir.exists() || imageDir.list() == null)
		{
			Toast.makeText(m_context, "You don't have any pictures.", Toast.LENGTH_SHORT).show();
		}

		// Both branches load the image identically and differ only in the requested orientation.
		if (m_global.getSelectedModeLandscape() == true)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				// The extras bundle must carry a "uriimage" string for this parse.
				Uri imageUri = Uri.parse(extras.getString("uriimage"));
				// A timestamp signature gives each load a new cache key. With the disk cache off
				// and the memory cache skipped, the image is reread from the URI every time, so an
				// overwritten file shows its new content.
				Glide.with(this).load(imageUri)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.placeholder(R.drawable.loading)
						.into(imagePreview);
			}
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				Uri imageUri = Uri.parse(extras.getString("uriimage"));
				Glide.with(this).load(imageUri)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.placeholder(R.drawable.loading)
						.into(imagePreview);
			}
		}
		// The bar is hidden with animHide just before finish.
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideToolBox();
				finish();
			}
		});
	}
	private void initAnimation()
	{
		animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
	}
	/**
	 * Acts only when the bar is INVISIBLE. If the layout starts it VISIBLE, no animation plays.
	 */
	private void showToolBox()
	{
		if (this.button_tollbar.getVisibility() == View.INVISIBLE)
		{
			this.button_tollbar.setVisibility(View.VISIBLE);
			this.button_tollbar.startAnimation(this.animShow);
		}
	}

	/**
	 * Mirrors showToolBox: it acts only from VISIBLE, so repeated calls do nothing.
	 */
	private void hideToolBox()
	{
		if (this.button_tollbar.getVisibility() == View.VISIBLE)
		{
			this.button_tollbar.setVisibility(View.INVISIBLE);
			this.button_tollbar.startAnimation(this.animHide);
		}
	}
}
