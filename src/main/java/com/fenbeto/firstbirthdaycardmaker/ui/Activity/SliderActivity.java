/*
 * Lets the user swipe through the saved cards and share the one shown. onCreate first picks a
 * picture path from Global according to the "activity" extra, tries to turn it into a URL and a
 * Uri, and loads it through Aldusso into iv. It then lists the files in the app's external-storage
 * folder into pathArray in reverse string order. That list goes to a FullScreenImageAdapter, and
 * the pager opens at the "position" extra. pathArray is shared by the pager and the share button,
 * and previous_activity drives both the path choice and where backFunction goes.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.aldupport.image.Aldusso;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.FullScreenImageAdapter;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class SliderActivity extends AppCompatActivity {

    Context m_context;
    Global mGlobal;
    private ViewPager viewPager;
    ImageButton btn_back, btn_share, btn_instagram, btn_facebook;
    File imageDir;
    File[] mediaFiles;
    FullScreenImageAdapter adapter;
    ArrayList<String> pathArray=new ArrayList<>();

    ImageView iv;
    /**
     * previous_activity holds the "activity" extra. The code compares it with "gallery",
     * "selected_image" and "finished".
     */
    String previous_activity, bitmapPath;

    URL url;
    Bitmap b;
    Uri uri, myUri;
    /**
     * isDeleted is false unless assigned elsewhere; backFunction reads it only on the "finished"
     * path.
     */
    boolean isDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        mGlobal = ((Global) getApplicationContext());

        Intent in = getIntent();
        // The intent must carry an "activity" string, because it is compared with equals right
        // away.
        previous_activity = in.getStringExtra("activity");
        bitmapPath = "";
        // "gallery" prefers the gallery picture path and falls back to the finished path when it
        // is null. Other values besides "selected_image" leave bitmapPath at its initial value.
        if (previous_activity.equals("gallery")) {
            if (mGlobal.getGalleryPicturePath() != null) {
                bitmapPath = mGlobal.getGalleryPicturePath();
            } else {
                bitmapPath = mGlobal.getFinishedPicturePath();
            }
        }else if (previous_activity.equals("selected_image")) {
            bitmapPath = mGlobal.getFinishedPicturePath();
        }

        // On a malformed path or URI both exceptions are only logged, leaving url and uri null.
        try {
            url = new URL(bitmapPath);
            uri = Uri.parse(url.toURI().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Aldusso.with(SliderActivity.this)
                .from(bitmapPath)
                .placeholder(R.drawable.loading)
                .into(iv);

        // position defaults to 0 and indexes the sorted pathArray, so the caller must count
        // against the same reverse ordering.
        int position = in.getIntExtra("position", 0);

        viewPager = findViewById(R.id.slider_pager);
        btn_back = findViewById(R.id.slider_btn_back);
        btn_share = findViewById(R.id.slider_btn_share);
        imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/First Birthday Card Maker");

        m_context = this;
        if (imageDir.exists() && imageDir.list() != null)
        {
            mediaFiles = imageDir.listFiles();
            for (File file : mediaFiles) {
                if (file.isFile()) {
                    pathArray.add(("file://" + file.getPath()));
                }
            }
            Collections.sort(pathArray, Collections.<String>reverseOrder());

            // Set Adapter
            adapter = new FullScreenImageAdapter(SliderActivity.this,pathArray);
            // The adapter gets pathArray itself, so the pager's pages match the indices used by
            // share.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

        }else if (!imageDir.exists() || imageDir.list() == null) {
            Toast.makeText(m_context, "You don't have any pictures.", Toast.LENGTH_SHORT).show();
            // This early return skips wiring both buttons, so when the folder is missing they do
            // nothing.
            return;
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFunction();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the page currently shown; while there is a page, the index is valid as the
                // pager's adapter wraps this same list.
                if (pathArray.isEmpty()) {
                    Toast.makeText(m_context, "You don't have any pictures.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current page index selects the matching entry in pathArray.
                Uri imgUrl = Uri.parse(pathArray.get(viewPager.getCurrentItem()));
                getResources().getString(R.string.body_share);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                File file = new File(imgUrl.getPath());
                // The authority is the package name + ".provider". It must match a manifest
                // provider whose paths cover this folder, or getUriForFile throws
                // IllegalArgumentException.
                Uri shareUri = FileProvider.getUriForFile(SliderActivity.this,getApplicationContext().getPackageName() + ".provider", file);
                sendIntent.setDataAndType(shareUri, "image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM,shareUri);
                // Starts the send intent directly, without a chooser; with no app to handle it,
                // startActivity throws ActivityNotFoundException.
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Reports true when getPackageInfo finds the package and false on NameNotFoundException.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Picks the exit by previous_activity. "finished" and "selected_image" go to StartActivity;
     * any other value just finishes.
     */
    public void backFunction() {
        if (previous_activity.equals("finished")){
            if (isDeleted){
                Intent i = new Intent(SliderActivity.this, StartActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces rather than adds, so only NEW_TASK | CLEAR_TASK take effect.
                // The task is cleared, and StartActivity becomes its root.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                // When isDeleted is false, StartActivity is started on top of the existing stack
                // with no flags.
                startActivity(new Intent(SliderActivity.this, StartActivity.class));
                finish();
            }
        }else if (previous_activity.equals("selected_image")) {
            Intent i = new Intent(SliderActivity.this, StartActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same flag replacement as above clears the task before StartActivity opens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }else {
            finish();
        }
    }
}
