/*
 * Shows the licences and privacy page full screen: a back button closes it, a banner ad is loaded,
 * and the privacy link is rendered as a tappable HTML anchor.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenbeto.firstbirthdaycardmaker.R;

public class LicencesActivity extends AppCompatActivity {
    ImageButton back_btn;
    AdView adView;
    AdRequest adRequest1;
    TextView tv,privacy_policy,privacy_policy_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, as the window
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licences);
        back_btn = findViewById(R.id.licences_back_button);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                finish();
            }
        });

        adView = findViewById(R.id.activity_info_adView);
        // Request for Ads
        adRequest1 = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest1);
        // Once an ad loads, the body layout moves from the parent bottom to just above the ad
        // view, so the two do not overlap.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RelativeLayout bodyLayout = findViewById(R.id.info_relative_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.activity_info_adView);
                bodyLayout.setLayoutParams(params);
                super.onAdLoaded();
            }
        });

        privacy_policy = findViewById(R.id.text_privacy_police);
        // Both privacy texts are set to black whatever the theme colour.
        privacy_policy.setTextColor(Color.BLACK);

        privacy_policy_link = findViewById(R.id.privacy_police_link);
        // Html.fromHtml turns the anchor markup into a link span whose visible text is the
        // anchor's label.
        privacy_policy_link.setText(Html.fromHtml("<a href=\"https://policy.example/privacy\">Click here to see more about privacy policy</a>"));
        privacy_policy_link.setTextColor(Color.BLACK);
        // Without LinkMovementMethod the link span would show but ignore taps; with it, a tap
        // opens the link's target.
        privacy_policy_link.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
