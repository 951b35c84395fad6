/*
 * Loads a picture tool's starting card with Glide, after setting the activity's orientation from
 * Global's landscape flag. Global also decides which of three sources is loaded. Each branch
 * decodes the image from its source again. Only the modified-picture branch also resizes the
 * wrapper once the image arrives.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenbeto.firstbirthdaycardmaker.R;

public class ToolCard {

    /**
     * Loads the card a picture tool starts from, in the editor's orientation: the picture the
     * editor shows: a modified picture, then one picked in the fragment, then one from the phone,
     * as AddFramesActivity chooses it.
     */
    public static void load(Activity activity, ImageView card, RelativeLayout wrapper) {
        Global global = (Global) activity.getApplicationContext();
        activity.setRequestedOrientation(global.getSelectedModeLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (global.getIsSelectedPictureModified()) {
            // skipMemoryCache and DiskCacheStrategy.NONE, used in every branch, make each load
            // read the source again instead of reusing an earlier decode, so a file saved again
            // under the same path shows its new contents.
            Glide.with(activity)
                    .load(global.getModifiedPicturePath()).fitCenter()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.loading)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its own failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Let the wrapper wrap the loaded picture.
                            wrapper.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            wrapper.requestLayout();
                            // Returning false makes Glide still put the drawable into card; true
                            // would leave that job to this listener.
                            return false;
                        }
                    })
                    .into(card);
        } else if (global.getSelectedPictureFromFragment()) {
            // Loads whatever getSelected_img_id returns, with the same cache settings as the other
            // branches but no listener, so the wrapper keeps its layout size.
            Glide.with(activity)
                    .load(global.getSelected_img_id())
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.loading)
                    .into(card);
        } else {
            Glide.with(activity)
                    .load(global.getSelected_picture_from_phone_path())
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.loading)
                    .into(card);
        }
    }
}
