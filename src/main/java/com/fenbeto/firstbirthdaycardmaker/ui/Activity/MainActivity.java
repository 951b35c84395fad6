/*
 * Runs the card editor screen. It shows one picture in mainLayout and lets the user place
 * draggable text items over it in mainLayoutTextWrapper, then renders both into one image file to
 * preview or save. Picture edits and text styling happen in other screens started for result, and
 * onActivityResult applies what they return to the selected text or reloads the modified picture
 * from the shared Global application object. Global's landscape, from-fragment and modified flags
 * decide which picture onCreate loads, and they are cleared when the user leaves for the home or
 * gallery screens. tmpUri caches the last rendered file: preview and save start a render when it
 * is null, and RenderImageFile calls them again once it is set.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.greysonparrelli.permiso.Permiso;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.MenuToolBoxAdapter;
import com.fenbeto.firstbirthdaycardmaker.ads.CounterPopup;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.DragRelativeLayout;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.ImageUtil;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.MenuIntentFuction;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.RecyclerItemClickListener;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.StaticClass;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Utils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.sreckoinvitations.ads.InterstitialAdsListener;
import com.sreckoinvitations.ads.manager.AdsManager;

import id.zelory.benih.ui.BenihActivity;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BenihActivity {

    /**
     * Request codes for the system gallery picker and the camera. onActivityResult tests the
     * camera code on its own, outside the intent-null guard, so that case runs even when the
     * result carries no intent.
     */
    private static final int REQUEST_CODE_GALLERY = 11;
    private static final int REQUEST_CODE_CAMERA = 10;
    /**
     * Set to true by either interstitial listener when an ad closes; nothing in this class sets it
     * back to false.
     */
    boolean isInterstitialAdClosed;
    ArrayAdapter adapter;
    private String picturePath;
    /**
     * Offset from the finger's raw screen position to the dragged text item's position. It is
     * captured on ACTION_DOWN and added back on every ACTION_MOVE, so the item keeps the same
     * distance from the finger.
     */
    int X = 0;
    int Y = 0;
    FloatingActionButton addImageCamera,addImagePhone;
    ImageView iv;
    RecyclerView listToolbox;
    RelativeLayout listToolbox_2;
    RelativeLayout main_relative_layout;
    Toolbar toolbar;

    RelativeLayout editorLayout;
    RelativeLayout mainLayout;
    RelativeLayout mainLayoutTextWrapper;
    ImageButton btn_addText;
    ImageButton add_new_picture;
    ImageButton add_stickers;
    ImageButton action_save_list;
    ImageButton btn_home;
    ImageButton add_free_hand;
    ImageButton add_shape_crop;
    ImageButton add_frames;

    /**
     * True while no picture is loaded, and onCreateOptionsMenu then inflates only the settings
     * menu. Loading a picture sets it to false, and discardImage sets it back to true.
     */
    private boolean imageStatus = true;
    private androidx.appcompat.app.AlertDialog myDialog;
    private androidx.appcompat.app.AlertDialog mLicenceDialog;
    private Context m_context;

    Global mGlobal;
    private Global m_global;

    Bitmap b;
    Uri myUri;
    Uri uri;
    URL url;
    private boolean shareFlagSaveImageShare = false;

    /**
     * Last values returned by the size, align and rotate pages. statusRender tells
     * RenderImageFile.onPostExecute what to do next: "render" opens the preview, and any other
     * value (set to "save") saves the file.
     */
    private int statusTextSize;
    private int statusAlign;
    private float statusRotate;
    private String statusRender;

    private String addTextSample;
    /**
     * File URI of the last rendered card. Only RenderImageFile.onPostExecute sets it, and most
     * actions that change the picture or the texts set it back to null so the next preview or save
     * renders again.
     */
    private Uri tmpUri;


    private Animation animShow, animHide;

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size. The view's background
     * is painted first, or plain white when it has none, and then the view itself on top. The view
     * must already be laid out, because Bitmap.createBitmap throws IllegalArgumentException for a
     * width or height of 0.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Toolbox position saved before prepareForTextAction runs, so
     * StoreCroppedFreehandImage.onPostExecute can open the matching page once the snapshot has
     * been stored.
     */
    public int textActionPosition;
    /**
     * Layout params of mainLayout captured near the end of onCreate. The Glide callbacks later
     * give mainLayout new WRAP_CONTENT params objects, so this reference keeps the earlier one,
     * and discardImage copies its width and height back.
     */
    private ViewGroup.LayoutParams savedParam;

    /**
     * Registers an interstitial listener that logs load failures with their message and code and
     * sets isInterstitialAdClosed when an ad is closed. The other callbacks do nothing.
     */
    private void loadIronSourceEntranceFramesInterstitials() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // called when interstitial ad is loaded
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // called when there is an error while loading interstitial ad
                Log.d("IronSource",
                        error.getErrorMessage() + "  " +
                                error.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {
                // called when interstitial ad opened
            }

            @Override
            public void onInterstitialAdClosed() {
                // called when interstitial ad closed
                isInterstitialAdClosed = true;
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
            }

            @Override
            public void onInterstitialAdClicked() {
                // called when interstitial ad clicked
            }
        });
    }

    /**
     * Registers a listener that behaves the same way as the frames listener. onCreate calls this
     * one second, after another init and loadInterstitial.
     */
    private void loadIronSourceEntranceStickerInterstitials(){

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // called when interstitial ad is loaded

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // called when there is an error while loading interstitial ad
                Log.d("IronSource",
                        error.getErrorMessage() + "  " +
                                error.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {
                // called when interstitial ad opened
            }

            @Override
            public void onInterstitialAdClosed() {
                // called when interstitial ad closed
                isInterstitialAdClosed = true;
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
            }

            @Override
            public void onInterstitialAdClicked() {
                // called when interstitial ad clicked
            }
        });
    }

    /**
     * Asks AdsManager to show the frame-change ad. When the ad ends, changeFrameButtonPressed
     * becomes true, and errors are logged with the tag and message the manager passes. The frames
     * button calls this right after starting the frames screen for result.
     */
    public void onChangeFramesAds(){
        AdsManager.showAdsOnChangeFrame(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {
            }

            @Override
            public void onAdsEnd() {
                changeFrameButtonPressed = true;
            }

            @Override
            public void onAdsError (String tag, String message){
                Log.d(tag, message);
            }
        }, MainActivity.this);

    }
    /**
     * Same flow for the sticker ad. Its end callback sets the same changeFrameButtonPressed flag
     * as the frame ad.
     */
    public void onAddStickerAds(){
        AdsManager.showAdsStickers(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {
            }

            @Override
            public void onAdsEnd() {
                changeFrameButtonPressed = true;
            }

            @Override
            public void onAdsError (String tag, String message){
                Log.d(tag, message);
            }
        }, MainActivity.this);
    }

    String bitmapPath ;
    String previous_activity;
    boolean changeFrameButtonPressed = false;
    /**
     * Style properties of the text being edited, stored under the keys typeface, size, align,
     * color, shadow, rotate and stroke as page results arrive. addNewText starts a fresh empty
     * bundle, and touching an item swaps in that item's own saved bundle.
     */
    private Bundle bundleProperties;
    final String finalBitmapPath = bitmapPath;
    AlertDialog.Builder homeBuilderBack;
    AlertDialog.Builder homeBuilderGallery;
    AlertDialog.Builder resetBuilderBack;
    AlertDialog.Builder yesNoBuilderBack;
    DialogInterface.OnClickListener dialogClickListenerreset;
    DialogInterface.OnClickListener dialogClickListenerHome;
    DialogInterface.OnClickListener dialogClickListenerGallery;
    DialogInterface.OnClickListener dialogClickListenerBack;
    ImageView imgView;

    /**
     * Loads the starting picture according to Global's flags and the intent, then wires the editor
     * buttons and the confirmation dialogs. The storage permissions are asked for before any of
     * this can be answered, so a grant of read access later restarts the activity through
     * onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        final Intent intent;

        // --- Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before any content view is set, so both window calls
        // come before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // -----

        super.onCreate(savedInstanceState);
        // Set before the storage requests below, whose answers are handed on to Permiso.
        Permiso.getInstance().setActivity(this);
        setTitle("");

        // The application object is the shared Global that carries the picture selection between
        // screens. The cast throws ClassCastException if the application is of another class.
        m_global = (Global) getApplicationContext();
        m_context = MainActivity.this;
        intent = getIntent();

        // Shows either the selected built-in picture id or picturePath. Both branches clear the
        // modified flag in Global before the orientation branches below read it.
        if (m_global.getSelectedPictureFromFragment()) {
            Glide.with(m_context)
                    .load(m_global.getSelected_img_id())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading)
                    .into(imgView);
            m_global.setIsSelectedPictureModified(false);
        } else {
            Glide.with(m_context)
                    .load(picturePath)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgView);
            m_global.setIsSelectedPictureModified(false);
        }

        // Name of the screen that opened this one, taken from the "activity" extra; it is null
        // when the extra is absent.
        previous_activity = intent.getStringExtra("activity");

        //load iron source entrance frames interstitial
        IronSource.init(this,  getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();

        loadIronSourceEntranceFramesInterstitials();

        //load iron source entrance sticker interstitial
        IronSource.init(this,  getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();

        loadIronSourceEntranceStickerInterstitials();

        // READ and WRITE are requested in two separate calls with their own codes.
        // onRequestPermissionsResult restarts the activity only when the read request is granted.
        if (ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(m_context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        // Landscape branch. If the picture is modified, the modified file is loaded fitted.
        // Otherwise an "image_path_from_start" extra loads that file, and without the extra the
        // selected built-in picture id is loaded; both of these cases lock the screen to
        // landscape.
        if (m_global.getSelectedModeLandscape()) {

            if (m_global.getIsSelectedPictureModified()) {

                bitmapPath = m_global.getModifiedPicturePath();

                // Tapping the picture area hides the text toolbox, shows the main toolbox and
                // unselects every text item.
                mainLayout.setOnClickListener(view -> {
                    hideToolBox();
                    showToolBox_2();
                    updateView(mainLayoutTextWrapper, null, null, null, null, null, null);

                });

                Glide.with(m_context)
                        .load("file://" + bitmapPath)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading)
                        .into(imgView);

            } else {

                hideToolBox();
                showToolBox_2();

                if (getIntent().hasExtra("image_path_from_start")){
                    picturePath = getIntent().getStringExtra("image_path_from_start");
                    Log.i("FUBAR",picturePath);
                    // A new ImageView replaces imgView inside mainLayout and the field is pointed
                    // at it, so the later load, rotate and render steps act on the new view.
                    // setAdjustViewBounds lets it take the picture's aspect ratio.
                    ImageView iv = new ImageView (this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(5, 5, 5, 5);
                    iv.setLayoutParams(layoutParams);

                    iv.setAdjustViewBounds(true);


                    this.mainLayout.removeView(imgView);
                    imgView = iv;
                    this.mainLayout.addView(iv);
                    this.mainLayout.requestLayout();

                    // Runs only when an earlier rotate or render cached a bitmap and the current
                    // imgView has a drawing cache. It recycles that bitmap, drops the cache and
                    // resets the rotation angle to 0.
                    if (tempBitmap != null){
                        if (imgView.getDrawingCache() != null){

                            tempBitmap.recycle();
                            imgView.destroyDrawingCache();
                            imgView.requestLayout();

                            imgView.setImageDrawable(null);
                            imgView.requestLayout();

                            rotationImage = 0f;
                        }

                    }

                    // The orientation is locked before the load starts, so the picture is measured
                    // in landscape.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // Memory and disk caching are both skipped, so every load reads the file as it
                    // is now. When the drawable is ready, mainLayout switches to WRAP_CONTENT and
                    // shrinks to the picture. Returning false lets Glide still put the drawable
                    // into imgView.
                    Glide.with(this)
                            .load(picturePath)
                            .fitCenter()
                            .dontAnimate()
                            .skipMemoryCache( true )
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener( new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                               Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    mainLayout.setLayoutParams(lp);
                                    mainLayout.requestLayout();
                                    return false;
                                }
                                @Override
                                public boolean onException(Exception e, String model,
                                                           Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false; }
                            })
                            .placeholder(R.drawable.loading)
                            .into(imgView);



                    // Marks a picture as loaded, so the next menu build inflates the main and
                    // add-text menus.
                    imageStatus = false;
                }
                else {
                    mainLayout.setOnClickListener(view -> {
                        hideToolBox();
                        showToolBox_2();
                        updateView(mainLayoutTextWrapper, null, null, null, null, null, null);
                    });

                    // bitmapPath takes Global's selected path, yet the image shown below comes
                    // from the selected resource id.
                    bitmapPath = m_global.getSelectedPicturePath();

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    ImageView iv = new ImageView (this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(5, 5, 5, 5);
                    iv.setLayoutParams(layoutParams);

                    iv.setAdjustViewBounds(true);


                    this.mainLayout.removeView(imgView);
                    imgView = iv;
                    this.mainLayout.addView(iv);
                    this.mainLayout.requestLayout();

                    if (tempBitmap != null){
                        if (imgView.getDrawingCache() != null){

                            tempBitmap.recycle();
                            imgView.destroyDrawingCache();
                            imgView.requestLayout();

                            imgView.setImageDrawable(null);
                            imgView.requestLayout();

                            rotationImage = 0f;
                        }

                    }

                    // The listener is typed on Integer because the model passed to load is the
                    // resource id from getSelected_img_id.
                    Glide.with(m_context)
                            .load(m_global.getSelected_img_id())
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener( new RequestListener<Integer, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Integer model,
                                                               Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    mainLayout.setLayoutParams(lp);
                                    mainLayout.requestLayout();
                                    return false;
                                }
                                @Override
                                public boolean onException(Exception e, Integer model,
                                                           Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false; }
                            })
                            .placeholder(R.drawable.loading)
                            .into(imgView);



                }
            }
        } else {
            if (m_global.getIsSelectedPictureModified()) {

                bitmapPath = m_global.getModifiedPicturePath();

                mainLayout.setOnClickListener(view -> {
                    hideToolBox();
                    showToolBox_2();
                    updateView(mainLayoutTextWrapper, null, null, null, null, null, null);
                });

                Glide.with(m_context)
                        .load(bitmapPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .into(imgView);
            } else {

                hideToolBox();
                showToolBox_2();

                if (getIntent().hasExtra("image_path_from_start")){
                    picturePath = getIntent().getStringExtra("image_path_from_start");
                    Log.i("FUBAR",picturePath);
                    ImageView iv = new ImageView (this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(5, 5, 5, 5);
                    iv.setLayoutParams(layoutParams);

                    iv.setAdjustViewBounds(true);


                    this.mainLayout.removeView(imgView);
                    imgView = iv;
                    this.mainLayout.addView(iv);
                    this.mainLayout.requestLayout();

                    if (tempBitmap != null){
                        if (imgView.getDrawingCache() != null){

                            tempBitmap.recycle();
                            imgView.destroyDrawingCache();
                            imgView.requestLayout();

                            imgView.setImageDrawable(null);
                            imgView.requestLayout();

                            rotationImage = 0f;
                        }

                    }

                    Glide.with(this)
                            .load(picturePath)
                            .fitCenter()
                            .dontAnimate()
                            .skipMemoryCache( true )
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener( new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                               Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    mainLayout.setLayoutParams(lp);
                                    mainLayout.requestLayout();
                                    return false;
                                }
                                @Override
                                public boolean onException(Exception e, String model,
                                                           Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false; }
                            })
                            .placeholder(R.drawable.loading)
                            .into(imgView);



                    imageStatus = false;
                }
                else {
                    mainLayout.setOnClickListener(view -> {
                        hideToolBox();
                        showToolBox_2();
                        updateView(mainLayoutTextWrapper, null, null, null, null, null, null);
                    });

                    bitmapPath = m_global.getSelectedPicturePath();

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    ImageView iv = new ImageView (this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(5, 5, 5, 5);
                    iv.setLayoutParams(layoutParams);

                    iv.setAdjustViewBounds(true);


                    this.mainLayout.removeView(imgView);
                    imgView = iv;
                    this.mainLayout.addView(iv);
                    this.mainLayout.requestLayout();

                    if (tempBitmap != null){
                        if (imgView.getDrawingCache() != null){

                            tempBitmap.recycle();
                            imgView.destroyDrawingCache();
                            imgView.requestLayout();

                            imgView.setImageDrawable(null);
                            imgView.requestLayout();

                            rotationImage = 0f;
                        }

                    }



                    Glide.with(this)
                            .load(m_global.getSelected_img_id())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener( new RequestListener<Integer, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Integer model,
                                                               Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    mainLayout.setLayoutParams(lp);
                                    mainLayout.requestLayout();
                                    return false;
                                }
                                @Override
                                public boolean onException(Exception e, Integer model,
                                                           Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false; }
                            })
                            .placeholder(R.drawable.loading)
                            .into(imgView);



                }
            }
        }


        btn_addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewText();

            }
        });

        action_save_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSaveImage();
            }
        });

        // Each editor button below stores picturePath in Global before starting its screen for
        // result. When a screen answers RESULT_OK, onActivityResult reloads the modified picture
        // through loadingModifiedPictures.
        add_new_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddNewPicture.class);
                m_global.setSelected_picture_from_phone_path(picturePath);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_PICTURE);
            }
        });

        add_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddStickerActivity.class);
                m_global.setSelected_picture_from_phone_path(picturePath);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_STICKERS);
                // The sticker ad is requested after the sticker screen has been started.
                onAddStickerAds();
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder shown here is the one configured after dialogClickListenerHome was
                // assigned, so its Yes clears the Global flags and opens StartActivity.
                homeBuilderBack.show();
            }
        });

        add_free_hand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, CroppingFreehandActivity.class);
                m_global.setSelected_picture_from_phone_path(picturePath);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_FREEHAND_CROP);
            }
        });

        add_shape_crop.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CroppingShapeshiftingActivity.class);
                m_global.setSelected_picture_from_phone_path(picturePath);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_SHAPESHIFTING_CROP);
            }
        });

        add_frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Landscape mode opens the landscape frame picker, and portrait mode opens the
                // other one. Both use the same request code and request the frame ad afterwards.
                if (m_global.getSelectedModeLandscape()) {

                    Intent intent = new Intent(getApplicationContext(), AddFramesLandActivity.class);
                    m_global.setSelected_picture_from_phone_path(picturePath);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_FRAMES);
                    onChangeFramesAds();
                }
                else{

                    Intent intent = new Intent(getApplicationContext(), AddFramesActivity.class);
                    m_global.setSelected_picture_from_phone_path(picturePath);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_FRAMES);
                    onChangeFramesAds();
                }
            }
        });

        //Configure the permission module
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (!resultSet.areAllPermissionsGranted()) {
                    showAlert(R.string.warning, getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
            }
        }, Manifest.permission.INTERNET);


        savedParam = mainLayout.getLayoutParams(); // it will be ViewGroup.LayoutParams type
        m_context = MainActivity.this;

        // The reset dialog's Yes clears every text item and reloads the unmodified picture.
        resetBuilderBack = new AlertDialog.Builder(m_context);

        resetBuilderBack.setMessage("Are you sure you want to reset image? Any unsaved changes will be lost.")
                .setNegativeButton("No", dialogClickListenerreset)
                .setPositiveButton("Yes", dialogClickListenerreset);

        // Yes removes every text item and reloads either the built-in picture id or picturePath,
        // depending on where the picture came from, then marks the picture as unmodified. No does
        // nothing beyond closing the dialog.
        dialogClickListenerreset = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked

                        if (m_global.getSelectedPictureFromFragment()) {
                            actionDeleteAllTexts();
                            Glide.with(m_context)
                                    .load(m_global.getSelected_img_id())
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.loading)
                                    .into(imgView);
                            m_global.setIsSelectedPictureModified(false);
                        } else {
                            actionDeleteAllTexts();
                            Glide.with(m_context)
                                    .load(picturePath)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imgView);
                            m_global.setIsSelectedPictureModified(false);
                        }

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };



        homeBuilderBack = new AlertDialog.Builder(m_context);

        homeBuilderBack.setMessage("Are you sure you want to go to home page? Any unsaved changes will be lost.")
                .setNegativeButton("No", dialogClickListenerHome)
                .setPositiveButton("Yes", dialogClickListenerHome);

        dialogClickListenerBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        m_global.setSelectedPictureFromFragment(false);
                        m_global.setIsSelectedPictureModified(false);
                        m_global.setSelectedModeLandscape(false);
                        Intent intent = new Intent(getApplicationContext(), ChooseModeActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };


        // Yes resets the three Global flags, opens StartActivity and finishes this activity, so
        // the Back key cannot return to the edited card.
        dialogClickListenerHome = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        m_global.setSelectedPictureFromFragment(false);
                        m_global.setIsSelectedPictureModified(false);
                        m_global.setSelectedModeLandscape(false);
                        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        // This builder is configured after dialogClickListenerHome holds its listener, so both of
        // its buttons use that listener; only BUTTON_POSITIVE leaves the screen.
        homeBuilderBack = new AlertDialog.Builder(m_context);

        homeBuilderBack.setMessage("Are you sure you want to go to home page? Any unsaved changes will be lost.")
                .setNegativeButton("No", dialogClickListenerHome)
                .setPositiveButton("Yes", dialogClickListenerHome);

        dialogClickListenerBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        m_global.setSelectedPictureFromFragment(false);
                        m_global.setIsSelectedPictureModified(false);
                        m_global.setSelectedModeLandscape(false);
                        Intent intent = new Intent(getApplicationContext(), ChooseModeActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        yesNoBuilderBack = new AlertDialog.Builder(m_context);

        yesNoBuilderBack.setMessage("Are you sure you want to quit? Any unsaved changes will be lost.")
                .setNegativeButton("No", dialogClickListenerBack)
                .setPositiveButton("Yes", dialogClickListenerBack);

        dialogClickListenerBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        finish();
                        break;

                }
            }
        };

        // Hands the saved state to the counter popup, which the image, text and tool actions
        // advance through counting or countingAndShowing.
        CounterPopup.getInstance(this).initPopup(savedInstanceState);

    }


    /**
     * Reloads picturePath after the layout has been measured again for the new configuration. The
     * same Glide listener as in onCreate switches mainLayout to WRAP_CONTENT when the picture is
     * ready.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reload the picture once the layout has been measured again
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Log.v ( "TAAAG", String.format("new width=%d; new height=%d", mainLayout.getWidth(), mainLayout.getHeight()) );
                        Glide.with(m_context)
                                .load(picturePath)
                                .fitCenter()
                                .dontAnimate()
                                .skipMemoryCache( true )
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener( new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                                   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                        );
                                        mainLayout.setLayoutParams(lp);
                                        mainLayout.requestLayout();
                                        return false;
                                    }
                                    @Override
                                    public boolean onException(Exception e, String model,
                                                               Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false; }
                                })
                                .placeholder(R.drawable.loading)
                                .into(imgView);

                        // The listener removes itself inside the callback, so the reload runs once
                        // per configuration change instead of on every later layout pass.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                    }
                });
    }


    /**
     * Layout resource given to the base activity.
     */
    @Override
    protected int getResourceLayout() {
        return R.layout.dp_activity_main;
    }

    /**
     * Sets up the toolbar, toolbox list, click listeners, animations and close dialog.
     * progressDialog is created here and reused by drawTextOnBitmap and RenderImageFile.
     */
    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // -- Init
        setSupportActionBar(toolbar);
        setUpToolBox();
        setUpClickListener();
        initAnimation();

        initCloseView();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.process_image));
    }

    /**
     * The text toolbox is a fixed-size vertical RecyclerView whose rows come from
     * MenuToolBoxAdapter.
     */
    private void setUpToolBox() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        listToolbox.setHasFixedSize(true);
        listToolbox.setLayoutManager(mLayoutManager);
        listToolbox.setVerticalScrollBarEnabled(true);
        MenuToolBoxAdapter mMenuToolBoxAdapter = new MenuToolBoxAdapter(this);
        listToolbox.setAdapter(mMenuToolBoxAdapter);
    }

    /**
     * Besides the two image buttons, this also sets the tap on mainLayout that unselects every
     * text item.
     */
    private void setUpClickListener() {
        addImageCamera.setOnClickListener(v -> loadImageFromCamera());

        addImagePhone.setOnClickListener(v -> loadImageFromPhone());


        // A tap on toolbox row n runs actionMenuToolBox(n), which maps the row to a text tool.
        listToolbox.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            actionMenuToolBox(position);
        }));

        mainLayout.setOnClickListener(v -> {
            hideToolBox();
            showToolBox_2();

            updateView(mainLayoutTextWrapper,null,null,null,null,null,null);
        });
    }

    private void loadImageFromCamera() {
        CounterPopup.getInstance(this).counting();
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    tmpUri = null;

                    File mediaStorageDir;
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp");

                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    File file = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/temp_modified.png");


                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String authorities = getApplicationContext().getPackageName();
                    Uri oneUri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        oneUri = FileProvider.getUriForFile(MainActivity.this, authorities + ".provider", file);
                    }
                    else{
                        oneUri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, oneUri);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);

                } else {
                    showAlert(R.string.warning, getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * After the storage permissions are granted, opens the system picker on external images. The
     * chosen item comes back to onActivityResult under REQUEST_CODE_GALLERY.
     */
    private void loadImageFromPhone() {
        CounterPopup.getInstance(this).counting();
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    tmpUri = null;
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
                } else {
                    showAlert(R.string.warning, getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Last bundles returned by the shadow and stroke pages. Each one is also stored in
     * bundleProperties under "shadow" or "stroke".
     */
    private Bundle bundleShadow;
    private Bundle bundleStroke;

    /**
     * Adds a new draggable text item to the text wrapper and selects it.
     */
    private void addNewText() {
        CounterPopup.getInstance(this).countingAndShowing();
        tmpUri = null;
        //Init Default Property
        bundleProperties = new Bundle();

        // Inflated without a parent, so the item gets its layout params only when it is added to
        // the wrapper below.
        View dragView = View.inflate(this, R.layout.dp_item_textview_preview, null);

        RelativeLayout selectedLayoutTemp= (RelativeLayout) dragView;

        TextViewCustom temporaryText = selectedLayoutTemp.findViewById(R.id.textSet);
        ImageButton temporaryButtonEdit = selectedLayoutTemp.findViewById(R.id.fab_edit);
        ImageButton temporaryButtonDelete = selectedLayoutTemp.findViewById(R.id.fab_delete);
        DragRelativeLayout temporaryDrag = selectedLayoutTemp.findViewById(R.id.backgroundFrameText);
        // The framed background marks the new item as the selected one.
        temporaryDrag.setBackground(getResources().getDrawable(R.drawable.layout_frame_box));

        mainLayoutTextWrapper.addView(selectedLayoutTemp);

        // The wrapper is pinned to all four edges of mainLayout, so text positions are relative to
        // the picture area. The size handler in onActivityResult clears these rules and sets them
        // again.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainLayoutTextWrapper.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_TOP,mainLayout.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT,mainLayout.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT,mainLayout.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM,mainLayout.getId());

        mainLayoutTextWrapper.setLayoutParams(params);

        // Selecting the new item makes it the target of the toolbox actions and the edit and
        // delete buttons.
        updateView(mainLayoutTextWrapper,selectedLayoutTemp,temporaryText,temporaryButtonEdit,temporaryButtonDelete, temporaryDrag, bundleProperties);
        mainLayoutTextWrapper.requestLayout();
        showToolBox();
        hideToolBox_2();

        // Every touch first reselects this item and loads its saved bundle into bundleProperties,
        // so the toolbox acts on the item last touched.
        selectedLayoutTemp.setOnTouchListener((view, event) -> {
            bundleProperties = temporaryDrag.getBundleLayout();
            updateView(mainLayoutTextWrapper,selectedLayoutTemp,temporaryText,temporaryButtonEdit,temporaryButtonDelete, temporaryDrag, temporaryDrag.getBundleLayout());

            if (temporaryDrag.getBundleLayout()== null) {
                temporaryLayout.setBundleLayout(temporaryDrag.getBundleLayout());
            }

            // Masking drops the pointer index bits, so multi-touch events compare as their base
            // action.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Example: an item at x=100 touched at raw x=250 gives X=-150; when the finger
                    // moves to raw x=300, the item moves to x=150.
                    X = (int) (view.getX() - event.getRawX());
                    Y = (int) (view.getY() - event.getRawY());
                    showToolBox();
                    hideToolBox_2();
                    break;
                case MotionEvent.ACTION_UP:
                    showToolBox();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag changes the layout, so any earlier render is discarded.
                    hideToolBox();
                    tmpUri = null;

                    view.setX(event.getRawX() + X);
                    view.setY(event.getRawY() + Y);
                    break;
                default:
                    break;
            }
            // Returning true consumes the gesture, so this listener keeps receiving the MOVE and
            // UP events that follow DOWN.
            return true;
        });

    }

    /**
     * The selected item's drag layout, text view and root view. updateView sets them when an item
     * is selected and clears the first two when all items are unselected. The page results in
     * onActivityResult act on these.
     */
    private DragRelativeLayout temporaryLayout;
    private TextViewCustom temporaryText;
    private RelativeLayout selectedLayoutTemp;

    /**
     * Marks the given text item as selected and all others as unselected.
     * Passing a null item unselects every text item.
     */
    private void updateView(RelativeLayout editorLayout
            , RelativeLayout selectedLayoutTemp
            , TextViewCustom temporaryText
            , ImageButton temporaryButtonEdit
            , ImageButton temporaryButtonDelete,DragRelativeLayout temporaryDrag, Bundle bundle) {


        // Only children that hold an edit button, a delete button and a drag layout are changed;
        // any other child is skipped. With no children at all, the selection fields keep their
        // previous values.
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View v = editorLayout.getChildAt(i);

            ImageButton button = v.findViewById(R.id.fab_edit);
            ImageButton buttonDel = v.findViewById(R.id.fab_delete);
            DragRelativeLayout layout = v.findViewById(R.id.backgroundFrameText);
            if (button != null && buttonDel != null && layout != null) {
                //If select another temporaryText
                if (selectedLayoutTemp != null) {
                    //Set properties for this temporaryText is selecting
                    if (v == selectedLayoutTemp) {

                        v.setSelected(true);

                        // Setting the view's own params again requests a new layout pass for it.
                        temporaryDrag.setLayoutParams(temporaryDrag.getLayoutParams());

                        //Set visibility for edit/delete button
                        temporaryButtonEdit.setVisibility(View.VISIBLE);
                        temporaryButtonDelete.setVisibility(View.VISIBLE);
                        //Focused temporaryText
                        temporaryDrag.setBackground(getResources().getDrawable(R.drawable.layout_frame_box));
                        // The selected text is kept as a string for editText_2 and actionMenu_2.
                        addTextSample =temporaryText.getText().toString();
                        this.temporaryText = temporaryText;
                        this.temporaryLayout = temporaryDrag;
                        this.selectedLayoutTemp = selectedLayoutTemp;

                        // keep the bundle when the layout has none saved yet
                        if (temporaryDrag.getBundleLayout()== null) {
                            this.temporaryLayout.setBundleLayout(bundle);
                        }

                        // Both listeners are bound again on every selection, so they always refer
                        // to the item selected now.
                        temporaryButtonEdit.setOnClickListener(v1 -> {editText();});

                        //set onClick for button delete
                        temporaryButtonDelete.setOnClickListener(v12 -> deleteText(selectedLayoutTemp));
                    } else {
                        //Set properties for unselect temporaryText
                        v.setSelected(false);

                        button.setVisibility(View.INVISIBLE);
                        buttonDel.setVisibility(View.INVISIBLE);

                        layout.setBackground(getResources().getDrawable(R.drawable.layout_frame_transparent));
                    }
                } else {
                    // This branch runs for each matching child when nothing is selected, clearing
                    // the selection fields and hiding every item's buttons and frame.
                    addTextSample = null;
                    this.temporaryText = null;

                    this.temporaryLayout = null;
                    //Set properties for unselect temporaryText in first click
                    v.setSelected(false);
                    //Set visibility for edit/delete button
                    button.setVisibility(View.INVISIBLE);
                    buttonDel.setVisibility(View.INVISIBLE);
                    //Unfocused temporaryText with background
                    layout.setBackground(getResources().getDrawable(R.drawable.layout_frame_transparent));
                }
            }
        }
    }

    /**
     * Acts only when the list is INVISIBLE, so repeated calls do not restart the animation. A GONE
     * list stays as it is.
     */
    private void showToolBox() {
        if (listToolbox.getVisibility()!= View.INVISIBLE) return;

        listToolbox.setVisibility(View.VISIBLE);
        listToolbox.startAnimation(animShow);
    }

    /**
     * Acts only when the list is VISIBLE, which keeps the hide animation from running twice.
     */
    private void hideToolBox() {
        if (listToolbox.getVisibility() != View.VISIBLE) return;

        listToolbox.setVisibility(View.INVISIBLE);
        listToolbox.startAnimation(animHide);
    }

    /**
     * The item is hidden with GONE, not removed, so it stays a child of the wrapper until
     * actionDeleteAllTexts runs. The text toolbox is hidden directly, without the visibility check
     * in hideToolBox.
     */
    private void deleteText(View view) {
        tmpUri = null;
        showToolBox_2();
        view.setVisibility(View.GONE);
        listToolbox.setVisibility(View.INVISIBLE);
        listToolbox.startAnimation(animHide);
    }

    /**
     * Same guard as showToolBox, applied to the main toolbox.
     */
    private void showToolBox_2() {
        if (listToolbox_2.getVisibility()!= View.INVISIBLE) return;

        listToolbox_2.setVisibility(View.VISIBLE);
        listToolbox_2.startAnimation(animShow);
    }

    /**
     * Same guard as hideToolBox, applied to the main toolbox.
     */
    private void hideToolBox_2() {
        if (listToolbox_2.getVisibility() != View.VISIBLE) return;

        listToolbox_2.setVisibility(View.INVISIBLE);
        listToolbox_2.startAnimation(animHide);
    }

    /**
     * Hides the given view with GONE and hides the main toolbox with its animation, without a
     * visibility check.
     */
    private void deleteText_2(View view) {

        view.setVisibility(View.GONE);
        listToolbox_2.setVisibility(View.INVISIBLE);

        listToolbox_2.startAnimation(animHide);
    }

    /**
     * With a modified picture, the text page opens at once under number 7. Otherwise isEdit is set
     * and the picture is saved first, and StoreCroppedFreehandImage.onPostExecute opens the same
     * page once the save finishes.
     */
    private void editText() {
        tmpUri = null;
        if (m_global.getIsSelectedPictureModified()) {
            MenuIntentFuction.goPage(this, "Add Text", picturePath, 7, temporaryText.getText().toString(), temporaryLayout.getBundleLayout());
        } else {
            isEdit = true;
            prepareForTextAction();
        }

    }

    /**
     * Tells StoreCroppedFreehandImage.onPostExecute to open the text edit page instead of the tool
     * that textActionPosition names.
     */
    public boolean isEdit;

    /**
     * Opens the text page with bitmapPath and the stored addTextSample string instead of the live
     * text view.
     */
    private void editText_2() {


        MenuIntentFuction.goPage(this, "Add Text", bitmapPath, 7, addTextSample, temporaryLayout.getBundleLayout());
    }


    /**
     * Rows 0 to 6 map to page numbers 0 to 6, and row 7 (Quotes) maps to 9. onActivityResult
     * reacts to request codes 0 to 9 paired with equal result codes, except color, which answers
     * RES_PAGE_STATUS_COLOR. When the picture is not yet modified, it is saved first and the tool
     * opens afterwards.
     */
    private void actionMenuToolBox(int position) {
        CounterPopup.getInstance(this).countingAndShowing();
        if (m_global.getIsSelectedPictureModified()) {
            tmpUri = null;
            switch (position) {

                case 0:
                    actionMenu("Font", 0);
                    break;
                case 1:
                    actionMenu("Size", 1);
                    break;
                case 2:
                    actionMenu("Align", 2);
                    break;
                case 3:
                    actionMenu("Color", 3);
                    break;
                case 4:
                    actionMenu("Shadow", 4);
                    break;
                case 5:
                    actionMenu("Rotate", 5);
                    break;
                case 6:
                    actionMenu("Stroke", 6);
                    break;
                case 7:
                    actionMenu("Quotes", 9);
                    break;
            }
        } else {
            isEdit = false;
            textActionPosition = position;
            prepareForTextAction();
        }

    }

    /**
     * Requires a selected text, because it reads temporaryText and temporaryLayout, which
     * updateView sets to null when it unselects everything.
     */
    private void actionMenu(String title, int num) {
        MenuIntentFuction.goPage(this, title, picturePath, num, temporaryText.getText().toString(), temporaryLayout.getBundleLayout());
    }

    /**
     * Same page call as actionMenu, but it passes the stored addTextSample string.
     */
    private void actionMenu_2(String title, int num) {


        MenuIntentFuction.goPage(this, title, picturePath, num, addTextSample, temporaryLayout.getBundleLayout());

    }



    /**
     * Passes the current absolute rotation angle of the picture, which is 360 before the first
     * rotation. The rotate page answers with request and result code 8.
     */
    private void actionMenuRotate(String title, int num) {
        tmpUri = null;
        MenuIntentFuction.goPageRotate(this, title, picturePath, num, rotationImage);
    }

    /**
     * For one preview with no cached render, this runs twice: first it starts the render, then
     * RenderImageFile.onPostExecute calls it again with tmpUri set, and PreviewImageActivity opens
     * with the URI string under "uriimage".
     */
    private void actionPreviewImage() {
        CounterPopup.getInstance(this).countingAndShowing();
        hideToolBox();
        showToolBox_2();
        updateView(editorLayout,null,null,null,null, null, null);

        // A non-null tmpUri means the current layout has already been rendered to a file. Adding,
        // moving, editing or deleting a text, or any tool action, sets it back to null, which
        // forces a new render.
        if (tmpUri != null) {
            Intent intent = new Intent(MainActivity.this, PreviewImageActivity.class);
            intent.putExtra("uriimage", tmpUri.toString());
            startActivity(intent);
        } else {
            statusRender = "render";
            drawTextOnBitmap();
        }
    }

    /**
     * Opens the gallery screen without finishing this one.
     */
    private void actionGallery() {
        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
        startActivity(intent);
    }

    /**
     * Removes the children from the last index down, so the indices still to be visited stay valid
     * after each removal.
     */
    private void actionDeleteAllTexts() {
        if (mainLayoutTextWrapper != null && mainLayoutTextWrapper.getChildCount() > 0) {
            try {
                for (int i = mainLayoutTextWrapper.getChildCount() - 1; i >= 0; i--) {
                    mainLayoutTextWrapper.removeView(mainLayoutTextWrapper.getChildAt(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Like preview, this runs in two passes: with no cached render it starts one with statusRender
     * "save", and RenderImageFile calls it back once tmpUri is set. It then copies the rendered
     * file into the app's folder, announces it, resets Global and moves on to the gallery.
     */
    private void actionSaveImage() {
        CounterPopup.getInstance(this).counting();

        if (tmpUri != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String compressFormatString = preferences.getString("pref_image_compress", "JPEG");
            String fileExtension = "jpg";
            // Only the exact value "PNG" gives the png extension; any other stored value keeps
            // jpg.
            if (compressFormatString.equals("PNG"))
                fileExtension = "png";

            Date date = new Date() ;
            // The pattern writes year, month, day, hour, minute and second, joined by hyphens
            // except for one space, so names with the same prefix sort in time order.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss") ;

            String photoName = getString(R.string.result_photo_prefix) + "_" + dateFormat.format(date) + "."+fileExtension;
            StaticClass.copyFile(tmpUri.getPath(), Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/", photoName);

            Snackbar.make(getWindow().getDecorView(), getString(R.string.success_saving_photo,photoName), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            // Scanning the copied file registers it with the media store, so gallery apps can list
            // it.
            scanFile(Environment.getExternalStorageDirectory()+"/First Birthday Card Maker/"+photoName);

            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("activity", "gallery");
            // The second putExtra replaces the first value under the same key, so GalleryActivity
            // receives "selected_image".
            intent.putExtra("activity", "selected_image");
            startActivity(intent);
            // The Global flags are cleared before finish, so the next editor session does not load
            // this card's modified picture.
            m_global.setSelectedPictureFromFragment(false);
            m_global.setIsSelectedPictureModified(false);
            m_global.setSelectedModeLandscape(false);
            finish();
        } else {
            statusRender = "save";
            drawTextOnBitmap();
        }
    }

    /**
     * Asks the media scanner to index one file and logs the path and the content URI it returns.
     */
    private void scanFile(String path) {

        MediaScannerConnection.scanFile(MainActivity.this,
                new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }



    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false.
     */
    private boolean isAppInstalled(String appName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }

    /**
     * Returns false instead of throwing when no activity can handle the intent.
     */
    private boolean StartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }



    /**
     * Opens the settings screen, whose image format and size preferences RenderImageFile reads.
     */
    private void actionSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * animShow and animHide are shared by both toolboxes. They must be loaded before any show or
     * hide call starts an animation.
     */
    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
    }



    /**
     * With no picture loaded, only the settings menu is inflated. Once a picture is loaded, the
     * main and add-text menus are inflated together. Both cases hide the two image buttons.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        if (imageStatus) {

            inflater.inflate(R.menu.menu_setting, menu);
            addImagePhone.setVisibility(View.INVISIBLE);
            addImageCamera.setVisibility(View.INVISIBLE);

        } else {
            inflater.inflate(R.menu.menu_main, menu);
            inflater.inflate(R.menu.menu_addtext, menu);

            addImagePhone.setVisibility(View.INVISIBLE);
            addImageCamera.setVisibility(View.INVISIBLE);

        }


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {



        return super.onPrepareOptionsMenu(menu);
    }



    /**
     * Rotate opens the rotate page under number 8, and preview renders or reuses tmpUri. Every
     * item then also goes to the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            actionSetting();
        } else if (id == R.id.action_rotate) {
            actionMenuRotate("Tap To Rotate", 8);
        } else if (id == R.id.action_preview) {
            actionPreviewImage();
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * The camera result is handled first and needs no intent. The gallery and text tool results
     * need one, and after them the collected style bundle is copied onto the selected text. The
     * crop, sticker, frame and add-picture results are checked last, whether or not an intent came
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String destinationFileName;
        // Name of the file the camera was told to write in loadImageFromCamera.
        destinationFileName="temp_modified.png";

        if (requestCode == REQUEST_CODE_CAMERA
                && resultCode == RESULT_OK) {


            // Clears the old picture, resets imageStatus and the size of mainLayout, and dismisses
            // the close dialog before the captured photo loads.
            discardImage();

            File mediaStorageDir;
            mediaStorageDir=new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp");

            File[] files= mediaStorageDir.listFiles();
            if (files == null)
                files = new File[0];
            File imgFile = mediaStorageDir;

            // Searches the Temp folder for temp_modified.png. When it is not found, or the folder
            // cannot be listed, imgFile remains the folder itself.
            for(File file : files) {

                if (file.getName().equals(destinationFileName)) {
                    imgFile = file;
                    break;
                }
            }


            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + destinationFileName)));

            // Deletes the media store row whose DATA column equals the captured file's path.
            // Single quotes in the file name are doubled for the SQL string.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns.DATA + "='" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + destinationFileName.replaceAll("'", "''") + "'",
                    null);

            m_global.setSelectedPicturePath("file://"+imgFile.getAbsolutePath());
            picturePath = imgFile.getAbsolutePath();

            ImageView iv = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(5, 5, 5, 5);
            iv.setLayoutParams(layoutParams);

            iv.setAdjustViewBounds(true);


            this.mainLayout.removeView(imgView);
            imgView = iv;
            this.mainLayout.addView(iv);
            this.mainLayout.requestLayout();

            if (tempBitmap != null){
                if (imgView.getDrawingCache() != null){

                    tempBitmap.recycle();
                    imgView.destroyDrawingCache();
                    imgView.requestLayout();

                    imgView.setImageDrawable(null);
                    imgView.requestLayout();

                    rotationImage = 0f;
                }

            }


            // The first load fills imgView and switches mainLayout to WRAP_CONTENT when the
            // picture is ready. Both caches are skipped because the camera always writes to the
            // same file name.
            Glide.with(this)
                    .load(picturePath)
                    .fitCenter()
                    .dontAnimate()
                    .skipMemoryCache( true )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener( new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            mainLayout.setLayoutParams(lp);
                            mainLayout.requestLayout();
                            return false;
                        }
                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<GlideDrawable> target, boolean isFirstResource) {
                            return false; }
                    })
                    .into(imgView);

            // The second load decodes the bitmap itself to choose the orientation. Example: a
            // 3000x4000 photo is taller than wide and gets sensor portrait; 4000x3000 or a square
            // photo gets sensor landscape.
            Glide.with(m_context)
                    .load(picturePath)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            imgView.setImageBitmap(bitmap);

                            int imgwidth = bitmap.getWidth();
                            int imgheight = bitmap.getHeight();

                            if(imgheight>imgwidth){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                        }
                    });

            imageStatus = false;

        } else if (intent != null) {
            if (requestCode == REQUEST_CODE_GALLERY
                    && resultCode == RESULT_OK) {
                //Get image path from uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // View.setAlpha exists from HONEYCOMB. prepareForTextAction sets the alpha
                    // back to 1 before it takes its snapshot.
                    imgView.setAlpha(0.7f);
                }
                Uri selectedImageUri = intent.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                // Resolves the picked content URI to a file path via the DATA column. A null or
                // empty cursor, a missing column or no value in it gives no path, and the pick is
                // then dropped.
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                if (cursor == null)
                    return;
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String pickedPath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (pickedPath == null)
                    return;
                picturePath = pickedPath;
                Log.i("FUBAR",picturePath);
                //Set image path to 'imgView'
                Glide.with(m_context)
                        .load("file://"+picturePath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
                imageStatus = false;
            } else if (requestCode == 7 && resultCode == 7) {
                if (temporaryText != null) {
                    temporaryText.setText(intent.getStringExtra("text"));
                }
            } else if (requestCode == 9 && resultCode == 9) {
                if (temporaryText != null) {
                    temporaryText.setText(intent.getStringExtra("text"));
                }
            } else if (requestCode == 0 && resultCode == 0) {
                // The font bundle holds "fontpath" and "fontstatus". The status "sdcard" loads the
                // typeface from a file, any other status from the app's assets, and a null status
                // leaves the typeface unchanged. The whole bundle is stored under "typeface" in
                // every case.
                if (temporaryText != null) {
                    Bundle bundleFont = intent.getBundleExtra("text");
                    String pathFont = bundleFont.getString("fontpath");
                    String pathStatus = bundleFont.getString("fontstatus");
                    if (pathStatus != null) {
                        if (pathStatus.equals("sdcard")) {
                            temporaryText.setTypeface(Typeface.createFromFile(pathFont));
                        } else {
                            temporaryText.setTypeface(Typeface.createFromAsset(getAssets(), pathFont));
                        }
                    }
                    bundleProperties.putBundle("typeface", bundleFont);
                }
            } else if (requestCode == 1 && resultCode == 1) {
                // The selected item is taken out and the wrapper's edge rules are cleared while
                // the new size is applied at MATCH_PARENT. The item is then added back at
                // WRAP_CONTENT and the wrapper is pinned to mainLayout again.
                if (temporaryText != null) {
                    //Remove temporaryText out of group
                    //To calculate autosize choose the best size
                    mainLayoutTextWrapper.removeView(selectedLayoutTemp);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainLayoutTextWrapper.getLayoutParams();
                    // An anchor id of 0 clears each alignment rule, so the wrapper is no longer
                    // tied to mainLayout's edges during the re-measure.
                    params.addRule(RelativeLayout.ALIGN_TOP,0);
                    params.addRule(RelativeLayout.ALIGN_LEFT,0);
                    params.addRule(RelativeLayout.ALIGN_RIGHT,0);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM,0);

                    mainLayoutTextWrapper.setLayoutParams(params);

                    mainLayoutTextWrapper.requestLayout();

                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)selectedLayoutTemp.getLayoutParams();
                    relativeParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    selectedLayoutTemp.setLayoutParams(relativeParams);
                    selectedLayoutTemp.requestLayout();

                    // The size defaults to 10 when the extra is missing. setTextSize(float) reads
                    // the value in scaled pixels.
                    statusTextSize = intent.getIntExtra("text", 10);
                    temporaryText.setTextSize(statusTextSize);
                    temporaryText.requestLayout();




                    bundleProperties.putInt("size", statusTextSize);

                    //Add temporaryText to group
                    mainLayoutTextWrapper.addView(selectedLayoutTemp);
                    mainLayoutTextWrapper.requestLayout();
                    RelativeLayout.LayoutParams relativeParamsWrap = (RelativeLayout.LayoutParams)selectedLayoutTemp.getLayoutParams();
                    relativeParamsWrap.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    relativeParamsWrap.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    selectedLayoutTemp.setLayoutParams(relativeParamsWrap);
                    selectedLayoutTemp.requestLayout();

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)mainLayoutTextWrapper.getLayoutParams();
                    params1.addRule(RelativeLayout.ALIGN_TOP,mainLayout.getId());
                    params1.addRule(RelativeLayout.ALIGN_LEFT,mainLayout.getId());
                    params1.addRule(RelativeLayout.ALIGN_RIGHT,mainLayout.getId());
                    params1.addRule(RelativeLayout.ALIGN_BOTTOM,mainLayout.getId());


                    mainLayoutTextWrapper.setLayoutParams(params1);

                    mainLayoutTextWrapper.requestLayout();
                }
            } else if (requestCode == 2 && resultCode == 2) {
                if (temporaryText != null) {
                    // The alignment arrives as a gravity value and defaults to 0 when the extra is
                    // missing.
                    statusAlign = intent.getIntExtra("text", 0);
                    temporaryText.setGravity(statusAlign);
                    bundleProperties.putInt("align", statusAlign);
                }
            } else if (requestCode == 3 && resultCode == AppConstants.RES_PAGE_STATUS_COLOR) {
                if (temporaryText != null) {
                    Bundle bundleColor = intent.getBundleExtra("text");

                    int statusColor = bundleColor.getInt("color");
                    temporaryText.setTextColor(statusColor);
                    bundleProperties.putBundle("color", bundleColor);
                }

            } else if (requestCode == 4 && resultCode == 4) {
                // The shadow bundle is stored even when no text is selected. setShadowLayer takes
                // radius, x offset, y offset and color, and a radius of 0 removes the shadow.
                bundleShadow = intent.getBundleExtra("text");
                bundleProperties.putBundle("shadow", bundleShadow);

                Float posx = bundleShadow.getFloat("posx");
                Float posy = bundleShadow.getFloat("posy");
                Float radius = bundleShadow.getFloat("posradius");
                Integer color = bundleShadow.getInt("color");

                if (temporaryText != null) {
                    temporaryText.setShadowLayer(radius,posx,posy,color);
                }

            } else if (requestCode == 5 && resultCode == 5) {

                // The whole item, frame and buttons included, is rotated to the absolute angle
                // from the page, with a default of 0.
                if (temporaryText != null && temporaryLayout !=null) {
                    statusRotate = intent.getFloatExtra("text", 0f);
                    bundleProperties.putFloat("rotate", statusRotate);

                    selectedLayoutTemp.setRotation(statusRotate);
                }

            } else if (requestCode == 6 && resultCode == 6) {
                    // The stroke bundle carries an outline color and size, and it is stored even
                    // when no text is selected.
                    bundleStroke = intent.getBundleExtra("text");
                    bundleProperties.putBundle("stroke",bundleStroke);

                    int colorStroke = bundleStroke.getInt("color");
                    int sizeStroke = bundleStroke.getInt("stroke");
                    if (temporaryText != null) {
                        temporaryText.setOutlineColor(colorStroke);
                        temporaryText.setOutlineSize(sizeStroke);
                    }

            } else if (requestCode == 8 && resultCode == 8) {


                // Skipped when imgView has no drawable. Example: rotationImage starts at 360, so a
                // first answer of 90 rotates the cached drawing by -270, which looks the same as
                // +90. A second answer of 180 then rotates the already turned image by another 90.
                if(imgView.getDrawable()!=null){
                    imgView.buildDrawingCache();
                    tempBitmap = imgView.getDrawingCache();

                    // The page answers the absolute angle, so the card turns by the change
                    // from the angle it has now.
                    float intentRot = intent.getFloatExtra("text", 0f);
                    setRotated(intentRot - rotationImage);
                    rotationImage = intentRot;
                }

            }

            // The properties gathered for the selected text are copied onto its drag layout, so
            // later edits start from the current style. With no text selected there is none.
            if (bundleProperties != null && (!bundleProperties.isEmpty()) && temporaryLayout != null) {
                temporaryLayout.setBundleLayout(bundleProperties);
            }

        }

        // These requests come from the crop, sticker, shape, frame and add-picture screens. A
        // successful result from any of them reloads the modified picture from Global.
        if (requestCode == AppConstants.REQUEST_CODE_FREEHAND_CROP && resultCode == RESULT_OK) {
            loadingModifiedPictures();
        }

        if (requestCode == AppConstants.REQUEST_CODE_STICKERS && resultCode == RESULT_OK) {
            loadingModifiedPictures();
        }

        if (requestCode == AppConstants.REQUEST_CODE_SHAPESHIFTING_CROP && resultCode == RESULT_OK) {
            loadingModifiedPictures();
        }

        if (requestCode == AppConstants.REQUEST_CODE_ADD_FRAMES && resultCode == RESULT_OK) {
            loadingModifiedPictures();
        }

        if (requestCode == AppConstants.REQUEST_CODE_ADD_PICTURE && resultCode == RESULT_OK) {
            loadingModifiedPictures();
        }
    }

    /**
     * Bitmap taken from imgView's drawing cache. The rotate step turns it, and RenderImageFile
     * reads its width and height for the output size.
     */
    private Bitmap tempBitmap;



    /**
     * Shows the quit confirmation instead of closing right away.
     */
    @Override
    public void onBackPressed() {
        yesNoBuilderBack.show();
    }


    /**
     * Bitmap.createBitmap with a matrix sizes the result to the rotated bounds. Example: a 400x300
     * cache rotated by 90 gives a 300x400 bitmap, and filtering smooths the edges.
     */
    private void setRotated(Float sudut){
        Matrix matrix = new Matrix();
        matrix.postRotate(sudut);
        Bitmap scaledBitmap = Bitmap.createBitmap(tempBitmap,0,0,tempBitmap.getWidth(),tempBitmap.getHeight(),matrix,true);
        imgView.setImageBitmap(scaledBitmap);
    }

    /**
     * 360 is the same angle as 0. Loading a new picture into a fresh view resets this to 0.
     */
    private Float rotationImage=360f;




    /**
     * Stores a snapshot of mainLayout as the modified picture in the background, marks the picture
     * as modified in Global, then opens the page that editText or actionMenuToolBox asked for.
     */
    class StoreCroppedFreehandImage extends AsyncTask<Bitmap, Void, Void> {

        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            // From HONEYCOMB the dialog is wrapped in the Holo dialog theme. It cannot be
            // cancelled, so the user waits for the save to finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(MainActivity.this,
                        android.R.style.Theme_Holo_Dialog));
            } else {
                pDialog = new ProgressDialog(MainActivity.this);
            }
            pDialog.setTitle("Processing picture");
            pDialog.setMessage("Please wait while your picture is being processed.");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {

            //Save the bitmap to a temporary file
            String modifiedPicturePath = Utils.saveTempBitmap(params[0]);
            m_global.setIsSelectedPictureModified(true);
            //set new picture path
            m_global.setModifiedPicturePath(modifiedPicturePath);

            // Asks the media scanner to index the temp file, then deletes the matching media store
            // row so the temp file does not stay listed.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + "temp_modified.png")));

            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns.DATA + "='" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''") + "'",
                    null);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();

            // The flag is set again on the UI thread before the page opens. From then on, editText
            // and actionMenuToolBox go straight to their pages.
            m_global.setIsSelectedPictureModified(true);

            // isEdit opens the text page; otherwise textActionPosition picks the tool with the
            // same row-to-number mapping as actionMenuToolBox.
            if (isEdit){
                MenuIntentFuction.goPage(MainActivity.this, "Add Text", picturePath, 7, temporaryText.getText().toString(), temporaryLayout.getBundleLayout());
            }
            else{
                tmpUri = null;
                switch (textActionPosition) {
                    case 0:
                        actionMenu("Font", 0);
                        break;
                    case 1:
                        actionMenu("Size", 1);
                        break;
                    case 2:
                        actionMenu("Align", 2);
                        break;
                    case 3:
                        actionMenu("Color", 3);
                        break;
                    case 4:
                        actionMenu("Shadow", 4);
                        break;
                    case 5:
                        actionMenu("Rotate", 5);
                        break;
                    case 6:
                        actionMenu("Stroke", 6);
                        break;
                    case 7:
                        actionMenu("Quotes", 9);
                        break;
                }

            }

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows the file at Global's modified picture path with both caches skipped, because the
     * editor screens rewrite that file. tmpUri is cleared so the next preview renders the new
     * picture.
     */
    public void loadingModifiedPictures () {
        tmpUri = null;

        //Set image path to 'imgView'
        Glide.with(this)
                .load(m_global.getModifiedPicturePath())
                .fitCenter()
                .dontAnimate()
                .skipMemoryCache( true )
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener( new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        mainLayout.setLayoutParams(lp);
                        mainLayout.requestLayout();
                        return false;
                    }
                    @Override
                    public boolean onException(Exception e, String model,
                                               Target<GlideDrawable> target, boolean isFirstResource) {
                        return false; }
                })
                .placeholder(R.drawable.loading)
                .into(imgView);
        // The flag is set as soon as the load is queued, without waiting for the picture to finish
        // loading.
        m_global.setIsSelectedPictureModified(true);
    }




    /**
     * Shows the progress dialog, checks the write permission and that external storage is mounted,
     * unselects every text so no frame or button is drawn, caches imgView's drawing and starts
     * RenderImageFile. Every failure path dismisses the dialog and shows an alert.
     */
    protected void drawTextOnBitmap() {
        try {
            // A RuntimeException from showing the dialog is ignored, and the render still goes
            // ahead.
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (RuntimeException e) {

        }

        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    String state = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(state)) {//this to make sure we can read/write the media
                        progressDialog.dismiss();
                        showAlert(R.string.error, getResources().getString(R.string.media_not_mounted));
                        return;
                    }

                    try {
                        //Reset selection item
                        updateView(mainLayoutTextWrapper,null,null,null,null, null, null);

                        // retrieve the bitmap from imageview effects
                        imgView.buildDrawingCache();
                        tempBitmap = imgView.getDrawingCache();
                        new RenderImageFile().execute();
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        showAlert(R.string.general_error, getResources().getString(R.string.error_processing));
                        return;
                    }
                } else {
                    progressDialog.dismiss();
                    showAlert(R.string.warning, getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Draws mainLayout with the text wrapper over it into one bitmap and writes it to a temp file
     * in the chosen format and size. The file's URI is handed back to the preview or save that
     * started the render.
     */
    public class RenderImageFile extends AsyncTask<String, Void, Uri> {
        String imagePath;
        File saveFile;
        String extension;
        Bitmap.CompressFormat format;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the work starts. Only the exact value "PNG" picks PNG;
            // anything else gives JPEG.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String compressFormatString = preferences.getString("pref_image_compress", "JPEG");

            if (compressFormatString.equals("PNG")) {
                extension = "png";
                format = Bitmap.CompressFormat.PNG;
            } else {
                extension = "jpg";
                format = Bitmap.CompressFormat.JPEG;
            }
        }

        @Override
        protected Uri doInBackground(String... params) {
            Uri result = null;

            //Prepare environment for writing file
            try {
                // If the hidden .temp folder cannot be created, the exception is logged and the
                // task returns null, which onPostExecute reports as a processing error.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/.temp/");
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        throw new Exception(getString(R.string.failed_to_create_directory) + " " + mediaStorageDir.getPath());
                    }
                }
                // Every render writes to the same Temp file for its extension, replacing the
                // previous render.
                imagePath = mediaStorageDir.getPath() + "/" + "Temp." + extension;
                saveFile = new File(imagePath);
            } catch (Exception ex) {
                Log.e("exFile", ex.toString());
                return result;
            }

            //Start writing file
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                String imageSizeString = preferences.getString("pref_image_size", "large");
                boolean saveResult;
                // The output size follows the "pref_image_size" preference, with large as the
                // default. For a 1080x720 cached picture: original passes 1080x720, small 540x360
                // and large 5400x3600; medium passes 0 and 0.
                switch (imageSizeString) {
                    case "original":
                        saveResult = ImageUtil.saveToFile(
                                StaticClass.overlay(StaticClass.viewToBitmap(mainLayout), StaticClass.viewToBitmap(mainLayoutTextWrapper)),
                                saveFile,
                                format,
                                tempBitmap.getWidth(),
                                tempBitmap.getHeight()
                        );
                        break;
                    case "small":
                        saveResult = ImageUtil.saveToFile(
                                StaticClass.overlay(StaticClass.viewToBitmap(mainLayout), StaticClass.viewToBitmap(mainLayoutTextWrapper)),
                                saveFile,
                                format,
                                tempBitmap.getWidth() / 2,
                                tempBitmap.getHeight() / 2
                        );
                        break;
                    case "medium":
                        saveResult = ImageUtil.saveToFile(
                                StaticClass.overlay(StaticClass.viewToBitmap(mainLayout), StaticClass.viewToBitmap(mainLayoutTextWrapper)),
                                saveFile,
                                format,
                                0,
                                0
                        );
                        break;
                    case "large":
                    default:
                        saveResult = ImageUtil.saveToFile(
                                StaticClass.overlay(StaticClass.viewToBitmap(mainLayout), StaticClass.viewToBitmap(mainLayoutTextWrapper)),
                                saveFile,
                                format,
                                tempBitmap.getWidth() * 5,
                                tempBitmap.getHeight() * 5
                        );
                        break;
                }

                //recycle the bitmaps
                StaticClass.viewToBitmap(mainLayout).recycle();
                StaticClass.viewToBitmap(mainLayoutTextWrapper).recycle();
                //return the file path
                if (saveResult)
                    result = Uri.fromFile(saveFile);
            } catch (Exception e) {
                // Unable to create file, likely because external storage is
                // not currently mounted.
                Log.w("ExternalStorage", "Error writing " + saveFile, e);
                // doInBackground runs on a worker thread, so the alert is posted to the UI thread.
                runOnUiThread(() -> showAlert(R.string.warning, getResources().getString(R.string.error_writing)));
            }

            return result;
        }

        /**
         * A null result reports a processing error. Otherwise tmpUri is set first, so the preview
         * or save call that follows finds the render and does not start another one.
         */
        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result == null) {
                showAlert(R.string.error, getResources().getString(R.string.error_processing));
            } else {
                tmpUri = result;
                if (statusRender.equals("render")) {
                    actionPreviewImage();
                } else {
                    actionSaveImage();
                }
            }
        }
    }


    /**
     * A non-positive msgId leaves out the title, and a null msg leaves out the message.
     */
    private void showAlert(int msgId, String msg) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
        if (msgId > 0) {
            builder.setTitle(msgId);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Returns the editor to its empty state: no picture, no selection, no cached render, the
     * settings-only menu and the original size of mainLayout. It also dismisses the close dialog,
     * which must already exist.
     */
    private void discardImage() {
        imgView.setImageDrawable(null);
        hideToolBox();
        showToolBox_2();
        // This unselects the matching children of mainLayout itself, not those of the text
        // wrapper.
        updateView(mainLayout, null, null, null, null, null, null);
        tmpUri = null;
        imageStatus = true;
        invalidateOptionsMenu();

        //Reset view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The size saved in onCreate replaces the WRAP_CONTENT params that the picture loads set.
        params.width = savedParam.width;
        params.height = savedParam.height;
        mainLayout.setLayoutParams(params);
        mainLayout.requestLayout();
        myDialog.dismiss();

    }

    /**
     * Builds the close dialog used by discardImage. Discard clears the picture and the texts,
     * close finishes the activity, and cancel only dismisses the dialog. It is not cancelable, so
     * back or an outside touch does not close it.
     */
    private void initCloseView() {

        View customView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dp_page_alert_close, null);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(customView);

        LinearLayout discardAppButton = customView.findViewById(R.id.discard_app_action);
        LinearLayout closeAppButton = customView.findViewById(R.id.close_app_action);
        TextView cancelActionButton = customView.findViewById(R.id.cancel_action);

        discardAppButton.setOnClickListener(v -> {
            discardImage();
            actionDeleteAllTexts();
            hideToolBox();
            showToolBox_2();
        });

        closeAppButton.setOnClickListener(v -> {
            myDialog.dismiss();
            finish();
        });

        cancelActionButton.setOnClickListener(v -> myDialog.dismiss());
        builder.setCancelable(false);

        myDialog = builder.create();
        //Init size for Dialog
        myDialog.getWindow().getAttributes().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315f, getResources().getDisplayMetrics());
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Permiso gets every answer first. A granted read request then restarts the activity with the
     * same intent, while a denial shows a long toast. Other request codes get no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "Permission granted.", Toast.LENGTH_SHORT).show();
                    // restart the same activity
                    finish();
                    // finish followed by startActivity(getIntent()) reopens this screen with the
                    // same extras, so onCreate runs again with read access.
                    startActivity(getIntent());
                } else {
                    Toast.makeText(MainActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Codes for the two direct storage requests in onCreate.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 112;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 113;


    /**
     * The alpha is reset first, so the snapshot is not drawn at the 0.7 set after a gallery pick.
     * The drawing cache is copied with createBitmap before caching is turned off, because turning
     * it off destroys the cache bitmap.
     */
    public void prepareForTextAction() {
        imgView.setAlpha(1.0f);

        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        Bitmap mainLayoutBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        new StoreCroppedFreehandImage().execute(mainLayoutBitmap);
    }




    /**
     * Permiso is given this instance again on every resume, and the menu is rebuilt from
     * imageStatus. IronSource gets the matching lifecycle call.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Configure the new request permission
        Permiso.getInstance().setActivity(this);

        invalidateOptionsMenu();

        IronSource.onResume(this);
    }

    @Override
    protected void onPause()
    {
        // IronSource gets the pause call that pairs with onResume.
        super.onPause();

        IronSource.onPause(this);
    }

    /**
     * Created in onViewReady. drawTextOnBitmap shows it, and it is dismissed when the render ends
     * or fails.
     */
    private ProgressDialog progressDialog;
    AdView adView;
    AdRequest adRequest;
    AdRequest adRequest1;

    private void shareSocial() {

    }

}
