/*
 * Shows one card-editing page in a full-screen activity, choosing the page from the "pageStatus"
 * extra of the launching intent. The work happens in onCreateOptionsMenu: it inflates the menu
 * that matches the status, then changeView picks the page fragment. That fragment receives the
 * picture path, the text, the style properties and, for some pages, that menu, and the toolbar
 * gets the matching header drawable. The path falls back to the one in the shared Global
 * application object, whose landscape flag picks both the screen orientation and the header set.
 * changeFragment swaps each page into the main_fragment container.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageAlignmentFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageColorFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageEditTextFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageFontFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageQuotesFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageRotateFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageRotateImageFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageShadowFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageSizeFragment;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.PageStrokeFragment;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import id.zelory.benih.ui.BenihActivity;

public class DetailActivity extends BenihActivity {
    /**
     * Application-wide state cast from the application context; it supplies the fallback picture
     * path and the landscape flag read in changeView.
     */
    Global m_global;
    /**
     * Menu resource inflated by the latest onCreateOptionsMenu call, or 0 when the page status has
     * no menu of its own.
     */
    private int resMenu = 0;

    /**
     * Filled by DetailActivity$$ViewBinder; changeView gives it an empty title and a per-page
     * header drawable.
     */
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so both window calls
        // come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No page is restored: the pages hold the menu of the activity that built them, so
        // onCreateOptionsMenu builds the page afresh for this activity's menu.
        super.onCreate(null);
        m_global = (Global) getApplicationContext();
    }

    @Override
    protected void onViewReady(@Nullable Bundle savedInstanceState) {
        // Uses the toolbar field, so the view binder must have filled it before this callback
        // runs.
        setSupportActionBar(toolbar);
    }

    /**
     * Does nothing when extras are null. The style pages need both the "text" extra and the
     * "properties" bundle; without them only "Tap To Rotate" can still build a page. A status that
     * matches no case, such as "Gallery", adds no fragment. Example: pageStatus "Font", no "path"
     * extra, landscape on: the path comes from Global, the screen locks to landscape, and
     * PageFontFragment is shown under font_landscape_header.
     */
    private void changeView(Bundle extras, Menu menu) {
        if (extras != null) {
            String pageStatus = extras.getString("pageStatus");
            String pathOfPictureString = extras.getString("path");
            // A missing "path" extra is replaced by Global's modified picture path; if that is
            // null too, no page is built.
            if (pathOfPictureString == null) {
                pathOfPictureString = m_global.getModifiedPicturePath();
            }
            boolean Mode = m_global.getSelectedModeLandscape();
            // Landscape mode locks the orientation and uses the landscape header drawables; the
            // portrait branch leaves orientation unchanged.
            if (Mode) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                String selectedText = extras.getString("text");
                Bundle properties = extras.getBundle("properties");
                if ((pageStatus != null) && (pathOfPictureString != null) && (selectedText != null) && (properties != null)) {
                    // Empty title so the header drawable alone labels the page.
                    toolbar.setTitle("");
                    switch (pageStatus) {
                        case "Add Text":
                            // Add Text, Font and Quotes pages also receive the menu that
                            // onCreateOptionsMenu just inflated for them.
                            changeFragment(PageEditTextFragment.newInstance(pathOfPictureString, selectedText, menu, properties));
                            toolbar.setBackgroundResource(R.drawable.add_text_landscape_header);
                            break;
                        case "Font":
                            changeFragment(PageFontFragment.newInstance(pathOfPictureString, selectedText, menu, properties));
                            toolbar.setBackgroundResource(R.drawable.font_landscape_header);
                            break;
                        case "Size":
                            changeFragment(PageSizeFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.size_landscape_header);
                            break;
                        case "Align":
                            changeFragment(PageAlignmentFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.align_landscape_header);
                            break;
                        case "Color":
                            changeFragment(PageColorFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.color_landscape_header);
                            break;
                        case "Shadow":
                            changeFragment(PageShadowFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.shadow_landscape_header);
                            break;
                        case "Rotate":
                            changeFragment(PageRotateFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.rotate_landscape_header);
                            break;
                        case "Stroke":
                            changeFragment(PageStrokeFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.stroke_landscape_header);
                            break;
                        case "Quotes":
                            // Landscape passes false as the last Quotes argument; the portrait
                            // branch passes true.
                            changeFragment(PageQuotesFragment.newInstance(pathOfPictureString, selectedText, menu, properties, false));
                            toolbar.setBackgroundResource(R.drawable.quotes_landscape_header);
                            break;
                    }
                } else if ((pageStatus != null) && (pathOfPictureString != null)) {
                    if (pageStatus.equals("Tap To Rotate")) {
                        // Rotation angle from the "imagerotate" extra; Bundle.getFloat yields 0
                        // when the key is absent.
                        float imageRotation = extras.getFloat("imagerotate");
                        changeFragment(PageRotateImageFragment.newInstance(pathOfPictureString, imageRotation, menu));
                    }
                }
            } else {
                // Same page selection as the landscape branch, with the portrait header drawables.
                String selectedText = extras.getString("text");
                Bundle properties = extras.getBundle("properties");
                if ((pageStatus != null) && (pathOfPictureString != null) && (selectedText != null) && (properties != null)) {
                    toolbar.setTitle("");
                    switch (pageStatus) {
                        case "Add Text":
                            changeFragment(PageEditTextFragment.newInstance(pathOfPictureString, selectedText, menu, properties));
                            toolbar.setBackgroundResource(R.drawable.add_text_header);
                            break;
                        case "Font":
                            changeFragment(PageFontFragment.newInstance(pathOfPictureString, selectedText, menu, properties));
                            toolbar.setBackgroundResource(R.drawable.font_header);
                            break;
                        case "Size":
                            changeFragment(PageSizeFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.size_header);
                            break;
                        case "Align":
                            changeFragment(PageAlignmentFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.align_header);
                            break;
                        case "Color":
                            changeFragment(PageColorFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.color_header);
                            break;
                        case "Shadow":
                            changeFragment(PageShadowFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.shadow_header);
                            break;
                        case "Rotate":
                            changeFragment(PageRotateFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.rotate_header);
                            break;
                        case "Stroke":
                            changeFragment(PageStrokeFragment.newInstance(pathOfPictureString, selectedText, properties));
                            toolbar.setBackgroundResource(R.drawable.stroke_header);
                            break;
                        case "Quotes":
                            changeFragment(PageQuotesFragment.newInstance(pathOfPictureString, selectedText, menu, properties, true));
                            toolbar.setBackgroundResource(R.drawable.quotes_header);
                            break;
                    }
                } else if ((pageStatus != null) && (pathOfPictureString != null)) {
                    if (pageStatus.equals("Tap To Rotate")) {
                        float imageRotation = extras.getFloat("imagerotate");
                        changeFragment(PageRotateImageFragment.newInstance(pathOfPictureString, imageRotation, menu));
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The page is chosen from the launching intent's extras each time the menu is built.
        Bundle extras = getIntent().getExtras();
        if (extras.getString("pageStatus") != null) {
            String pageStatus = extras.getString("pageStatus");
            // Only four statuses own a menu; any other status leaves the menu empty but still goes
            // on to changeView.
            if (pageStatus.equals("Add Text")) {
                resMenu = R.menu.menu_add_text;
                getMenuInflater().inflate(resMenu, menu);
            } else if (pageStatus.equals("Quotes")) {
                resMenu = R.menu.menu_add_quotes;
                getMenuInflater().inflate(resMenu, menu);
            } else if (pageStatus.equals("Gallery")) {
                resMenu = R.menu.menu_gallery;
                getMenuInflater().inflate(resMenu, menu);
            } else if (pageStatus.equals("Tap To Rotate")) {
                resMenu = R.menu.menu_done;
                getMenuInflater().inflate(resMenu, menu);
            } else {
                resMenu = 0;
            }
            // The page is built here, not in onCreate, because several pages need the menu just
            // inflated; every later menu rebuild replaces the page with a fresh one.
            changeView(extras, menu);
        }
        // Returning true lets the menu, even an empty one, be displayed.
        return true;
    }

    /**
     * Replaces whatever fragment occupies main_fragment, so only one page shows at a time; commit
     * schedules the change rather than applying it at once.
     */
    public void changeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, fragment);
        transaction.commit();
    }

    @Override
    protected int getResourceLayout() {
        // Layout for this activity; changeFragment expects it to contain the main_fragment
        // container.
        return R.layout.dp_page_main_detail;
    }
}
