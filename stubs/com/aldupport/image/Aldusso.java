package com.aldupport.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the Aldusso image loader, which is not served here: it loads the image at a path
 * into a view, handing the work on to Glide.
 */
public class Aldusso {
    private final Context context;
    private String path;
    private int placeholder;

    private Aldusso(Context context) {
        this.context = context;
    }

    public static Aldusso with(Context context) {
        return new Aldusso(context);
    }

    public Aldusso from(String path) {
        this.path = path;
        return this;
    }

    public Aldusso placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Loads nothing when there is no view to load into. */
    public void into(ImageView view) {
        if (view != null) {
            Glide.with(context).load(path).placeholder(placeholder).into(view);
        }
    }
}
