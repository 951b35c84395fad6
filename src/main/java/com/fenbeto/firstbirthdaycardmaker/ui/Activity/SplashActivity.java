package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.myawesomenotifications.AlarmReceiver;
import com.sreckoinvitations.ads.InitialisationAdsListener;
import com.sreckoinvitations.ads.InterstitialAdsListener;
import com.sreckoinvitations.ads.manager.AdsManager;

/**
 * Splash screen shown at launch. It reveals its views on a timer, then waits for the next button,
 * which may show an entrance ad before StartActivity opens.
 */
public class SplashActivity extends AppCompatActivity {

    Intent intent;

    protected boolean _active = true;
    protected int _splashTime = 3000;
    LinearLayout ll_wrapper;
    ImageButton btn_next;
    ImageView loading;

    //Admob
    AdRequest adRequest;
    InterstitialAd mInterstitialAdMobEntrance;
    boolean isInterstitialAdClosed = false;

    /**
     * Installs the IronSource interstitial listener. IronSource keeps one interstitial listener,
     * so StartActivity replaces this one when it installs its own.
     */
    private void loadIronSourceEntranceInterstitials() {
//        Set the IronSource interstitial  listener
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called
             */
            @Override
            public void onInterstitialAdReady() {

            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Log.d("IronSource", error.getErrorMessage() + "  " + error.getErrorCode());
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened
             */
            @Override
            public void onInterstitialAdOpened() {

            }

            /**
             * Invoked when the interstitial ad closed and the user goes back to the application screen.
             */
            @Override
            public void onInterstitialAdClosed() {
                // Closing an IronSource interstitial also leads on to StartActivity, apart from
                // the path through startMainAct. Both routes finish this activity.
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
                // isInterstitialAdClosed is set only here and is never read in this file.
                isInterstitialAdClosed = true;
            }

            /**
             * Invoked when Interstitial ad failed to show.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            /**
             * Invokedwhen the end user clicked on the interstitial ad, for supported networks only.
             */
            @Override
            public void onInterstitialAdClicked() {

            }

            /*
             * Invoked when the ad was opened and shown successfully.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {

            }
        });
    }

    /**
     * Called only from the next button. StartActivity opens when the entrance ad ends, or after
     * onAdsError has logged the error.
     */
    public void startMainAct() {
        AdsManager.showAdsEntrance(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {

            }

            @Override
            public void onAdsEnd() {
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdsError(String adsName, String error) {
                Log.d(adsName, error);
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        //disable back button
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws an exception. It
        // is called before super.onCreate here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        intent = new Intent(SplashActivity.this, StartActivity.class);
        // IronSource is initialised and starts loading before the listener is set. Any callback
        // fired before that point reaches no listener from this class.
        IronSource.init(this, this.getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();
        loadIronSourceEntranceInterstitials();

        SharedPreferences prefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // The value read here is thrown away, and nothing is written back, so this line has no
        // effect.
        prefs.getBoolean("first_time_pref", true);

        // initialisation ads
        AdsManager.InitialisationAds(this, this.getResources().getString(R.string.cross_promotion_ads_links_dropbox), new InitialisationAdsListener() {
            @Override
            public void onInitalisationFinish() {

            }

            @Override
            public void onInitialisationError(String adsName, String error) {

            }
        });

        //Create notification
        AlarmReceiver.setNotificationAfterThreeDays(this,this.getResources().getString(R.string.app_name),this.getResources().getString(R.string.notification_text_content),false);

        ll_wrapper = findViewById(R.id.splash_ll_rotation_wrapper);
        loading = findViewById(R.id.loading_splash);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainAct();
            }
        });
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Overrides the duration in the rotate resource with 5000 ms per cycle. The spinner is
        // cleared after about 3000 ms, so a single cycle never finishes.
        animation.setDuration(5000);

        // Timeline: at 3 s the wrapper and spinner appear, and at 6 s the spinner goes and the
        // next button appears. The UI changes are posted to the views because this thread must not
        // touch views.
        Thread splashTread = new Thread(){
            @Override
            public void run(){
                try{
                    // An interrupt cuts the sleep short and the thread carries on with the reveal.
                    // Nothing interrupts this thread here.
                    sleep(_splashTime);
                }catch(Exception e){
                    //do nothing
                }

                // A view that is detached, as when the activity is gone before 3 s have passed,
                // keeps the post and never runs it.
                ll_wrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        ll_wrapper.setVisibility(View.VISIBLE);
                    }
                });
                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(animation);
                    }
                });

                try{
                    sleep(_splashTime);
                }catch(Exception e){
                    //do nothing
                }

                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                    }
                });
                // Until this post runs, the only way forward is the next button. The back button
                // is ignored.
                btn_next.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_next.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        splashTread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource is told about every resume and pause so it can follow the activity lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }
}
