package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.aldupport.gallery.GalleryView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.GalleryAdapter;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends AppCompatActivity {
    File imageDir;
    ArrayList<String> pathArray = new ArrayList<>();
    GalleryAdapter adapter;
    GridView gridView;
    Context m_context;
    File[] mediaFiles;
    DialogInterface.OnClickListener dialogClickListenerHome;
    AlertDialog.Builder homeBuilderBack;
    ImageButton btn_home, btn_back;
    Global mGlobal;
    /**
     * Value of the "activity" extra; backFunction calls equals on it, so every launcher must
     * supply this extra.
     */
    String previous_activity;
    AdView adView;
    AdRequest adRequest1;
    GalleryView galleryView;
    /**
     * Set once Delete is chosen, whether or not the file was removed; it makes backFunction clear
     * the task when going to StartActivity.
     */
    boolean isDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so they come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        previous_activity = getIntent().getStringExtra("activity");
        mGlobal = (Global) getApplicationContext();
        imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/First Birthday Card Maker");
        m_context = this;
        adView = findViewById(R.id.activity_gallery_adView);
        // Request for Ads
        adRequest1 = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest1);
        // Once an ad loads, the body drops its parent-bottom rule (addRule with 0 removes it) and
        // sits above the ad, so the ad does not cover the grid.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout bodyLayout = findViewById(R.id.gallery_relative_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.activity_gallery_adView);
                bodyLayout.setLayoutParams(params);
                super.onAdLoaded();
            }
        });
        if (getIntent().hasExtra("gallery_from_start")) {
            boolean gallery_from_start = getIntent().getBooleanExtra("gallery_from_start", false);
        }
        // Wired before the folder check so the back button still works when the early return below
        // is taken.
        btn_back = findViewById(R.id.gallery_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFunction();
            }
        });
        // File.list returns null when the path is not a readable directory, so both tests guard
        // listFiles.
        if (imageDir.exists() && imageDir.list() != null) {
            mediaFiles = imageDir.listFiles();
            for (File media : mediaFiles) {
                if (media.isFile()) {
                    pathArray.add("file://" + media.getPath());
                }
            }
            // Reverse natural string order: with "a.jpg" and "b.jpg" in the folder, b.jpg is
            // listed first.
            Collections.sort(pathArray, Collections.<String>reverseOrder());
            gridView = findViewById(R.id.gallery_grid_view);
            adapter = new GalleryAdapter(m_context, pathArray);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // Global keeps the chosen path and position for the slider; the position also
                    // goes in the intent.
                    mGlobal.setGalleryPicturePathPosition(position);
                    mGlobal.setGalleryPicturePath(pathArray.get(position));
                    Intent intent = new Intent(m_context, SliderActivity.class);
                    intent.putExtra("activity", "gallery");
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            registerForContextMenu(gridView);
        } else if (!imageDir.exists() || imageDir.list() == null) {
            // With no folder, the grid gets no adapter and no context menu, and only back handling
            // stays active.
            Toast.makeText(m_context, "You don't have any pictures.", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        backFunction();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // All three items share the grid's id, so onContextItemSelected tells them apart by title.
        // Its == checks match only because they compare the same interned literals, so the strings
        // must stay identical in both methods.
        menu.add(0, v.getId(), 0, "Delete");
        menu.add(0, v.getId(), 0, "Share Picture");
        menu.add(0, v.getId(), 0, "Cancel");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getTitle() == "Delete") {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String imagePath = pathArray.get(info.position);
            URI fileUri = null;
            try {
                URL url = new URL(imagePath);
                Uri.parse(url.toString());
                imagePath = imagePath.replace(" ", "%20");
                fileUri = URI.create(imagePath);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            File file = new File(fileUri);
            String path = file.getPath();
            boolean deleted = file.delete();
            if (deleted) {
                pathArray.remove(info.position);
                ContentResolver resolver = getContentResolver();
                // Also drops the MediaStore row whose DATA column holds this path, so media apps
                // stop listing the picture.
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
                // A fresh adapter over the shortened list keeps grid positions in step with
                // pathArray.
                gridView.setAdapter(new GalleryAdapter(m_context, pathArray));
            } else {
                Toast.makeText(this, "Remove unsuccessful.", Toast.LENGTH_SHORT).show();
            }
            isDeleted = true;
            return true;
        } else if (item.getTitle() == "Share Picture") {
            String textNeed = getResources().getString(R.string.body_share);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String imagePath = pathArray.get(info.position);
            Uri fileUri = Uri.parse("file://" + imagePath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            File file = new File(fileUri.getPath());
            // FileProvider turns the file into a content URI whose authority is the package name
            // plus ".provider"; a provider registered under that authority must serve it.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent);
            return true;
        } else if (item.getTitle() == "Cancel") {
            // Cancel is consumed so the menu simply closes; any other title returns false for
            // default handling.
            return true;
        }
        return false;
    }

    /**
     * Reports whether getPackageInfo finds the package; NameNotFoundException means it is not
     * installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * "finished" returns to StartActivity, clearing the task only after a delete; "selected_image"
     * always clears the task; any other value just finishes back to the caller. The last setFlags
     * call leaves NEW_TASK plus CLEAR_TASK in force, so StartActivity ends up alone in its task.
     */
    public void backFunction() {
        if (previous_activity.equals("finished")) {
            if (isDeleted) {
                Intent intent = new Intent(GalleryActivity.this, StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(GalleryActivity.this, StartActivity.class));
                finish();
            }
        } else if (previous_activity.equals("selected_image")) {
            Intent intent = new Intent(GalleryActivity.this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
