/*
 * Lets the user lay a landscape or portrait decorative frame over a chosen picture, then flattens
 * the result to an image and hands it back. onCreate reads the shared Global state to pick the
 * screen orientation and the picture source, loads that picture into ivCollage, and fills a
 * horizontal list with frame images from the assets folder. Tapping a list item loads that frame
 * into the overlay view pFramesView. Save snapshots the collage_wrapper view into a bitmap, and
 * StoreImage writes it off the main thread, records its path in Global as the modified picture and
 * finishes with RESULT_OK.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.AdapterHorizontalItem;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.SquareFrameLayout;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Utils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class AddFramesLandActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    private static final String TAG = "Touch";
    Context m_context;
    private ImageButton btn_remove_sticker;
    private ImageButton btn_cancel;
    private ImageButton btn_save;
    private ImageButton btn_scrool_view;

    private HorizontalListView hListSticker;
    private ImageView ivCollage;

    /**
     * StoreImage reads both flags to choose its dialog text and what happens after the bitmap is
     * written; the save button sets isShare to false before starting the task.
     */
    private boolean isShare = false;
    private boolean isWallpaper = false;

    /**
     * Frame paths relative to the assets root, one slot per list position, so the position passed
     * to onItemClick indexes straight into this array.
     */
    private String[] strArrayAssetFrames;
    // Picasso holds a target only weakly, so the frame's target is kept here while it loads.
    private com.squareup.picasso.Target frameTarget;
    private ImageView pFramesView;

    private Animation animShow;
    private Animation animHide;

    RelativeLayout collage_wrapper;
    RelativeLayout horizontal_scrool_bar;

    LinearLayout frames_tollbar;

    Global m_global;

    /**
     * Starts as the intent extra and is replaced in onCreate by the modified-picture path or the
     * phone-picture path; the branch that loads a drawable id from the fragment keeps the intent
     * value.
     */
    String bitmapPath = "";
    SquareFrameLayout squareFrameLayout;

    /**
     * Set to true by StoreImage.onPreExecute for a save or a share, but not for the wallpaper
     * case.
     */
    private boolean isSaveOrShareClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags go in before setContentView, because a window
        // feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_frames_land);

        initAnimation();

        m_context = this;
        m_global = (Global) getApplicationContext();

        btn_cancel = findViewById(R.id.stickers_btn_cancel);
        btn_save = findViewById(R.id.stickers_btn_save);
        btn_scrool_view = findViewById(R.id.stickers_btn_scroll_view);
        btn_remove_sticker = findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
        ivCollage = findViewById(R.id.ivFrame);
        pFramesView = findViewById(R.id.photoSorterFramesView);
        horizontal_scrool_bar = findViewById(R.id.scrool_view_bar);
        frames_tollbar = findViewById(R.id.frames_tollbar);

        bitmapPath = getIntent().getStringExtra("saved_file_path_for_frames");

        showToolBox();

        // The Global landscape flag fixes the orientation, and three picture sources are tried in
        // order: a previously modified picture file, a drawable id chosen in a fragment, and a
        // file picked from the phone.
        if (m_global.getSelectedModeLandscape()) {

            if (m_global.getIsSelectedPictureModified()) {

                bitmapPath = m_global.getModifiedPicturePath();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Glide.with(this).load(bitmapPath).fitCenter().dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {

                                // Once the modified picture arrives, the wrapper is reset to
                                // WRAP_CONTENT so it shrinks to the displayed image and the later
                                // snapshot holds no empty margins; returning false still lets
                                // Glide set the image into ivCollage.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                collage_wrapper.setLayoutParams(layoutParams);
                                collage_wrapper.requestLayout();

                                return false;
                            }
                        }).into(ivCollage);
            } else {

                // Here the model is the drawable id stored in Global rather than a path, so
                // bitmapPath keeps the value from the intent.
                if (m_global.getSelectedPictureFromFragment()) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Glide.with(this).load(m_global.getSelected_img_id()).fitCenter().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.loading).into(ivCollage);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    bitmapPath = m_global.getSelected_picture_from_phone_path();
                    Glide.with(this).load(bitmapPath).fitCenter().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.loading).into(ivCollage);
                }

            }

        } else {

            if (m_global.getIsSelectedPictureModified()) {

                bitmapPath = m_global.getModifiedPicturePath();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Glide.with(this).load(bitmapPath).fitCenter().dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {

                                // Same wrapper resize as the landscape branch: the wrapper is
                                // sized to its content once the picture is ready.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                collage_wrapper.setLayoutParams(layoutParams);
                                collage_wrapper.requestLayout();

                                return false;
                            }
                        }).into(ivCollage);

            } else {
                if (m_global.getSelectedPictureFromFragment()) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Glide.with(this).load(m_global.getSelected_img_id()).fitCenter().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.loading).into(ivCollage);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    bitmapPath = m_global.getSelected_picture_from_phone_path();
                    Glide.with(this).load(bitmapPath).fitCenter().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.loading).into(ivCollage);
                }

            }

        }

        hListSticker = findViewById(R.id.hlvCustomList);
        hListSticker.setOnItemClickListener(this);

        // Only the frame_landscape asset folder is listed, whichever orientation was chosen above.
        strArrayAssetFrames = loadImagesFromAssets("frame_landscape");
        hListSticker.setAdapter(new AdapterHorizontalItem(this, strArrayAssetFrames));

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Cancel and the back key share the same confirmation dialog.
                createYesNoDialog().show();
            }
        });

        btn_scrool_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the collage
                // does not move when the bar is toggled.
                if (horizontal_scrool_bar.getVisibility() == View.VISIBLE) {
                    horizontal_scrool_bar.setVisibility(View.INVISIBLE);
                } else {
                    horizontal_scrool_bar.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_remove_sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the overlay drawable removes the frame while leaving the picture in
                // ivCollage untouched.
                pFramesView.setImageDrawable(null);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isShare = false;
                // The toolbox is hidden before the snapshot is taken.
                hideToolBox();
                collage_wrapper.setDrawingCacheEnabled(true);
                collage_wrapper.buildDrawingCache();
                // The drawing cache is copied into a new bitmap before the cache is disabled,
                // because disabling it releases the cached bitmap that the snapshot would
                // otherwise point to.
                Bitmap bmap = Bitmap.createBitmap(collage_wrapper.getDrawingCache());
                collage_wrapper.setDrawingCacheEnabled(false);

                new StoreImage().execute(bmap);

            }
        });

        // The save handler reads collage_wrapper only when the button is clicked, which happens
        // after this assignment.
        collage_wrapper = findViewById(R.id.stickers_collage_wrapper);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes the file at bitmapPath unless the path is empty; a null path throws inside the try
     * and is only logged, and the boolean result of delete is ignored.
     */
    private void removeTempImage() {
        try {
            if (!bitmapPath.equals("")) {
                File file = new File(bitmapPath);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so the back key leaves the screen only through the Yes button of the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        createYesNoDialog().show();
    }

    /**
     * Returns the builder unshown, so each caller builds and shows a fresh dialog.
     * setCancelable(false) means a touch outside or the back key does not dismiss it; Yes finishes
     * without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    private AlertDialog.Builder createYesNoDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(
                "Are you sure you want to go back?" + " All of your unsaved changes will be lost.")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                hideToolBox();
                dialog.dismiss();
                AddFramesLandActivity.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Each tap replaces the overlay frame; the position indexes strArrayAssetFrames, which was
     * built with the same indexing as the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        if (pFramesView != null) {

            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            Picasso.with(m_context).load("file:///android_asset/" + strArrayAssetFrames[position])
                    .placeholder(R.drawable.loading).into(frameTarget = new com.squareup.picasso.Target() {

                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    pFramesView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                }

                public void onBitmapFailed(Drawable drawable) {
                    android.util.Log.d("TAG", "FAILED");
                }

                public void onPrepareLoad(Drawable drawable) {
                    android.util.Log.d("TAG", "Prepare Load");
                }
            });
        }
    }

    /**
     * Lists the asset folder and returns an array exactly as long as that listing, so index i
     * always matches the i-th asset name. Names containing .png or .jpg become folder/name, while
     * any other entry leaves a null at its index; for example, a listing of a.png and notes.txt
     * gives frame_landscape/a.png and null. On an exception the stack trace is printed and null is
     * returned.
     */
    private String[] loadImagesFromAssets(String _folderPath) {
        try {
            String[] _fileList = getResources().getAssets().list(_folderPath);
            String[] _newFilePathList = new String[_fileList.length];

            if (_fileList != null) {

                for (int i = 0; i < _fileList.length; ++i) {

                    if (_fileList[i].contains(".png") || (_fileList[i].contains(".jpg"))) {
                        _newFilePathList[i] = _folderPath + File.separator + _fileList[i];

                    }
                    Log.d("", _fileList[i]);
                }
            }

            return _newFilePathList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Renders the view's background, or a transparent fill when it has none, and then the view
     * itself onto an ARGB_8888 bitmap of the view's current size. Before layout the size is zero,
     * and Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
    }

    /**
     * Acts only when the toolbox is INVISIBLE, so repeated calls do not replay the show animation;
     * a toolbox that is GONE is left as it is.
     */
    private void showToolBox() {
        if (frames_tollbar.getVisibility() == View.INVISIBLE) {
            frames_tollbar.setVisibility(View.VISIBLE);
            frames_tollbar.startAnimation(animShow);
        }
    }

    /**
     * Mirror of showToolBox: hides and animates only from VISIBLE, so a second call does nothing.
     */
    private void hideToolBox() {
        if (frames_tollbar.getVisibility() == View.VISIBLE) {
            frames_tollbar.setVisibility(View.INVISIBLE);
            frames_tollbar.startAnimation(animHide);
        }
    }

    /**
     * Runs the save in three steps: onPreExecute shows a blocking progress dialog on the main
     * thread, doInBackground writes the bitmap and updates Global on a worker thread, and
     * onPostExecute dismisses the dialog and either shares or finishes the activity.
     */
    class StoreImage extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;
        /**
         * onPostExecute reads this field to build the share URI.
         */
        String fileSavedPath;

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();

            if (isShare) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileSavedPath));
                i.putExtra(Intent.EXTRA_TEXT, "I have shared this using " + getString(R.string.app_name)
                        + " app, download it at " + "http://play.google.com/store/apps/details?id="
                        + getPackageName());
                startActivity(Intent.createChooser(i, "Share Image"));
            } else if (isWallpaper) {

            } else {
                // For a plain save, RESULT_OK tells the calling activity that Global now points to
                // a new modified picture.
                setResult(RESULT_OK);
                finish();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            // From Honeycomb on, the dialog is wrapped in the Holo dialog theme; older versions
            // use the activity's own theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(AddFramesLandActivity.this,
                        android.R.style.Theme_Holo_Dialog));
            } else {
                pDialog = new ProgressDialog(AddFramesLandActivity.this);
            }

            if (isShare == false) {
                isSaveOrShareClicked = true;
                pDialog.setTitle("Saving Image");
                pDialog.setMessage("Please wait, while image is saving");
            } else {

                if (isWallpaper) {
                    pDialog.setTitle("Wallpaper");
                    pDialog.setMessage("Please wait, preparing image for wallpaper");
                } else {
                    isSaveOrShareClicked = true;
                    pDialog.setTitle("Share Image");
                    pDialog.setMessage("Please wait, preparing image for share");
                }

            }
            // A non-cancelable dialog keeps the user from interacting with the screen until
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... picture) {
            // Utils.saveTempBitmap writes the snapshot and returns its path; this local variable
            // is separate from the StoreImage field of the same name.
            String fileSavedPath = Utils.saveTempBitmap(picture[0]);

            // Flagging the picture as modified makes the next onCreate, here or in another screen
            // reading Global, load from this saved path instead of the original source.
            m_global.setIsSelectedPictureModified(true);
            m_global.setModifiedPicturePath(fileSavedPath);

            // From API 23, WRITE_EXTERNAL_STORAGE has to be granted at runtime, so the media-store
            // work runs only after checkSelfPermission succeeds; otherwise a permission request is
            // issued and this save skips that work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission is granted");
                    // A scan broadcast is sent for the fixed temp_modified.png path in the app's
                    // Temp folder on external storage, so the media scanner re-reads that file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory()
                                    + "/First Birthday Card Maker/Temp/temp_modified.png")));

                    // Removes any MediaStore row whose DATA column equals that same temp path, so
                    // the temporary image does not appear in gallery listings. The replaceAll
                    // doubles single quotes for the SQL string literal and applies only to the
                    // file name.
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "='" + Environment.getExternalStorageDirectory()
                                    + "/First Birthday Card Maker/Temp/"
                                    + "temp_modified.png".replaceAll("'", "''") + "'",
                            null);

                } else {
                    Log.v(TAG, "Permission is revoked");
                    ActivityCompat.requestPermissions(AddFramesLandActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                Log.v(TAG, "Permission is granted");

                // Same scan and MediaStore delete as the granted branch above.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory()
                                + "/First Birthday Card Maker/Temp/temp_modified.png")));

                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "='" + Environment.getExternalStorageDirectory()
                                + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''")
                                + "'",
                        null);
            }

            return null;
        }
    }
}
