/*
 * Edits a text item's font size on a preview of the card and returns the chosen size to the host
 * activity. The fragment's arguments feed TextPreview.show, and the bar starts at the stored size.
 * Each bar move updates statusSize, the preview and the label together. Apply sends statusSize
 * with result code 1 before the activity finishes; cancel only finishes it.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextPreview;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

/**
 * Page that sets the size of a text item with a bar, on the rotate page's layout, and returns the
 * size as an int with result code 1.
 */
public class PageSizeFragment extends BenihFragment {
    ImageView imageDetail;
    TextViewCustom textMiddle;
    ImageButton actionApply;
    ImageButton actionCancel;
    AppCompatSeekBar seekBarSizeFont;
    TextView textSize;

    /**
     * The size in sp as an int; applyText returns this value.
     */
    private int statusSize;

    public static Fragment newInstance(String path, String text, Bundle properties) {
        Fragment fragment = new PageSizeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_size_rotate;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // show already applies the stored size to the preview, so only the bar and the label are
        // set here.
        Bundle properties = TextPreview.show(imageDetail, textMiddle, getArguments());

        // The bar runs from 0 to 100 sp and starts at the text's size, 30 when it has none.
        statusSize = properties.getInt("size", 30);
        seekBarSizeFont.setMax(100);
        // The listener is attached afterwards, so this call fires none. A stored size above 100
        // pins the bar at its end, while statusSize keeps the stored value until the bar moves.
        seekBarSizeFont.setProgress(statusSize);
        textSize.setText(String.valueOf(statusSize));

        setupListener();
    }

    private void setupListener() {
        actionApply.setOnClickListener(view -> applyText());
        actionCancel.setOnClickListener(view -> closeView());

        seekBarSizeFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                statusSize = progress;
                // setTextSize with a bare number uses sp, the same unit as the stored size.
                // Progress 0 gives the text size 0.
                textMiddle.setTextSize(progress);
                textSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void closeView() {
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    private void applyText() {
        Intent intent = new Intent();
        // Here the "text" extra is an int, not a Bundle as on the shadow and stroke pages, so the
        // caller must read it according to result code 1.
        intent.putExtra("text", statusSize);
        getActivity().setResult(1, intent);
        closeView();
    }
}
