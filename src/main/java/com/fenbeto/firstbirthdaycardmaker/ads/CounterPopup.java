package com.fenbeto.firstbirthdaycardmaker.ads;

import android.content.Context;
import android.os.Bundle;

/**
 * Counts the user's actions for an ad popup. Ads are not rebuilt in this project, so it only
 * counts and never shows anything.
 */
public class CounterPopup {
    /**
     * One counter is shared by the whole process; the Context argument is not used.
     */
    private static CounterPopup instance;
    private int count;

    public static CounterPopup getInstance(Context context) {
        if (instance == null) {
            instance = new CounterPopup();
        }
        return instance;
    }

    public void initPopup(Bundle savedInstanceState) {
    }

    public void counting() {
        // The count only grows; nothing in this class reads or resets it.
        count++;
    }

    public void countingAndShowing() {
        counting();
    }
}
