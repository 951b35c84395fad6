/*
 * Saves an edited bitmap as a lossless PNG (quality 100) in one fixed temp file under the external
 * storage root, overwriting any earlier one, and returns that file's path so another screen can
 * load it.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Writes the bitmap as PNG to First Birthday Card Maker/Temp/temp_modified.png on external
     * storage and returns that path.
     */
    public static String saveTempBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                AppConstants.PHOTO_FOLDER_NAME + "/" + AppConstants.TEMP_FOLDER_NAME);
        folder.mkdirs();
        File file = new File(folder, AppConstants.TEMP_MODIFIED_PICTURE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Utils", e.toString());
        }
        // The path is returned on every call, even when writing threw and the error was only
        // logged.
        return file.getPath();
    }
}
