/*
 * Acts as the home screen. Its buttons open other screens, rating, more apps or a share sheet, and
 * a camera capture or gallery pick becomes a file path sent to MainActivity under
 * "image_path_from_start". Picture requests first pass through Permiso, then start the camera or
 * picker with request code 10 or 11, which onActivityResult uses to tell them apart. A back press
 * asks AdsManager for an exit ad and, 500 ms later, shows an exit confirmation. The flags
 * isNeedToShowAds and isNeedToShowExitDialog stop repeat presses and ad callbacks from stacking
 * dialogs. IronSource is started in onCreate and told about onResume and onPause.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.greysonparrelli.permiso.Permiso;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.ads.CounterPopup;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.sreckoinvitations.ads.InterstitialAdsListener;
import com.sreckoinvitations.ads.manager.AdsManager;

import java.io.File;

public class StartActivity extends Activity {


    /**
     * Request codes given to startActivityForResult, so onActivityResult can tell a camera capture
     * (10) from a gallery pick (11).
     */
    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_GALLERY = 11;
    ImageButton btn_choose_mode;
    ImageButton btn_gallery;
    ImageButton btn_rate;
    ImageButton btn_more_apps;
    ImageButton btn_how_to;
    ImageButton btn_licence;
    ImageButton btn_share;
    ImageButton btn_exit;
    Dialog popup_dialog_window_shapes;
    ImageButton btn_camera;
    ImageButton btn_select_from_phone;
    Context m_context;
    DialogInterface.OnClickListener dialogClickListenerExit;
    AlertDialog.Builder homeBuilderExit;
    AlertDialog mLicenceDialog;
    /**
     * Cleared while the exit confirmation is on screen and set back by either of its buttons, so
     * exitDialog shows at most one dialog at a time.
     */
    boolean isNeedToShowExitDialog = true;
    /**
     * Set to false while a back press has a delayed exit dialog pending. This stops repeat presses
     * from scheduling more dialogs. It is set back to true when an ad ends, fails or closes.
     */
    boolean isNeedToShowAds = true;
    /**
     * Gives haptic feedback, then starts the permission check and camera capture path; set on the
     * camera button of the choose-picture popup.
     */
    private View.OnClickListener btn_camera_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            loadImageFromCamera();
        }
    };
    /**
     * Same as the camera listener, but leads to the gallery picker instead.
     */
    private View.OnClickListener btn_select_from_phone_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            loadImageFromPhone();
        }
    };

    /**
     * Registers this screen's IronSource listener. Only two callbacks act: a load failure is
     * logged, and a closed ad resets isNeedToShowAds and goes on to the exit confirmation, as
     * AdsManager's onAdsEnd does in onBackPressed.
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
                isNeedToShowAds = true;
                exitDialog();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start);

        // Kept so the anonymous listeners below, where this is the listener, can pass the activity
        // as a Context.
        m_context = this;

        // The SDK is initialised with the app key before an interstitial is loaded, then the
        // listener for this screen is attached.
        IronSource.init(this, this.getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();
        loadIronSourceEntranceInterstitials();

        // Permiso needs the current activity set before loadImageFromCamera or loadImageFromPhone
        // call requestPermissions.
        Permiso.getInstance().setActivity(this);

        btn_choose_mode = findViewById(R.id.btn_choose_mode);
        btn_gallery = findViewById(R.id.start_activity_btn_gallery);
        btn_rate = findViewById(R.id.start_activity_btn_rate);
        btn_more_apps = findViewById(R.id.start_activity_btn_moreapps);
        btn_how_to = findViewById(R.id.start_activity_btn_how_to);
        btn_licence = findViewById(R.id.start_activity_btn_licence);
        btn_share = findViewById(R.id.btn_share);

        // Opens the mode chooser and finishes this activity, so back from there does not return
        // here; the gallery, how-to and licence buttons leave it on the stack.
        btn_choose_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Intent intent = new Intent(getApplicationContext(), ChooseModeActivity.class);
                startActivity(intent);
                finish();

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                shareAcction();
            }
        });



        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The two extras tell GalleryActivity where it was opened from.
                Intent intent = new Intent(StartActivity.this, GalleryActivity.class);
                intent.putExtra("gallery_from_start", true);
                intent.putExtra("activity", "main");
                startActivity(intent);
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating is handed to AdsManager with the activity context, with no haptic
                // feedback, the same as more apps below.
                AdsManager.openRate(m_context);
            }
        });

        btn_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.openMoreApps(m_context);
            }
        });

        btn_how_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                startActivity(new Intent(StartActivity.this, HowToUseActivity.class));
            }
        });

        btn_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Intent intent = new Intent(getApplicationContext(), LicencesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new transparent dialog on each call and keeps it in popup_dialog_window_shapes so
     * onActivityResult can dismiss it. The camera and phone buttons get the listeners above, and a
     * touch outside cancels it.
     */
    private void showCustomChoosePicturePopupWindow() {
        popup_dialog_window_shapes = new Dialog(this, R.style.CustomDialog);
        popup_dialog_window_shapes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog_window_shapes.setContentView(R.layout.popup_main_choose);
        popup_dialog_window_shapes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_camera = popup_dialog_window_shapes.findViewById(R.id.main_activity_popup_btn_camera);
        btn_camera.setOnClickListener(btn_camera_click_listener);
        btn_select_from_phone = popup_dialog_window_shapes.findViewById(R.id.main_activity_popup_btn_select_from_phone);
        btn_select_from_phone.setOnClickListener(btn_select_from_phone_click_listener);
        popup_dialog_window_shapes.setCanceledOnTouchOutside(true);
        popup_dialog_window_shapes.show();
    }

    private void loadImageFromCamera() {
        // Counted on every tap, before the permission request and whatever its result.
        CounterPopup.getInstance(this).counting();

        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                // All three permissions must be granted; a single denial shows the warning alert
                // instead.
                if (resultSet.areAllPermissionsGranted()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    //create new folder
                    File file = new File(Environment.getExternalStorageDirectory()
                            + "/"
                            + getResources().getString(R.string.result_photo_dir)
                            + "/"
                            + getResources().getString(R.string.result_photo_dir_camera));
                    // Creates the camera folder under external storage when it is missing, so the
                    // temp capture file below has a folder to go into.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    //creating temp prop_file
                    File f = new File(Environment.getExternalStorageDirectory()
                            + "/"
                            + getResources().getString(R.string.result_photo_dir)
                            + "/"
                            + getResources().getString(R.string.result_photo_dir_camera)
                            + "/"
                            + getResources().getString(R.string.result_photo_dir_camera_temp));
                    // The camera app writes to a fixed temp file, named by
                    // result_photo_dir_camera_temp, through a file Uri; onActivityResult reads
                    // that same path back, and each capture reuses the name.
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Uri photoURI = Uri.fromFile(f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    showAlert(R.string.warning,
                            getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided iOnRationaleProvided, String... strings) {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void loadImageFromPhone() {
        CounterPopup.getInstance(this).counting();

        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    // Opens the system picker over external images; the chosen item comes back as
                    // a content Uri in onActivityResult under code 11.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                } else {
                    showAlert(R.string.warning,
                            getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided iOnRationaleProvided, String... strings) {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The title is set only for a positive resource id and the message only when non-null; OK has
     * a null listener, so it only dismisses.
     */
    private void showAlert(int errorTitle, String errorText) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        if (errorTitle > 0) {
            builder.setTitle(errorTitle);
        }
        if (errorText != null) {
            builder.setMessage(errorText);
        }
        builder.setPositiveButton("OK", null);
        androidx.appcompat.app.AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled here. A cancelled camera falls to the else branch,
        // whose gallery check fails, so nothing happens.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/"
                    + getResources().getString(R.string.result_photo_dir)
                    + "/"
                    + getResources().getString(R.string.result_photo_dir_camera));
            // Looks in the camera folder for the entry named like the temp file and switches file
            // to it.
            for (File f : file.listFiles()) {
                if (f.getName().equals(getResources().getString(R.string.result_photo_dir_camera_temp))) {
                    file = f;
                    break;
                }
            }
            // Asks the media scanner to index the capture; the scan runs asynchronously and
            // reports through scanFile's callback.
            scanFile(file.getAbsolutePath());
            // Builds a MediaStore selection of the form DATA='<external storage>/<photo
            // dir>/<camera dir>/<temp name>', doubling any single quote in the temp name as SQL
            // string literals need.
            String where = MediaStore.Images.Media.DATA
                    + "='"
                    + Environment.getExternalStorageDirectory()
                            .getPath()
                    + "/"
                    + getResources().getString(R.string.result_photo_dir)
                    + "/"
                    + getResources().getString(R.string.result_photo_dir_camera)
                    + "/"
                    + getResources().getString(R.string.result_photo_dir_camera_temp)
                            .replaceAll("'", "''")
                    + "'";

            // Deletes from the external images table every row whose DATA matches that selection.
            ContentResolver resolver = m_context.getContentResolver();
//            delete camera from mediastore
            resolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    where,
                    null);
            String imageURL = file.getAbsolutePath();

            Log.i("FUBAR", imageURL);
//            imageURL is the path towards file

            if(popup_dialog_window_shapes != null)
                popup_dialog_window_shapes.dismiss();
            // MainActivity gets the absolute path under "image_path_from_start", the same key the
            // gallery branch uses; unlike the mode button, this activity stays open.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("image_path_from_start", imageURL);
            startActivity(intent);
        } else {
            // A gallery result needs a non-null data Intent, because the picked Uri is read from
            // it.
            if (data != null && requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
                Uri imageURI = data.getData();
                String phoneImageURL;
                String[] prop_file = {MediaStore.Images.Media.DATA};
                // Turns the content Uri into a file path by reading the DATA column of the first
                // row.
                Cursor cursor = getContentResolver().query(imageURI, prop_file, null, null, null);
                cursor.moveToFirst();
                phoneImageURL = cursor.getString(cursor.getColumnIndex(prop_file[0]));
                cursor.close();

                Log.i("FUBAR", phoneImageURL);
//            phoneImageURL is the URL of image user chose

                if(popup_dialog_window_shapes != null)
                    popup_dialog_window_shapes.dismiss();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("image_path_from_start", phoneImageURL);
                startActivity(intent);
            }
        }
    }

    private void scanFile(String path) {
        // Scans one path with no MIME type given; the callback only logs the path and the Uri it
        // got.
        MediaScannerConnection.scanFile(this, new String[]{path},
                null, (path1, uri) -> {
                    Log.i("ExternalStorage", "Scanned " + path1 + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                });
    }

    /**
     * Inflates a WebView layout, loads the bundled licences page from the app's assets and shows
     * it in a dialog kept in mLicenceDialog.
     */
    private void displayLicensesAlertDialog() {
        WebView view = (WebView) LayoutInflater.from(this).inflate(R.layout.licence_dialog, null);
        view.loadUrl("file:///android_asset/open_source_licenses.html");
        mLicenceDialog = new AlertDialog.Builder(m_context)
                .setTitle(getString(R.string.action_licenses))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // The exit ad is requested on every back press. Its listener resets isNeedToShowAds when
        // the ad ends or fails, but only the end leads to exitDialog.
        AdsManager.showAdsExit(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {

            }

            @Override
            public void onAdsEnd() {
                isNeedToShowAds = true;
                exitDialog();
            }

            @Override
            public void onAdsError(String adsName, String error) {
                Log.d(adsName, error);
                isNeedToShowAds = true;
            }
        }, this);
        // Example: the first press sees true, sets it false and posts exitDialog for 500 ms later;
        // a second press before any ad callback posts nothing. If the ad then ends, exitDialog
        // runs again, but its own flag stops a second dialog.
        if (isNeedToShowAds) {
            isNeedToShowAds = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitDialog();
                }
            }, 500);
        }
    }

    private void exitDialog() {
        if (isNeedToShowExitDialog) {
            isNeedToShowExitDialog = false;
            // setCancelable(false) leaves Yes and No as the only ways to close the dialog, and
            // both reset the flag; a close without a button would leave it false and block later
            // dialogs.
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isNeedToShowExitDialog = true;
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isNeedToShowExitDialog = true;
                        }
                    }).show();
        }
    }

    /**
     * Shares plain text with share_title as the subject and "prefix: link" as the body, e.g.
     * prefix "Make cards" and link L give "Make cards: L", through a chooser titled with the
     * activity title.
     */
    private void shareAcction(){
        String shareTitle = getString(R.string.share_title);
        String shareTextPrefix = getString(R.string.share_text_prefix);
        String shareLink = getString(R.string.share_link);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + ": " + shareLink);

        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * IronSource is told when this activity resumes and pauses, as in SplashActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }
}
