/*
 * Builds a freehand crop screen from the state kept in Global. onCreate picks landscape or
 * portrait from Global, decodes the current picture, shrinks it to fit 1280 by 1280, and places a
 * FreehandCropView over the root layout. The buttons then act on that view: Crop and Reset call it
 * directly, and Save copies its drawing cache and passes the copy to StoreModifiedPicture. The
 * Cancel button and the back key both open one confirmation dialog, and only that dialog's Yes
 * button closes the screen.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.FreehandCropView;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.StoreModifiedPicture;

/**
 * Shows the card under a FreehandCropView: the user draws an outline, Crop keeps what is inside
 * it, Reset starts over, Save stores the cropped picture as the modified picture.
 */
public class CroppingFreehandActivity extends AppCompatActivity {
    RelativeLayout rel_root;
    LinearLayout lin_bottom;
    ImageButton btn_cancel, btn_crop, btn_reset, btn_save;
    FreehandCropView crop_view;
    /**
     * The Application object cast to Global. It supplies the orientation flag and tells the screen
     * which picture to load, so the manifest must name Global as the application class or the cast
     * throws.
     */
    Global m_global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window requests come before super.onCreate and setContentView, because window
        // features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping_freehand);
        m_global = (Global) getApplicationContext();
        rel_root = findViewById(R.id.act_freehand_root);
        lin_bottom = findViewById(R.id.act_freehand_ll_bottom);
        btn_cancel = findViewById(R.id.act_freehand_btn_cancel);
        btn_crop = findViewById(R.id.act_freehand_btn_crop);
        btn_reset = findViewById(R.id.act_freehand_btn_reset);
        btn_save = findViewById(R.id.act_freehand_btn_save);

        // The picture is the one the editor shows: a modified picture, then one picked in the
        // fragment, then one from the phone, as AddFramesActivity chooses it.
        setRequestedOrientation(m_global.getSelectedModeLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bitmap picture;
        if (m_global.getIsSelectedPictureModified()) {
            picture = BitmapFactory.decodeFile(m_global.getModifiedPicturePath());
        } else if (m_global.getSelectedPictureFromFragment()) {
            picture = BitmapFactory.decodeResource(getResources(), m_global.getSelected_img_id());
        } else {
            picture = BitmapFactory.decodeFile(m_global.getSelected_picture_from_phone_path());
        }
        // Without a picture there is nothing to crop, so the screen closes.
        if (picture == null) {
            finish();
            return;
        }
        // Only pictures larger than the box are shrunk: a 2560 by 1920 photo becomes 1280 by 960,
        // while an 800 by 600 one keeps its size.
        crop_view = new FreehandCropView(this, getResizedBitmap(picture, 1280, 1280));
        crop_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rel_root.addView(crop_view);
        // The crop view is added after the layout's own children, so it would draw over the bottom
        // bar; bringing the bar to the front keeps the buttons visible and tappable.
        lin_bottom.bringToFront();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createYesNoDialog().show();
            }
        });
        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                crop_view.cropImage();
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // A crop lives in the view's drawing cache, so the cache goes for the whole
                // picture to come back.
                crop_view.destroyDrawingCache();
                crop_view.resetView();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // The crop view's drawing cache is the picture as cropped.
                Bitmap dc = Bitmap.createBitmap(crop_view.getDrawingCache(true));
                new StoreModifiedPicture(CroppingFreehandActivity.this).execute(dc);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is overridden without calling super, so the key alone never finishes the activity;
        // only the dialog's Yes does.
        createYesNoDialog().show();
    }

    /**
     * Returns a builder rather than a dialog, so each caller builds and shows a new dialog.
     * setCancelable(false) stops back and outside taps from dismissing it. That leaves Yes, which
     * dismisses the dialog and finishes the activity, or No, which only cancels the dialog.
     */
    private AlertDialog.Builder createYesNoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to go back? All of your unsaved changes will be lost.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder;
    }

    /**
     * Shrinks bm to fit within newWidth by newHeight, keeping the aspect ratio; it never enlarges.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float max_ratio_width = (float) newWidth / width;
        float max_ratio_height = (float) newHeight / height;
        Matrix matrix = new Matrix();
        // The smaller ratio belongs to the side that must shrink most, and it is applied to both
        // axes. For example, 1000 by 3000 gives ratios 1.28 and about 0.427, so the height branch
        // scales the picture to about 427 by 1280. When both ratios are 1 or more, neither branch
        // runs and the matrix stays the identity.
        if ((max_ratio_height < max_ratio_width) && (max_ratio_height < 1))
            matrix.postScale(max_ratio_height, max_ratio_height);
        else if (max_ratio_width < 1) {
            matrix.postScale(max_ratio_width, max_ratio_width);
        }
        // filter is false, so any scaling samples pixels without smoothing.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }
}
