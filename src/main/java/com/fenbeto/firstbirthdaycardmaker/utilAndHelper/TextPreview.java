package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbeto.firstbirthdaycardmaker.R;

import java.util.function.IntConsumer;

/**
 * What the text tool pages share: the preview of the text with its properties over the picture,
 * and the row of colours to pick from.
 */
public class TextPreview {

    /**
     * Shows a page's arguments: the picture at "path" (at half size), the "text" over it with its
     * "properties"; returns those properties.
     */
    public static Bundle show(ImageView picture, TextViewCustom textMiddle, Bundle arguments) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, a quarter of the pixels: a 2000x1500 picture
        // loads as 1000x750.
        options.inSampleSize = 2;
        // decodeFile returns null when the path cannot be decoded, which leaves the ImageView
        // empty.
        picture.setImageBitmap(BitmapFactory.decodeFile(arguments.getString("path"), options));
        textMiddle.setText(arguments.getString("text"));
        // properties must not be null, because showProperties reads from it without a check.
        Bundle properties = arguments.getBundle("properties");
        showProperties(textMiddle, properties);
        return properties;
    }

    /** Shows the text's font, size, alignment, colour, shadow, rotation and outline. */
    public static void showProperties(TextViewCustom textMiddle, Bundle properties) {
        // A missing size means 30; a stored 0 leaves the view's own size.
        int size = properties.getInt("size", 30);
        // 0 leaves the layout's gravity; any other value is passed to setGravity as a Gravity
        // value.
        int align = properties.getInt("align", 0);
        Bundle color = properties.getBundle("color");
        Bundle shadow = properties.getBundle("shadow");
        Bundle stroke = properties.getBundle("stroke");
        // A missing rotation reads as 0f, which leaves the view's rotation alone.
        float rotate = properties.getFloat("rotate");
        Bundle typeface = properties.getBundle("typeface");

        if (typeface != null) {
            String path = typeface.getString(AppConstants.FONT_PATH);
            String status = typeface.getString(AppConstants.KEY_FONT);

            // Without a status the typeface is left unchanged; STATUS_SDCARD loads path from a
            // file, and any other status loads it from assets.
            if (status != null) {
                if (status.equals(AppConstants.STATUS_SDCARD)) {
                    textMiddle.setTypeface(Typeface.createFromFile(path));
                } else {
                    textMiddle.setTypeface(Typeface.createFromAsset(textMiddle.getContext().getAssets(), path));
                }
            }
        }

        if (size != 0) {
            textMiddle.setTextSize(size);
        }

        if (align != 0) {
            textMiddle.setGravity(align);
        }

        if (color != null) {
            textMiddle.setTextColor(color.getInt("color"));
        }

        // The argument order is radius, x, y, colour, matching the keys the shadow page writes.
        if (shadow != null) {
            textMiddle.setShadowLayer(shadow.getFloat("posradius"), shadow.getFloat("posx"),
                    shadow.getFloat("posy"), shadow.getInt("color"));
        }

        if (rotate != 0f) {
            textMiddle.setRotation(rotate);
        }

        if (stroke != null) {
            textMiddle.setOutlineColor(stroke.getInt("color"));
            textMiddle.setOutlineSize(stroke.getInt("stroke"));
        }
    }

    /**
     * One button per colour of text_tool_colors, named by text_tool_color_names and filled with
     * the colour; a tap hands the colour on.
     */
    public static void addColorButtons(LinearLayout colorList, IntConsumer onPick) {
        TypedArray colors = colorList.getResources().obtainTypedArray(R.array.text_tool_colors);
        String[] names = colorList.getResources().getStringArray(R.array.text_tool_color_names);
        // names sets the count, so text_tool_colors needs at least as many entries.
        for (int i = 0; i < names.length; i++) {
            int color = colors.getColor(i, Color.BLACK);
            Button button = new Button(colorList.getContext());
            button.setText(names[i]);
            button.setBackgroundColor(color);
            // Light colours get a black label and dark ones white: white (luminance 1.0) gets
            // black, and pure blue (about 0.07) gets white.
            button.setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
            button.setOnClickListener(view -> onPick.accept(color));
            colorList.addView(button);
        }
        // Each listener captured its int colour, so the TypedArray can be recycled once the loop
        // ends.
        colors.recycle();
    }
}
