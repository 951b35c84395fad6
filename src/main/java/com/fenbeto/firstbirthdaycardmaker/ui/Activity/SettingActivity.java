/*
 * Hosts the app's preference screen: onCreate sets the title and places a SettingFragment in the
 * activity's content area, and that fragment inflates its entries from R.xml.preferences.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.fenbeto.firstbirthdaycardmaker.R;

/**
 * The save settings: pref_image_compress and pref_image_size in the default SharedPreferences,
 * which RenderImageFile and actionSaveImage read.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_settings);
        // After a rotation the fragment manager restores the fragment it already holds, so the
        // fragment is added only on first creation; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment())
                    .commit();
        }
    }

    public static class SettingFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
