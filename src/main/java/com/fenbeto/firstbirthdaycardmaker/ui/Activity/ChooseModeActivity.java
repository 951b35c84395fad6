/*
 * Starts on the portrait theme list and swaps it with a landscape list held in a fragment
 * container that is filled on first use. A portrait tap either opens a camera/gallery popup or
 * stores the theme in Global and opens MainActivity at once. The popup's buttons ask for storage
 * permissions, plus the camera for the camera, through Permiso, then start the camera or gallery,
 * and onActivityResult turns the answer into a file path for MainActivity. Permission answers go
 * both to Permiso and to the landscape fragment.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.ChooseModeAdapterPortrait;
import com.fenbeto.firstbirthdaycardmaker.ads.CounterPopup;
import com.fenbeto.firstbirthdaycardmaker.ui.Fragment.LandscapeFragment;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.greysonparrelli.permiso.Permiso;

import java.io.File;

/**
 * Offers both modes: the portrait theme list (ChooseModeAdapterPortrait) and the landscape list
 * (LandscapeFragment). Portrait rows open MainActivity the way LandscapeFragment's rows open
 * MainActivityLandscape: row 0 lets the user take or pick their own picture, every other row is a
 * theme from AppConstants.PORTRAIT_LIST_ITEMS stored in Global.
 */
public class ChooseModeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * These only need to differ from each other within this activity; onActivityResult tells
     * camera from gallery by them.
     */
    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_GALLERY = 11;

    private Global m_global;
    private ListView listView_themes_list;
    private View landscape_container;
    /**
     * Kept so onActivityResult can close the popup once a picture comes back.
     */
    private Dialog popup_dialog_window_shapes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mode);

        m_global = (Global) getApplicationContext();
        // Permiso.getInstance() is one shared object that asks through the activity last set on
        // it, so this screen sets itself here and again in onResume.
        Permiso.getInstance().setActivity(this);

        listView_themes_list = findViewById(R.id.theme_list_portrait);
        listView_themes_list.setAdapter(new ChooseModeAdapterPortrait(this, m_global));
        listView_themes_list.setOnItemClickListener(this);
        landscape_container = findViewById(R.id.landscape_fragment_container);

        // GONE, not INVISIBLE, so the hidden list takes no space.
        findViewById(R.id.btn_mode_portrait).setOnClickListener(v -> {
            listView_themes_list.setVisibility(View.VISIBLE);
            landscape_container.setVisibility(View.GONE);
        });

        // The landscape list is made only when asked for, as LandscapeFragment asks for its
        // permissions as soon as its view is created.
        findViewById(R.id.btn_mode_landscape).setOnClickListener(v -> {
            // The null check keeps repeated taps from stacking fragments, and commitNow adds the
            // fragment at once so the next tap already finds it.
            if (getSupportFragmentManager().findFragmentById(R.id.landscape_fragment_container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.landscape_fragment_container, new LandscapeFragment())
                        .commitNow();
            }
            listView_themes_list.setVisibility(View.GONE);
            landscape_container.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Row 0 opens the camera/gallery chooser. Every other row is a built-in theme indexed into
     * AppConstants.PORTRAIT_LIST_ITEMS, which the adapter's rows follow.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (position == 0) {
            showCustomChoosePicturePopupWindow();
        } else {
            // These Global fields are set before MainActivity starts; the theme id is also sent as
            // the "img_id" extra.
            m_global.setSelectedPictureFromFragment(true);
            m_global.setSelected_img_id(AppConstants.PORTRAIT_LIST_ITEMS[position]);
            m_global.setSelectedModeLandscape(false);
            m_global.setIsSelectedPictureModified(false);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("img_id", AppConstants.PORTRAIT_LIST_ITEMS[position]);
            startActivity(intent);
            // Finishing removes this chooser, so Back from the editor does not come back to it.
            finish();
        }
    }

    private void showCustomChoosePicturePopupWindow() {
        // A new dialog is built on every tap of row 0 and replaces the field.
        popup_dialog_window_shapes = new Dialog(this, R.style.CustomDialog);
        popup_dialog_window_shapes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog_window_shapes.setContentView(R.layout.popup_main_choose);
        // The transparent window background lets only the layout's own shape show.
        popup_dialog_window_shapes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageButton btn_camera = popup_dialog_window_shapes.findViewById(R.id.main_activity_popup_btn_camera);
        btn_camera.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            loadImageFromCamera();
        });
        ImageButton btn_select_from_phone = popup_dialog_window_shapes.findViewById(R.id.main_activity_popup_btn_select_from_phone);
        btn_select_from_phone.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            loadImageFromPhone();
        });
        popup_dialog_window_shapes.setCanceledOnTouchOutside(true);
        popup_dialog_window_shapes.show();
    }

    /**
     * The camera writes its full-size result to the fixed temp file temp_modified.png, shared
     * through the app's FileProvider.
     */
    private void loadImageFromCamera() {
        // Counted before the permission answer, so a denied request still counts.
        CounterPopup.getInstance(this).counting();
        m_global.setSelectedModeLandscape(false);
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                // Only when every permission asked for was granted; otherwise an alert shows and
                // nothing is started.
                if (resultSet.areAllPermissionsGranted()) {
                    File directory = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.PHOTO_FOLDER_NAME + "/" + AppConstants.TEMP_FOLDER_NAME);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File file = new File(directory, AppConstants.TEMP_MODIFIED_PICTURE_NAME);
                    // Unlike AddNewPicture, a FileProvider Uri is used on every Android version;
                    // its authority, the package name plus ".provider", must match the provider
                    // the app declares.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // These grants let the camera app write the photo into this content Uri.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    showAlert(R.string.warning, getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // The rationale step is passed straight through, so the system prompt appears with
                // no explanation first.
                callback.onRationaleProvided();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void loadImageFromPhone() {
        CounterPopup.getInstance(this).counting();
        m_global.setSelectedModeLandscape(false);
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                } else {
                    showAlert(R.string.warning, getResources().getString(R.string.message_denied));
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                callback.onRationaleProvided();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void showAlert(int titleId, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(msg);
        // A null listener just closes the dialog.
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * A camera result carries no data, so the photo is the temp file it was told to write; a
     * gallery result is turned into a file path through the picked row's DATA column. Either path
     * opens the editor as "image_path_from_start".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = null;
        // Must be the same file that loadImageFromCamera passed as EXTRA_OUTPUT.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            imagePath = Environment.getExternalStorageDirectory() + "/" + AppConstants.PHOTO_FOLDER_NAME + "/" + AppConstants.TEMP_FOLDER_NAME + "/" + AppConstants.TEMP_MODIFIED_PICTURE_NAME;
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The cursor has one row for the picked item; its DATA column holds the file path.
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        }
        if (imagePath != null) {
            Log.i("FUBAR", imagePath);
            // Null-checked so that a result arriving with no popup built in this instance does not
            // throw.
            if (popup_dialog_window_shapes != null)
                popup_dialog_window_shapes.dismiss();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("image_path_from_start", imagePath);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permiso matches the answer to its pending request and calls the onPermissionResult given
        // above.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        // LandscapeFragment asks through this activity, so its answers are handed on to it.
        Fragment landscape = getSupportFragmentManager().findFragmentById(R.id.landscape_fragment_container);
        if (landscape != null) {
            // Handed on so the fragment's own handler sees the answers to requests it made.
            landscape.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again because another activity may have registered itself with the shared Permiso
        // while this one was in the background.
        Permiso.getInstance().setActivity(this);
    }
}
