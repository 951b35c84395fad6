/*
 * Lets the user recolour a text item. onViewReady draws the picture and sample text from the
 * fragment's arguments, seeds statusColor from the sample, and fills colorList with buttons. Each
 * button's callback, setColor, updates statusColor and the sample together. Apply packs
 * statusColor into the result and closes the host activity; Cancel closes it without setting a
 * result.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextPreview;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

/**
 * Page that picks the colour of a text item from a row of colours and returns a Bundle {color}
 * with result code 3.
 */
public class PageColorFragment extends BenihFragment {
    /**
     * Set by PageColorFragment$$ViewBinder; they are package-visible so the binder can write them.
     */
    ImageView imageDetail;
    TextViewCustom textMiddle;
    ImageButton actionApply;
    ImageButton actionCancel;
    LinearLayout colorList;

    private int statusColor;

    /**
     * The three values go into one arguments Bundle, which onViewReady passes whole to
     * TextPreview.show; arguments survive the fragment being recreated.
     */
    public static Fragment newInstance(String path, String text, Bundle properties) {
        Fragment fragment = new PageColorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_color;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        TextPreview.show(imageDetail, textMiddle, getArguments());

        // Apply without a choice hands back the colour the text already has.
        statusColor = textMiddle.getCurrentTextColor();
        TextPreview.addColorButtons(colorList, this::setColor);

        setupListener();
    }

    private void setColor(int color) {
        statusColor = color;
        textMiddle.setTextColor(color);
    }

    private void setupListener() {
        actionApply.setOnClickListener(view -> applyText());
        actionCancel.setOnClickListener(view -> closeView());
    }

    private void closeView() {
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    /**
     * setResult runs before closeView, because a result set after the activity finishes is not
     * delivered. The colour travels as a Bundle under the "text" extra.
     */
    private void applyText() {
        Bundle bundle = new Bundle();
        bundle.putInt(AppConstants.KEY_COLOR, statusColor);
        Intent intent = new Intent();
        intent.putExtra("text", bundle);
        getActivity().setResult(AppConstants.RES_PAGE_STATUS_COLOR, intent);
        closeView();
    }
}
