/*
 * Shows the full-screen help page with a banner ad and a back button that closes the activity.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbeto.firstbirthdaycardmaker.R;

public class HowToUseActivity extends Activity {
    ImageButton back_btn;
    AdView adView;
    AdRequest adRequest1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but still before setContentView, which is the point by which
        // window features must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_how_to_use);
        adView = findViewById(R.id.activity_how_to_use_adView);
        // Request for Ads
        adRequest1 = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest1);
        // After an ad loads, the body layout drops its parent-bottom rule (value 0 removes it) and
        // sits above the ad view, so the ad no longer covers the help content.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout bodyLayout = findViewById(R.id.how_to_use_relative_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.activity_how_to_use_adView);
                bodyLayout.setLayoutParams(params);
                super.onAdLoaded();
            }
        });
        back_btn = findViewById(R.id.back_to_start);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Haptic tick, then finish returns to whichever activity opened this one.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                finish();
            }
        });

    }
}
