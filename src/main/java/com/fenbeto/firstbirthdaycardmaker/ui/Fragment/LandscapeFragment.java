/*
 * Shows a list of card themes and starts MainActivityLandscape from either a chosen theme or a
 * photo the user supplies. Row 0 opens a popup that offers the camera or the phone gallery. Every
 * other row writes the theme and mode flags into the shared Global application object and opens
 * the editor with an "img_id" extra. The camera writes to a fixed temp file, and a gallery pick is
 * turned into a file path through the MediaStore DATA column; onActivityResult then passes that
 * path on as "image_path_from_start". Permissions are asked one request at a time, and the four
 * permission codes are each handled by a case in onRequestPermissionsResult.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.adapter.ChooseModeAdapter;
import com.fenbeto.firstbirthdaycardmaker.ads.CounterPopup;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivityLandscape;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import java.io.File;

/**
 * Implements OnItemClickListener so that taps on the theme list are delivered straight to
 * onItemClick.
 */
public class LandscapeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CAMERA = 0x00d3;
	private Context m_context;
	private Global m_global;
	private ListView listView_themes_list;
	private ChooseModeAdapter list_adapter;
	/**
	 * Kept as a field so that onActivityResult can dismiss the popup after a pick; it stays null
	 * until row 0 is first tapped, and a later tap replaces it with a new Dialog.
	 */
	Dialog popup_dialog_window_shapes;

	private ImageButton btn_camera,  btn_back, btn_select_from_phone, btn_choose;

	private final static int REQUEST_CODE_CAMERA = 0x0000a;
	/**
	 * Used as the activity-result code for the camera capture started in loadImageFromCamera, and
	 * checked as such in onActivityResult.
	 */
	private final static int REQUEST_CODE_GALLERY = 0x0000b;
	private static final int REQUEST_READ_PHONE_STATE = 0x00d2;
	private static final int REQUEST_WRITE_STORAGE = 0x00d4;
	private static final int REQUEST_READ_EXTERNAL_STORAGE = 0x00d5;

	boolean SCREEN_ORIENTATION_LANDSCAPE = true;

		/**
		 * Phone state, then write, is requested each time the view is created until granted. A
		 * grant makes onRequestPermissionsResult restart the activity, which runs this check again.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root_view = inflater.inflate(R.layout.fragment_landscape, container, false);
			// The cast succeeds only when the app's Application class is Global; otherwise it
			// throws ClassCastException.
			m_global = ((Global) getActivity().getApplicationContext());
			m_context =getActivity();
			list_adapter = new ChooseModeAdapter(m_context, m_global);
			listView_themes_list = root_view.findViewById(R.id.theme_list_landscape);
			listView_themes_list.setAdapter(list_adapter);
			listView_themes_list.setOnItemClickListener(this);

			// These permission requests do not block, so the view is returned at once whatever the
			// user later answers.
			int phone_state_result = ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_PHONE_STATE);
			boolean have_phone_state = false;
			if (phone_state_result == PackageManager.PERMISSION_GRANTED) 
				have_phone_state = true;
			if (!have_phone_state) 
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
			int write_storage_result = ContextCompat.checkSelfPermission(m_context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			boolean have_write_storage = false;
			if (write_storage_result == PackageManager.PERMISSION_GRANTED) 
				have_write_storage = true;
			// Write is asked only once phone state is granted, so the two requests never overlap.
			if (!have_write_storage && have_phone_state) 
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

			return root_view;
		}
		
		public void showMessage(String msg) {
			Toast.makeText(m_context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			// Row 0 is the "own picture" entry and never indexes THEMES_LIST; every other row n
			// reads THEMES_LIST[n], so tapping row 3, for example, selects and passes
			// THEMES_LIST[3].
			if (position == 0)
				showCustomChoosePicturePopupWindow();

			else {
				int external_storage_result = ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_EXTERNAL_STORAGE);
				boolean have_external_storage = false;
				if (external_storage_result == PackageManager.PERMISSION_GRANTED) 
					have_external_storage = true;
				// The read request is only fired; the theme is selected and the editor started
				// straight away, without waiting for the answer.
				if (!have_external_storage) 
					ActivityCompat.requestPermissions(getActivity(), new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);

				// These flags tell later screens, through the shared Global, that a built-in theme
				// was picked in landscape mode and has not been edited yet.
				m_global.setSelectedPictureFromFragment(true);
				m_global.setSelected_img_id(AppConstants.THEMES_LIST[position]);
				m_global.setSelectedModeLandscape(true);
				m_global.setIsSelectedPictureModified(false);
				Intent intent = new Intent(getActivity(), MainActivityLandscape.class);
				intent.putExtra("img_id", AppConstants.THEMES_LIST[position]);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from the editor does
				// not return here.
				getActivity().finish();
			}
		}

		
		private void loadImageFromCamera() {
			CounterPopup.getInstance(m_context).counting();
			m_global.setSelectedModeLandscape(true);
			// The directory must exist before the camera app can write into it; the result of
			// mkdirs is not checked.
			File directory = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp");
			if (!directory.exists()) {
				directory.mkdirs();
			}

			// The name is fixed, so each capture overwrites the one before, and onActivityResult
			// looks for this same name.
			File file = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp" + "/" + "temp_modified.png");

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String authority = getActivity().getPackageName() + ".provider";

			Uri value;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				value = FileProvider.getUriForFile(getActivity().getApplicationContext(), authority, file);
			} else {
				value = Uri.fromFile(file);
			}

			// Grants only read access to the Uri; the capture is written through EXTRA_OUTPUT.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, value);
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
		}

		private void loadImageFromPhone() {
			CounterPopup.getInstance(m_context).counting();
			m_global.setSelectedModeLandscape(true);
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 0 is the value onActivityResult matches for the gallery branch.
			startActivityForResult(i, 0);
		}

		private void showAlert(int titleId, String msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// A title id of 0 or less, or a null message, simply leaves that part out of the
			// dialog.
			if (titleId > 0) {
				builder.setTitle(titleId);
			}
			if (msg != null) {
				builder.setMessage(msg);
			}
			builder.setPositiveButton("OK", null);
			AlertDialog alert = builder.create();
			alert.show();
		}

		// Shows the popup to pick a picture from the camera or the phone
			private void showCustomChoosePicturePopupWindow() {
			popup_dialog_window_shapes = new Dialog(getActivity(), R.style.CustomDialog);
			popup_dialog_window_shapes.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popup_dialog_window_shapes.setContentView(R.layout.popup_main_choose);
			popup_dialog_window_shapes.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			btn_camera = popup_dialog_window_shapes.findViewById(R.id.main_activity_popup_btn_camera);
			btn_camera.setOnClickListener(btn_camera_click_listener);
			btn_select_from_phone = popup_dialog_window_shapes.findViewById(R.id.main_activity_popup_btn_select_from_phone);
			btn_select_from_phone.setOnClickListener(btn_select_from_phone_click_listener);
			// Tapping outside the popup dismisses it without choosing a source.
			popup_dialog_window_shapes.setCanceledOnTouchOutside(true);
			
			popup_dialog_window_shapes.show();
		}

		private View.OnClickListener btn_select_from_phone_click_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				int external_storage_result = ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_EXTERNAL_STORAGE);
				boolean have_external_storage = false;
				if (external_storage_result == PackageManager.PERMISSION_GRANTED) 
					have_external_storage = true;
				// Without the permission, a tap only raises the request; the user has to tap again
				// after granting it to open the gallery.
				if (!have_external_storage) 
					ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
				else {					
					loadImageFromPhone();
				}

			}
		};

		private View.OnClickListener btn_camera_click_listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				boolean have_external_storage , have_write_storage;
				int external_storage_result = ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_EXTERNAL_STORAGE);
					have_external_storage = external_storage_result == PackageManager.PERMISSION_GRANTED;
				int write_storage_result = ContextCompat.checkSelfPermission(m_context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					have_write_storage = write_storage_result == PackageManager.PERMISSION_GRANTED;

				boolean have_camera_access = ContextCompat.checkSelfPermission(m_context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

				// Only one request is sent per tap: read first, write only once read is granted,
				// and camera only once both are; the camera opens when all three are granted.
				if (!have_external_storage) 
					ActivityCompat.requestPermissions(getActivity(), new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
				else if (!have_write_storage) 
					ActivityCompat.requestPermissions(getActivity(), new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
				else if (!have_camera_access) {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
				} else {
					loadImageFromCamera();
				}

			}
		};

		/**
		 * A camera result carries no data Intent, which is why it is checked before the
		 * data != null branch.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
				// Camera branch: the result Intent is not read here, because the image was written
				// straight to the temp file.
				File file_dir = new File(Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp");
				File file = file_dir;
				// listFiles returns null if the directory is missing or unreadable; an empty list
				// then stands in. If no match is found, file stays the directory itself.
				File[] files = file_dir.listFiles();
				if (files == null)
					files = new File[0];
				for (File f : files) {
					if (f.getName().equals("temp_modified.png")) {
						file = f;
						break;
					}
				}

				// Asks the media scanner to scan the temp path, then deletes any MediaStore image
				// row whose _data column equals that path.
				getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp" + "/" + "temp_modified.png")));
				getActivity().getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data='" + Environment.getExternalStorageDirectory() + "/First Birthday Card Maker/Temp" + "/" + "temp_modified.png".replaceAll("'", "''") + "'", null);

				m_global.setSelectedPicturePath("file://" + file.getAbsolutePath());
				String imgUrl_temp = file.getAbsolutePath();
				Log.i("FUBAR", imgUrl_temp);

				if (popup_dialog_window_shapes != null) 
					popup_dialog_window_shapes.dismiss();

				// Unlike the gallery branch, this branch leaves the current activity running after
				// it starts the editor.
				Intent intent = new Intent(m_context, MainActivityLandscape.class);
				intent.putExtra("image_path_from_start", imgUrl_temp);
				startActivity(intent);

			} else if (data != null) {
				// 0 is the request code that loadImageFromPhone uses.
				if (requestCode == 0) {
					if (resultCode == Activity.RESULT_OK && data != null) {
						Uri selectedImage = data.getData();
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						// Only the DATA column is requested, because the editor is handed a file
						// path rather than a content Uri.
						Cursor cursor = m_context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						// A null or empty cursor or a missing DATA column gives no path, and the
						// DATA value may also be null for Uris from some providers; the pick is then
						// dropped.
						if (cursor == null)
							return;
						boolean has_row = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String imgUrl_temp = has_row && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						// The cursor is closed before the null check, so it is released on both
						// the path and the no-path outcomes.
						cursor.close();
						if (imgUrl_temp == null)
							return;

						Log.i("FUBAR", imgUrl_temp);

						if (popup_dialog_window_shapes != null) 
							popup_dialog_window_shapes.dismiss();
						Intent intent = new Intent(m_context, MainActivityLandscape.class);
						intent.putExtra("image_path_from_start", imgUrl_temp);
						startActivity(intent);
						getActivity().finish();
					}

				}
			}
		}

		private void scanFile(String filePath) {
			MediaScannerConnection.scanFile(this.m_context, new String[]{filePath}, null, (path, uri) -> {
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);
			});
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {

			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Any grant recreates the activity by finishing it and starting its own launch Intent,
			// which runs onCreateView and its permission checks again. An empty grantResults, as
			// from a cancelled prompt, counts as a denial and only shows a toast; codes not listed
			// here do nothing.
			switch (requestCode) {
				case REQUEST_READ_PHONE_STATE:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getActivity(), "Permission granted.", Toast.LENGTH_SHORT).show();
						getActivity().finish();
						startActivity(getActivity().getIntent());
						return;
					} else {
						Toast.makeText(getActivity(), "The app was not allowed to get your phone state. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
						return;
					}
				case REQUEST_CAMERA:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getActivity(), "Permission granted.", Toast.LENGTH_SHORT).show();
						getActivity().finish();
						startActivity(getActivity().getIntent());
						return;
					} else {
						Toast.makeText(getActivity(), "The app was not allowed to get your location. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
						return;
					}
				case REQUEST_WRITE_STORAGE:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getActivity(), "Permission granted.", Toast.LENGTH_SHORT).show();
						getActivity().finish();
						startActivity(getActivity().getIntent());
						return;
					} else {
						Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
						return;
					}
				case REQUEST_READ_EXTERNAL_STORAGE:
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getActivity(), "Permission granted.", Toast.LENGTH_SHORT).show();
						getActivity().finish();
						startActivity(getActivity().getIntent());
						return;
					} else {
						Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
						return;
					}
			}
		}
		
	}
