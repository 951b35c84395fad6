/*
 * Shows a progress dialog that cannot be cancelled, then saves the bitmap on a background thread
 * through Utils.saveTempBitmap and records the saved path in Global. Back on the main thread it
 * dismisses the dialog, sets the result and finishes the activity.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;

/**
 * Saves a picture tool's edited card as the modified picture off the main thread, then closes the
 * tool with RESULT_OK.
 */
public class StoreModifiedPicture extends AsyncTask<Bitmap, Void, Void> {
    private final Activity activity;
    private ProgressDialog pDialog;

    public StoreModifiedPicture(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        pDialog = new ProgressDialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
        pDialog.setTitle("Saving Image");
        pDialog.setMessage("Please wait, while image is saving");
        pDialog.setCancelable(false);
        pDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Bitmap... bitmap) {
        // Only the first bitmap passed to execute is saved.
        String fileSavedPath = Utils.saveTempBitmap(bitmap[0]);
        Global global = (Global) activity.getApplicationContext();
        // With this flag set, the next ToolCard.load shows this file ahead of any other source.
        global.setIsSelectedPictureModified(true);
        global.setModifiedPicturePath(fileSavedPath);

        // Asks the media scanner to scan the file, then deletes any MediaStore image row whose
        // DATA column equals the saved path.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileSavedPath)));
        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{fileSavedPath});
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        pDialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        super.onPostExecute(result);
    }
}
