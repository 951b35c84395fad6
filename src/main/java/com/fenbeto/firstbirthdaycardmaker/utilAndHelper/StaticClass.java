package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap and file helpers for the card tools.
 */
public class StaticClass {

    /** Draws a laid-out view into a new bitmap of its size. */
    public static Bitmap viewToBitmap(View view) {
        // The view must be laid out already, because createBitmap throws IllegalArgumentException
        // when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Returns a new bitmap of base with top drawn over it, on the card's white. */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        // The result takes base's size and config; top is drawn unscaled from the corner, so any
        // part beyond base is cut off.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(result);
        // White goes down first so that transparent pixels in both bitmaps come out white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /** Copies the file into the folder under the given name. */
    public static void copyFile(String sourcePath, String folderPath, String fileName) {
        File folder = new File(folderPath);
        // The result of mkdirs is ignored; a folder that cannot be made fails at FileOutputStream
        // and ends in the catch below.
        folder.mkdirs();
        try (InputStream in = new FileInputStream(sourcePath);
             OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed read or write is only logged and not rethrown, so the caller is not told
            // and a partly written file may remain.
            Log.e("StaticClass", e.toString());
        }
    }
}
