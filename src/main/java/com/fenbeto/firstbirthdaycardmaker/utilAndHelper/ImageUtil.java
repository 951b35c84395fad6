/*
 * Writes a bitmap to a file in the given format, optionally scaled to a new size, and reports
 * success as a boolean instead of throwing.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
    public static boolean saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format,
                                     int width, int height) {
        try {
            Bitmap resizeBitmap;
            // Both zero keeps the source size; if only one is zero, createScaledBitmap throws
            // IllegalArgumentException, which the catch turns into false.
            if (width == 0 && height == 0) {
                resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            } else {
                resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            // Quality 100 only matters for lossy formats such as JPEG. The stream is closed also
            // when writing throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                resizeBitmap.compress(format, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            // Both bitmaps are recycled on success, so the caller must not draw the input
            // afterwards; on failure the input is left as it was.
            bitmap.recycle();
            resizeBitmap.recycle();
            return true;
        } catch (Exception e) {
            Log.e("Error convert", e.toString());
            return false;
        }
    }
}
