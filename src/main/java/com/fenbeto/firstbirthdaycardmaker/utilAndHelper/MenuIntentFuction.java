/*
 * Opens DetailActivity for a result from either the portrait or the landscape main activity and
 * then plays the same custom slide animations. The four methods form two pairs, one per source
 * activity type. In each pair, one passes a status, a path, a text and a Bundle of properties, and
 * the other passes a status, a path and a rotation. The result comes back to the calling
 * activity's onActivityResult with the given request code.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.content.Intent;
import android.os.Bundle;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.DetailActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivityLandscape;

public class MenuIntentFuction {
    /**
     * The extra keys "pageStatus", "path", "text" and "properties" must match the keys
     * DetailActivity reads. requestCode is unboxed, so a null value throws NullPointerException.
     */
    public static void goPage(MainActivity activity, String pagestatus, String data, Integer requestCode, String locationText, Bundle bundle){
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("pageStatus",pagestatus);
        intent.putExtra("path",data);
        intent.putExtra("text",locationText);
        intent.putExtra("properties",bundle);
        activity.startActivityForResult(intent, requestCode);
        // Called right after starting the activity, so these enter and exit animations replace the
        // default ones for this transition.
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
    /**
     * Same target as goPage, but sends the rotation as a Float extra under "imagerotate" and no
     * text or bundle.
     */
    public static void goPageRotate(MainActivity activity, String pagestatus, String data, Integer requestCode,Float imageRotate){
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("pageStatus",pagestatus);
        intent.putExtra("path",data);
        intent.putExtra("imagerotate",imageRotate);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
    /**
     * Same extras as goPage, for the landscape activity.
     */
    public static void goPageLandscape(MainActivityLandscape activity, String pagestatus, String data, Integer requestCode, String locationText, Bundle bundle){
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("pageStatus",pagestatus);
        intent.putExtra("path",data);
        intent.putExtra("text",locationText);
        intent.putExtra("properties",bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
    /**
     * Same extras as goPageRotate, for the landscape activity.
     */
    public static void goPageRotateLandscape(MainActivityLandscape activity, String pagestatus, String data, Integer requestCode,Float imageRotate){
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("pageStatus",pagestatus);
        intent.putExtra("path",data);
        intent.putExtra("imagerotate",imageRotate);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
}
