/*
 * Shows the chosen picture inside a wrapper layout, lets the user lay a frame image from the app's
 * assets over it, and saves a snapshot of the result. onCreate reads the shared Global application
 * object to choose the screen orientation and the picture source, loads the picture with Glide,
 * fills a horizontal list with asset frame paths and wires the buttons. Tapping a list item loads
 * that frame with Picasso into the overlay view. Saving captures the wrapper's drawing, and
 * StoreImage writes it in the background, records it in Global as the modified picture and then
 * finishes with RESULT_OK.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.view.View.OnClickListener;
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

public class AddFramesActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Log tag for the permission messages written in StoreImage.doInBackground.
     */
    private static final String TAG = "Touch";
    LinearLayout frames_tollbar;
    SquareFrameLayout squareFrameLayout;
    private ImageButton btn_cancel, btn_save, btn_scrool_view, btn_remove_sticker;
    private HorizontalListView hListSticker;
    private ImageView pFramesView, ivCollage;
    /**
     * Asset-relative frame paths, indexed the same way as the list adapter's positions. Entries
     * for files that are not .png or .jpg are left null.
     */
    private String[] strArrayAssetFrames;
    // Picasso holds a target only weakly, so the frame's target is kept here while it loads.
    private com.squareup.picasso.Target frameTarget;
    /**
     * Loaded by initAnimation, which must run before showToolBox or hideToolBox can start them.
     */
    private Animation animShow,
            animHide;

    // share or wall-paper
    private boolean isShare = false, isWallpaper = false, isSaveOrShareClicked = false;
    RelativeLayout collage_wrapper;
    /**
     * Starts as the intent extra. It is replaced by the modified path or the phone picture path,
     * and is left as the extra when the picture comes from the fragment.
     */
    String bitmapPath = "";
    RelativeLayout horizontal_scrool_bar;
    Context m_context;
    Global m_global;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this and the
        // fullscreen flag come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_frames);
        // Animations must exist before showToolBox, which may start animShow.
        initAnimation();
        m_context = this;
        // Works only if the application class is Global; any other application class makes this
        // cast throw ClassCastException.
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

        // Six cases: the landscape flag picks the orientation. The picture source is then chosen
        // in order: a modified picture first, then a fragment-selected item, otherwise a picture
        // from the phone.
        if (m_global.getSelectedModeLandscape()) {
            if (m_global.getIsSelectedPictureModified()) {
                bitmapPath = m_global.getModifiedPicturePath();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Memory and disk caching are both off, so a file rewritten at the same path is
                // read again rather than served from a Glide cache.
                Glide.with(this)
                        .load(bitmapPath).fitCenter()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves error handling to Glide's default
                                // behaviour.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Let the wrapper wrap the loaded picture.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                // collage_wrapper is only assigned at the end of onCreate. This
                                // relies on the load finishing later, on the main thread.
                                collage_wrapper.setLayoutParams(params);
                                collage_wrapper.requestLayout();
                                // Returning false still lets Glide set the drawable into
                                // ivCollage.
                                return false;
                            }
                        })
                        .into(ivCollage);
            } else if (m_global.getSelectedPictureFromFragment()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Loads whatever model Global returns for the selected item, with the loading
                // drawable shown until it arrives.
                Glide.with(this)
                        .load(m_global.getSelected_img_id())
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .into(ivCollage);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                bitmapPath = m_global.getSelected_picture_from_phone_path();
                Glide.with(this)
                        .load(bitmapPath)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .into(ivCollage);
            }
        } else {
            if (m_global.getIsSelectedPictureModified()) {
                bitmapPath = m_global.getModifiedPicturePath();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Same as the landscape modified-picture case, but with a loading placeholder
                // while the file is read.
                Glide.with(this)
                        .load(bitmapPath).fitCenter()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Let the wrapper wrap the loaded picture.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                collage_wrapper.setLayoutParams(params);
                                collage_wrapper.requestLayout();
                                return false;
                            }
                        })
                        .into(ivCollage);
            } else if (m_global.getSelectedPictureFromFragment()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Glide.with(this)
                        .load(m_global.getSelected_img_id())
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .into(ivCollage);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                bitmapPath = m_global.getSelected_picture_from_phone_path();
                Glide.with(this)
                        .load(bitmapPath)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.loading)
                        .into(ivCollage);
            }
        }

        // The same asset folder supplies frames in both orientations.
        strArrayAssetFrames = loadImagesFromAssets(
                "frame_portrait");
        hListSticker = findViewById(R.id.hlvCustomList);
        hListSticker.setOnItemClickListener(this);
        // The adapter gets the same array, so a clicked position indexes strArrayAssetFrames
        // directly.
        hListSticker.setAdapter(new AdapterHorizontalItem(this, strArrayAssetFrames));


        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel shares the back button's confirmation dialog.
                createYesNoDialog().show();
            }
        });
        horizontal_scrool_bar.setVisibility(View.VISIBLE);
        btn_scrool_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (horizontal_scrool_bar.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the bar's layout space, so the picture does not shift when
                    // the bar is toggled.
                    horizontal_scrool_bar.setVisibility(View.INVISIBLE);

                } else {
                    horizontal_scrool_bar.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_remove_sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the frame overlay; the picture in ivCollage stays.
                pFramesView.setImageDrawable(null);
            }
        });
        btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = false;
                hideToolBox();
                // The cache is enabled and built, then copied, because disabling it can release
                // the cache bitmap the snapshot came from.
                collage_wrapper.setDrawingCacheEnabled(true);
                collage_wrapper.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(
                        collage_wrapper.getDrawingCache());
                collage_wrapper.setDrawingCacheEnabled(false);
                // Writing and media updates run off the main thread in StoreImage.
                new StoreImage().execute(bitmap);
            }
        });
        // Looked up last; the listeners above only read it when they fire, after onCreate returns.
        collage_wrapper = findViewById(R.id.stickers_collage_wrapper);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes the file at bitmapPath when the path is non-empty. Failures are printed and not
     * rethrown.
     */
    private void removeTempImage() {
        try {
            if (!bitmapPath.equals("")) {
                File file = new File(bitmapPath);
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the confirmation dialog.
        createYesNoDialog().show();
    }

    private AlertDialog.Builder createYesNoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only Yes or No can close the dialog.
        builder.setMessage("Are you sure you want to go back? All of your unsaved changes will be lost.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideToolBox();
                        dialog.dismiss();
                        // No result is set on this path, so the caller receives the default
                        // RESULT_CANCELED.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        if (pFramesView != null) {

            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            Picasso.with(m_context)
                    .load("file:///android_asset/"
                            + strArrayAssetFrames[position])
                    .placeholder(R.drawable.loading).into(frameTarget = new com.squareup.picasso.Target() {

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            Log.d("TAG", "Prepare Load");
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Wrapping with getResources() gives the drawable the display's
                            // density.
                            BitmapDrawable background = new BitmapDrawable(
                                    getResources(), bitmap);
                            pFramesView.setImageDrawable(background);

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // On failure the overlay keeps whatever frame it showed before.
                            Log.d("TAG", "FAILED");
                        }

                    });
        }

    }

    /**
     * Lists the folder and returns an array of the same length. For entries "a.png" and
     * "notes.txt" it returns ["frame_portrait/a.png", null]. Any exception, including a missing
     * listing, returns null.
     */
    private String[] loadImagesFromAssets(String stickerPath) {
        String imagePath[] = null;
        try {
            imagePath = getResources().getAssets().list(stickerPath);
            String filePath[] = new String[imagePath.length];
            if (imagePath != null) {
                for (int i = 0; i < imagePath.length; i++) {
                    // contains rather than endsWith, so a name like "x.png.bak" also passes.
                    if (imagePath[i].contains(".png") || imagePath[i].contains(".jpg"))
                        filePath[i] = stickerPath + File.separator + imagePath[i];
                    Log.d("", "" + imagePath[i]);
                }
            }
            return filePath;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap: the background first, then
     * the view. A view with zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(this,
                R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this,
                R.anim.view_hide);
    }

    /**
     * Acts only on a visibility change, so repeated calls do not restart the animation.
     */
    private void showToolBox() {
        if (frames_tollbar.getVisibility() == View.INVISIBLE) {
            frames_tollbar.setVisibility(View.VISIBLE);
            frames_tollbar.startAnimation(animShow);
        }
    }

    private void hideToolBox() {
        // Mirror of showToolBox: it hides and animates only when the toolbar is currently visible.
        if (frames_tollbar.getVisibility() == View.VISIBLE) {
            frames_tollbar.setVisibility(View.INVISIBLE);
            frames_tollbar.startAnimation(animHide);
        }
    }


    /**
     * onPreExecute shows a blocking progress dialog on the UI thread. doInBackground saves the
     * bitmap and updates Global and the media store. onPostExecute dismisses the dialog and then
     * shares, finishes with RESULT_OK, or does nothing in the wallpaper case.
     */
    class StoreImage extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;
        String fileSavedPath;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // From HONEYCOMB on, the dialog is themed with the Holo dialog style through a
            // ContextThemeWrapper.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(
                        AddFramesActivity.this,
                        android.R.style.Theme_Holo_Dialog));
            } else {
                pDialog = new ProgressDialog(AddFramesActivity.this);
            }
            // The text is chosen in order: saving when isShare is false, wallpaper when both
            // isShare and isWallpaper are set, otherwise sharing.
            if (!isShare) {
                isSaveOrShareClicked = true;
                pDialog.setTitle("Saving Image");
                pDialog.setMessage("Please wait, while image is saving");
            } else if (isWallpaper) {
                pDialog.setTitle("Wallpaper");
                pDialog.setMessage("Please wait, preparing image for wallpaper");
            } else {
                isSaveOrShareClicked = true;
                pDialog.setTitle("Share Image");
                pDialog.setMessage("Please wait, preparing image for share");
            }
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before finish or startActivity so the dialog does not outlive its window.
            pDialog.dismiss();
            if (isShare) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                Uri screenshotUri = Uri.parse("file://" + fileSavedPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                shareIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "I have shared this using "
                                        + getString(R.string.app_name)
                                        + " app, download it at http://play.google.com/store/apps/details?id="
                                        + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else if (!isWallpaper) {
                setResult(RESULT_OK);
                finish();
            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Bitmap... bitmap) {
            // The saved path goes into Global and marks the picture as modified, so a later screen
            // takes the modified-picture branch and loads this framed result.
            String fileSavedPath = Utils.saveTempBitmap(bitmap[0]);

            m_global.setIsSelectedPictureModified(true);
            m_global.setModifiedPicturePath(fileSavedPath);

            // From Android M on, the write permission is checked at run time. Below M it is
            // granted at install, so the else branch skips the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission is granted");

                    // Asks the media scanner to look at the fixed temp_modified.png path under
                    // external storage.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory() +
                                    "/First Birthday Card Maker/Temp/" + "temp_modified.png")));
                    ContentResolver contentResolver = getContentResolver();
                    // replaceAll binds to the file-name literal before concatenation, so quote
                    // doubling covers only that literal and not the storage directory.
                    String WHERE_CLAUSE = MediaStore.Images.ImageColumns.DATA + "='"
                            + Environment.getExternalStorageDirectory()
                            + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''") + "'";

                    // Removes MediaStore image rows whose DATA column equals that path.
                    contentResolver.delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, WHERE_CLAUSE, null);
                } else {

                    Log.v(TAG, "Permission is revoked");
                    // Requests the permission with request code 1; in this run, neither the scan
                    // nor the delete happens.
                    ActivityCompat.requestPermissions(AddFramesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                Log.v(TAG, "Permission is granted");

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory() +
                                "/First Birthday Card Maker/Temp/" + "temp_modified.png")));
                ContentResolver contentResolver = getContentResolver();
                String WHERE_CLAUSE = MediaStore.Images.ImageColumns.DATA + "='"
                        + Environment.getExternalStorageDirectory()
                        + "/First Birthday Card Maker/Temp/" + "temp_modified.png".replaceAll("'", "''") + "'";

                contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, WHERE_CLAUSE, null);
            }
            return null;
        }
    }
}
