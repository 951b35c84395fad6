/*
 * Picks a font for a text item. onViewReady draws the preview, seeds statusFont from the item's
 * saved "typeface" Bundle or an empty one, and builds two lists: asset fonts and font files from
 * storage. A click in either list sets the sample's typeface, replaces statusFont with the chosen
 * path and its source, marks the clicked row and clears the other list's mark. As a result, at
 * most one row across both lists is marked. Apply returns statusFont as it stands; Cancel closes
 * the host activity without a result.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.FontAdapter;
import com.fenbeto.firstbirthdaycardmaker.adapter.FontAdapterMyFont;
import com.fenbeto.firstbirthdaycardmaker.model.FontViewItem;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextPreview;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Page that picks the font of a text item: the fonts under assets/fonts and the .ttf and .otf
 * files the user keeps in First Birthday Card Maker/Fonts on external storage. Apply returns a
 * Bundle {fontpath, fontstatus} with result code 0.
 */
public class PageFontFragment extends BenihFragment {
    ImageView imageDetail;
    TextViewCustom textMiddle;
    ListView listFont;
    ListView listMyFont;
    ImageButton actionApply;
    ImageButton actionCancel;

    private FontAdapter fontAdapter;
    private FontAdapterMyFont fontAdapterMyFont;
    /**
     * Holds the font Apply returns: the item's saved typeface Bundle, an empty Bundle, or the last
     * pick. After onViewReady it is never null.
     */
    private Bundle statusFont;

    public static Fragment newInstance(String path, String text, Menu menu, Bundle properties) {
        Fragment fragment = new PageFontFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_font;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String text = bundle.getString("text");
        Bundle properties = TextPreview.show(imageDetail, textMiddle, bundle);

        // Apply without a choice hands back the font the text already has.
        statusFont = properties.getBundle("typeface");
        if (statusFont == null) {
            statusFont = new Bundle();
        }

        setUpFontList(text);

        setupListener();
    }

    private void setUpFontList(String text) {
        List<FontViewItem> fonts = new ArrayList<>();
        try {
            // AssetManager.list gives names relative to the fonts folder, which is why clicks add
            // the "fonts/" prefix. String order is case-sensitive, so "Zebra.ttf" sorts before
            // "alpha.ttf".
            String[] names = getActivity().getAssets().list("fonts");
            Arrays.sort(names);
            for (String name : names) {
                fonts.add(new FontViewItem(name));
            }
        } catch (IOException e) {
            // On failure the asset list stays empty but its adapter is still built, so the page
            // opens with only the storage fonts.
            Log.e("fonts", e.toString());
        }
        fontAdapter = new FontAdapter(getActivity(), R.layout.dp_item_layout_font, fonts, text);
        // No row is marked until the user picks one.
        fontAdapter.setSelectedIndex(-1);
        listFont.setAdapter(fontAdapter);

        List<File> myFonts = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.PHOTO_FOLDER_NAME + "/Fonts");
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // storage list empty instead of failing.
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Lower-casing makes the extension test case-insensitive: "Script.TTF" is kept and
                // "notes.txt" is skipped.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    myFonts.add(file);
                }
            }
        }
        fontAdapterMyFont = new FontAdapterMyFont(getActivity(), R.layout.dp_item_layout_font, myFonts, text);
        fontAdapterMyFont.setSelectedIndex(-1);
        listMyFont.setAdapter(fontAdapterMyFont);
    }

    private void setupListener() {
        actionApply.setOnClickListener(view -> applyText());
        actionCancel.setOnClickListener(view -> closeView());

        // Both adapters are notified because a click changes the marked row in both lists: the
        // clicked list gains a mark and the other loses any it had.
        listFont.setOnItemClickListener((parent, view, position, id) -> {
            String fontPath = "fonts/" + fontAdapter.getItem(position).getFont();
            // createFromAsset takes a path from the assets root, the same path that is stored in
            // statusFont.
            textMiddle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontPath));
            setStatusFont(fontPath, AppConstants.STATUS_ASSETS);
            fontAdapter.setSelectedIndex(position);
            fontAdapterMyFont.setSelectedIndex(-1);
            fontAdapter.notifyDataSetChanged();
            fontAdapterMyFont.notifyDataSetChanged();
        });

        listMyFont.setOnItemClickListener((parent, view, position, id) -> {
            File file = fontAdapterMyFont.getItem(position);
            textMiddle.setTypeface(Typeface.createFromFile(file));
            setStatusFont(file.getPath(), AppConstants.STATUS_SDCARD);
            fontAdapterMyFont.setSelectedIndex(position);
            fontAdapter.setSelectedIndex(-1);
            fontAdapter.notifyDataSetChanged();
            fontAdapterMyFont.notifyDataSetChanged();
        });
    }

    /**
     * A fresh Bundle is made each time, so the typeface Bundle taken from the item's properties is
     * replaced rather than modified.
     */
    private void setStatusFont(String path, String status) {
        statusFont = new Bundle();
        statusFont.putString(AppConstants.FONT_PATH, path);
        statusFont.putString(AppConstants.KEY_FONT, status);
    }

    private void closeView() {
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    /**
     * Result code 0 with the font Bundle under "text", which MainActivity applies and keeps as the
     * text's "typeface" property.
     */
    private void applyText() {
        Intent intent = new Intent();
        intent.putExtra("text", statusFont);
        // The result is set before closeView finishes the activity, since a result set afterwards
        // is not delivered.
        getActivity().setResult(0, intent);
        closeView();
    }
}
