/*
 * Edits a text item's outline width and colour on a preview of the card and reports them to the
 * host activity. TextPreview.show draws the preview, then the status fields are loaded from any
 * "stroke" Bundle. The bar and the colour buttons each change one field and call setStroke, which
 * pushes both fields to TextViewCustom and updates the label. Apply returns both fields with
 * result code 6; cancel closes without setting a result.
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
 * Page that sets the outline of a text item: width (0 to 20) and colour. Returns a Bundle
 * {color, stroke} with result code 6.
 */
public class PageStrokeFragment extends BenihFragment {
    ImageView imageDetail;
    TextViewCustom textMiddle;
    ImageButton actionApply;
    ImageButton actionCancel;
    LinearLayout colorList;
    AppCompatSeekBar seekBarStroke;
    TextView textStroke;

    /**
     * The width passed to TextViewCustom.setOutlineSize; at the default of 0 no outline is drawn.
     */
    private int statusStroke;
    private int statusColor = Color.BLACK;

    public static Fragment newInstance(String path, String text, Bundle properties) {
        Fragment fragment = new PageStrokeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_stroke;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        Bundle properties = TextPreview.show(imageDetail, textMiddle, getArguments());

        // The bar starts at the text's outline; a text without one starts at no outline in black.
        Bundle stroke = properties.getBundle("stroke");
        if (stroke != null) {
            statusStroke = stroke.getInt(AppConstants.KEY_STROKE);
            statusColor = stroke.getInt(AppConstants.KEY_COLOR);
        }
        seekBarStroke.setMax(20);
        // This runs before any listener exists, so setStroke below draws the starting outline. A
        // stored width above 20 pins the bar at its end, while statusStroke keeps the stored
        // value.
        seekBarStroke.setProgress(statusStroke);
        setStroke();
        // Each colour button calls setColor, which recolours the outline at its current width.
        TextPreview.addColorButtons(colorList, this::setColor);

        setupListener();
    }

    private void setColor(int color) {
        statusColor = color;
        setStroke();
    }

    private void setStroke() {
        // Both setters invalidate the view, so the preview redraws with the new outline.
        textMiddle.setOutlineColor(statusColor);
        textMiddle.setOutlineSize(statusStroke);
        textStroke.setText("Width " + statusStroke);
    }

    private void setupListener() {
        actionApply.setOnClickListener(view -> applyText());
        actionCancel.setOnClickListener(view -> closeView());

        seekBarStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to width one to one, from 0 to 20; at 0 the outline disappears.
                statusStroke = progress;
                setStroke();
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

    /**
     * The Bundle goes out under the "text" extra with result code 6; setResult runs before
     * closeView so that the caller receives it.
     */
    private void applyText() {
        Bundle bundle = new Bundle();
        bundle.putInt(AppConstants.KEY_COLOR, statusColor);
        bundle.putInt(AppConstants.KEY_STROKE, statusStroke);
        Intent intent = new Intent();
        intent.putExtra("text", bundle);
        getActivity().setResult(6, intent);
        closeView();
    }
}
