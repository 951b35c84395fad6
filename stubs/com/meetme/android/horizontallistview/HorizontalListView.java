package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Stand-in for the HorizontalListView library, which is not served here: the framework's Gallery
 * already lays an adapter's items out in a row and reports item clicks.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
