/*
 * Edits the words of a text item. newInstance stores path, text and properties as arguments and
 * keeps the menu in a static field. onViewReady draws the preview, puts the old text in the field,
 * focuses it, asks for the keyboard, then wires the listeners. Every edit is copied to the sample,
 * Cancel closes the host activity without a result, and the menu's doneAdd item runs applyText.
 * Unlike the colour and font pages, this page returns a plain string rather than a Bundle.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextPreview;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

/**
 * Page that edits the words of a text item. The sample over the picture follows the field, and
 * the Done item of the menu returns the new text with result code 7.
 */
public class PageEditTextFragment extends BenihFragment {
    ImageView imageDetail;
    TextViewCustom textMiddle;
    AppCompatEditText editText;
    ImageButton actionCancel;

    /**
     * Static, so every instance shares it: setUpListener uses the menu from the latest newInstance
     * call. That menu must contain a doneAdd item, or findItem returns null.
     */
    private static Menu menu;


    public static Fragment newInstance(String path, String text, Menu menu, Bundle properties) {
        Fragment fragment = new PageEditTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("text", text);
        bundle.putBundle("properties", properties);
        PageEditTextFragment.menu = menu;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_edit_text;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        TextPreview.show(imageDetail, textMiddle, bundle);
        setUpView(bundle);

        setUpListener();
    }

    private void setUpView(Bundle bundle) {
        editText.setText(bundle.getString("text"));
        // The field is focused first because showSoftInput targets a view that takes input;
        // SHOW_IMPLICIT is only a request, and the system may decline it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setUpListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so the sample mirrors the field on each change,
                // including when it becomes empty.
                textMiddle.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        actionCancel.setOnClickListener(view -> closeView());

        // applyText returns true, which tells the menu the click was handled.
        menu.findItem(R.id.doneAdd).setOnMenuItemClickListener(item -> applyText());
    }

    private void closeView() {
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    /**
     * Sends the edited text back under the "text" extra with result code 7.
     */
    private boolean applyText() {
        Intent intent = new Intent();
        intent.putExtra("text", editText.getText().toString());
        getActivity().setResult(7, intent);
        closeView();
        return true;
    }
}
