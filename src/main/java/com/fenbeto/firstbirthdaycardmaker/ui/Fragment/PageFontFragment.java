package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import id.zelory.benih.ui.fragment.BenihFragment;

public class PageFontFragment extends BenihFragment {

    public static Fragment newInstance(String path, String text, Menu menu, Bundle properties) {
        return new PageFontFragment();
    }

    @Override
    protected int getResourceLayout() {
        return 0;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
    }
}
