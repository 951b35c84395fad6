/*
 * Edits a text item's drop shadow on a preview of the card and reports it to the host activity.
 * onViewReady first draws the preview through TextPreview. It then loads the four status fields
 * from any "shadow" Bundle, places the bars and colour buttons, and attaches the listeners last.
 * Each bar move or colour tap rewrites one status field and calls setShadow, which repaints the
 * preview and labels. Apply puts the status fields into the result before closing the activity;
 * cancel closes it without setting one.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextPreview;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

/**
 * Page that sets the shadow of a text item: offsets x and y (-10 to 10), radius (0 to 25) and
 * colour. Returns a Bundle {posx, posy, posradius, color} with result code 4.
 */
public class PageShadowFragment extends BenihFragment {
    ImageView imageDetail;
    TextViewCustom textMiddle;
    ImageButton actionApply;
    ImageButton actionCancel;
    LinearLayout colorList;
    AppCompatSeekBar seekBarPosX;
    AppCompatSeekBar seekBarPosY;
    AppCompatSeekBar seekBarRadius;
    TextView textPosX;
    TextView textPosY;
    TextView textRadius;

    /**
     * These values, in the pixel units setShadowLayer takes, are what applyText returns, not the
     * bar positions.
     */
    private float statusPosX;
    private float statusPosY;
    private float statusRadius;
    private int statusColor = Color.BLACK;

    /**
     * properties must not be null: TextPreview.show reads it without a check, and so does
     * onViewReady.
     */
    public static Fragment newInstance(String path, String text, Bundle properties) {
        Fragment fragment = new PageShadowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_shadow;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // show applies every stored property first, so the preview already has the old font, size,
        // colour and outline before its shadow is replaced below.
        Bundle properties = TextPreview.show(imageDetail, textMiddle, getArguments());

        // The bars start at the text's shadow; a text without one starts at no shadow in black.
        Bundle shadow = properties.getBundle("shadow");
        if (shadow != null) {
            statusPosX = shadow.getFloat(AppConstants.KEY_POSX);
            statusPosY = shadow.getFloat(AppConstants.KEY_POSY);
            statusRadius = shadow.getFloat(AppConstants.KEY_RADIUS);
            statusColor = shadow.getInt(AppConstants.KEY_COLOR);
        }
        // The offset bars run 0 to 20 for -10 to 10.
        seekBarPosX.setMax(20);
        seekBarPosY.setMax(20);
        seekBarRadius.setMax(25);
        // A stored offset of -4 puts the bar at 6. The cast truncates, so a stored 3.7 shows as 3
        // on the bar while statusPosX keeps 3.7 until the bar is moved.
        seekBarPosX.setProgress((int) statusPosX + 10);
        seekBarPosY.setProgress((int) statusPosY + 10);
        seekBarRadius.setProgress((int) statusRadius);
        // The setProgress calls above run before any listener is attached, so they change no
        // status field; this call draws the starting shadow and labels.
        setShadow();
        TextPreview.addColorButtons(colorList, this::setColor);

        setupListener();
    }

    /**
     * Each colour button calls this handler; the offsets and radius stay as they are.
     */
    private void setColor(int color) {
        statusColor = color;
        setShadow();
    }

    private void setShadow() {
        // setShadowLayer takes radius, x, y, colour in that order; the labels show each value
        // truncated to a whole number.
        textMiddle.setShadowLayer(statusRadius, statusPosX, statusPosY, statusColor);
        textPosX.setText("X " + (int) statusPosX);
        textPosY.setText("Y " + (int) statusPosY);
        textRadius.setText("Radius " + (int) statusRadius);
    }

    private void setupListener() {
        actionApply.setOnClickListener(view -> applyText());
        actionCancel.setOnClickListener(view -> closeView());

        seekBarPosX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives -10, 10 gives 0 and 20 gives 10.
                statusPosX = progress - 10;
                setShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarPosY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                statusPosY = progress - 10;
                setShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius takes the progress unchanged, from 0 to 25.
                statusRadius = progress;
                setShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Finishes the host activity with the anim_in/anim_out transition. Cancel sets no result here,
     * so the caller gets whatever result the activity already had.
     */
    private void closeView() {
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    /**
     * The shadow Bundle goes out under the "text" extra with result code 4. setResult must run
     * before closeView, because finish hands the result to the caller.
     */
    private void applyText() {
        Bundle bundle = new Bundle();
        bundle.putFloat(AppConstants.KEY_POSX, statusPosX);
        bundle.putFloat(AppConstants.KEY_POSY, statusPosY);
        bundle.putFloat(AppConstants.KEY_RADIUS, statusRadius);
        bundle.putInt(AppConstants.KEY_COLOR, statusColor);
        Intent intent = new Intent();
        intent.putExtra("text", bundle);
        getActivity().setResult(4, intent);
        closeView();
    }
}
