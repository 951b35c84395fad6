/*
 * Lists the image files of the sticker asset folder in a horizontal strip and, on a tap, adds the
 * picked sticker to collage_wrapper as a new ImageView centred on the card. Each layer gets its
 * own StickerTouchListener, which drags it and records it in selectedSticker, the one layer the
 * remove button takes off. Save hands a bitmap of the wrapper to StoreModifiedPicture, and Cancel
 * and Back ask before closing.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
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

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.AdapterHorizontalItem;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.StoreModifiedPicture;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.ToolCard;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.File;
import java.io.InputStream;

/**
 * Puts the stickers of assets/sticker on the card as layers the user drags; the remove button
 * takes the selected one off, Save stores the card with its stickers as the modified picture.
 */
public class AddStickerActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    LinearLayout stickers_tollbar;
    private ImageButton btn_cancel, btn_save, btn_scrool_view, btn_remove_sticker;
    private HorizontalListView hListSticker;
    private ImageView ivCollage, selectedSticker;
    /**
     * Asset paths in listing order; a name that is not .png or .jpg leaves null at its index, and
     * the whole array is null if listing failed.
     */
    private String[] strArrayAssetStickers;
    private Animation animHide;
    RelativeLayout collage_wrapper;
    RelativeLayout horizontal_scrool_bar;
    Global m_global;
    /**
     * Offset from the finger's raw screen position to the dragged sticker's position; every
     * sticker's listener shares it, and each touch-down overwrites it.
     */
    float dX, dY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
        m_global = (Global) getApplicationContext();
        btn_cancel = findViewById(R.id.stickers_btn_cancel);
        btn_save = findViewById(R.id.stickers_btn_save);
        btn_scrool_view = findViewById(R.id.stickers_btn_scroll_view);
        btn_remove_sticker = findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
        ivCollage = findViewById(R.id.ivFrame);
        horizontal_scrool_bar = findViewById(R.id.scrool_view_bar);
        stickers_tollbar = findViewById(R.id.stickers_tollbar);
        collage_wrapper = findViewById(R.id.stickers_collage_wrapper);

        ToolCard.load(this, ivCollage, collage_wrapper);

        strArrayAssetStickers = loadImagesFromAssets(AppConstants.ASSET_STICKER);
        hListSticker = findViewById(R.id.hlvCustomList);
        hListSticker.setOnItemClickListener(this);
        hListSticker.setAdapter(new AdapterHorizontalItem(this, strArrayAssetStickers));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createYesNoDialog().show();
            }
        });
        btn_scrool_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE hides the strip but keeps its space in the layout; the button flips
                // between the two states.
                if (horizontal_scrool_bar.getVisibility() == View.VISIBLE) {
                    horizontal_scrool_bar.setVisibility(View.INVISIBLE);
                } else {
                    horizontal_scrool_bar.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_remove_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when nothing has been added or the selected layer was already removed, so a
                // second tap does nothing until another sticker is touched or added.
                if (selectedSticker != null) {
                    collage_wrapper.removeView(selectedSticker);
                    selectedSticker = null;
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolBox();
                // The wrapper holds the card and its stickers, so they are saved together.
                collage_wrapper.setDrawingCacheEnabled(true);
                collage_wrapper.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(collage_wrapper.getDrawingCache());
                collage_wrapper.setDrawingCacheEnabled(false);
                new StoreModifiedPicture(AddStickerActivity.this).execute(bitmap);
            }
        });
    }

    @Override
    public void onBackPressed() {
        createYesNoDialog().show();
    }

    private AlertDialog.Builder createYesNoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only Yes or No closes the dialog; Yes hides the toolbar and finishes.
        builder.setMessage("Are you sure you want to go back? All of your unsaved changes will be lost.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideToolBox();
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
     * Puts the tapped sticker in the middle of the card as a new layer, which becomes the selected
     * one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        Bitmap sticker;
        // try-with-resources closes the asset stream; an exception while opening or reading logs
        // the error and adds no layer.
        try (InputStream in = getAssets().open(strArrayAssetStickers[position])) {
            sticker = BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        ImageView layer = new ImageView(this);
        layer.setImageBitmap(sticker);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred by a layout rule; the drag later sets only the view's X and Y, which Android
        // applies as a translation on top of this place.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layer.setLayoutParams(params);
        // Each layer gets a new listener, but all of them write the activity's dX, dY and
        // selectedSticker.
        layer.setOnTouchListener(new StickerTouchListener());
        collage_wrapper.addView(layer);
        // The newest sticker is selected, so Remove right after adding takes it off.
        selectedSticker = layer;
    }

    /**
     * Drags a sticker with the finger; touching a sticker selects it for the remove button.
     */
    private class StickerTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    selectedSticker = (ImageView) v;
                    // Draws the touched sticker above the other children of its parent, so a
                    // sticker under another comes to the top when grabbed.
                    v.bringToFront();
                    // Raw coordinates are screen-based and do not move with the view, unlike
                    // getX(), which is relative to the view being dragged. A sticker at x 200
                    // touched at raw x 350 gives dX -150; with the finger at 400 the sticker goes
                    // to 250.
                    dX = v.getX() - event.getRawX();
                    dY = v.getY() - event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.setX(event.getRawX() + dX);
                    v.setY(event.getRawY() + dY);
                    break;
                default:
                    break;
            }
            // Returning true on down claims the gesture, so the later move events reach this
            // listener.
            return true;
        }
    }

    /**
     * Returns asset-relative paths such as "sticker/x.png" for the given folder, or null if
     * listing fails.
     */
    private String[] loadImagesFromAssets(String stickerPath) {
        try {
            String[] imagePath = getResources().getAssets().list(stickerPath);
            // Same length as the listing, so indices match the listing's even where a slot stays
            // null.
            String[] filePath = new String[imagePath.length];
            for (int i = 0; i < imagePath.length; i++) {
                // The test is a substring match on the file name.
                if (imagePath[i].contains(".png") || imagePath[i].contains(".jpg"))
                    filePath[i] = stickerPath + File.separator + imagePath[i];
            }
            return filePath;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void hideToolBox() {
        // Checked first so that a toolbar already hidden is not animated again.
        if (stickers_tollbar.getVisibility() == View.VISIBLE) {
            stickers_tollbar.setVisibility(View.INVISIBLE);
            stickers_tollbar.startAnimation(animHide);
        }
    }
}
