/*
 * Pages through full-screen images, one page per path in the list given to the constructor. Each
 * page is inflated when the pager asks for it, filled by Glide from its path, added to the pager
 * container and returned as the page's key. destroyItem takes that same view back out.
 */
package com.fenbeto.firstbirthdaycardmaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fenbeto.firstbirthdaycardmaker.R;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {
 
    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;
 
    // constructor
    public FullScreenImageAdapter(Activity activity,ArrayList<String> imagePaths) {
        this._activity = activity;
        // The caller's list is kept by reference, so the pager must be notified after the caller
        // changes it.
        this._imagePaths = imagePaths;
    }
 
    @Override
    public int getCount() {
        return this._imagePaths.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root, so the page's view is that object.
        return view == object;
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int layout_id = R.layout.activity_slider_fullscreen_image;
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        // Inflated with attachToRoot false and added explicitly below, since the pager expects
        // instantiateItem to do the adding.
        View viewLayout = inflater.inflate(layout_id, container, false);
 
        ImageView imgDisplay = viewLayout.findViewById(R.id.slider_image_fullscreen);

        Glide.with(_activity).load(_imagePaths.get(position)).fitCenter().skipMemoryCache(true).dontAnimate().placeholder(R.drawable.loading).into(imgDisplay);

        container.addView(viewLayout);
 
        return viewLayout;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds only while the page layout's root is a RelativeLayout.
        container.removeView((RelativeLayout) object);
 
    }
}
