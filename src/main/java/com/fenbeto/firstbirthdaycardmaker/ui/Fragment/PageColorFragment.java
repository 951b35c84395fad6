package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import id.zelory.benih.ui.fragment.BenihFragment;

public class PageColorFragment extends BenihFragment {

    public static Fragment newInstance(String path, String text, Bundle properties) {
        return new PageColorFragment();
    }

    @Override
    protected int getResourceLayout() {
        return 0;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
    }
}
