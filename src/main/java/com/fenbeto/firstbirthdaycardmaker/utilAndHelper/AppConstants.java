/*
 * Holds the app's shared constants: names for saved and temporary picture files and folders,
 * request codes for activity results, asset folder names, Bundle and SharedPreferences keys, and
 * the drawable lists of theme backgrounds. Every member is static final, so other classes read the
 * values straight from here. A value written under one of these keys is found again only by using
 * the same string.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import com.fenbeto.firstbirthdaycardmaker.R;

public class AppConstants {

    // general config
    public static final boolean debug = true;

    /**
     * Name of the folder for finished pictures; each saved file name starts with
     * PHOTO_FOLDER_PICTURE_PREFIX.
     */
    public static final String PHOTO_FOLDER_NAME = "First Birthday Card Maker";
    public static final String TEMP_FOLDER_NAME = "Temp";
    /**
     * Camera shots and gallery picks get separate temporary names, so one source never overwrites
     * the other's file.
     */
    public static final String TEMP_CAMERA_PICTURE_NAME = "temp_camera.jpg";
    public static final String TEMP_GALLERY_PICTURE_NAME = "temp.jpg";
    public static final String PHOTO_FOLDER_PICTURE_PREFIX = "Picture_";

    public static final String TEMP_CROPED_PICTURE_NAME = "temp_crop.jpg";
    /**
     * The modified picture is PNG and the crop is JPEG; PNG keeps the transparency that a cut-out
     * leaves, and JPEG cannot hold it.
     */
    public static final String TEMP_MODIFIED_PICTURE_NAME = "temp_modified.png";


    // request Codes
    public static final int REQUEST_CODE_EDITOR = 40;
    /**
     * The nine REQUEST_CODE values all differ, so a result handler can tell them apart by value
     * alone. A new code must not repeat any of them.
     */
    public static final int REQUEST_CODE_SHAPESHIFTING_CROP = 30;
    public static final int REQUEST_CODE_STANDARD_CROP = 20;
    public static final int REQUEST_CODE_FREEHAND_CROP = 15;
    public static final int REQUEST_CODE_ADD_PICTURE = 50;
    public static final int REQUEST_CODE_ADD_FONT = 88;
    public static final int REQUEST_CODE_TEXT_EDITOR = 77;
    public static final int REQUEST_CODE_ADD_FRAMES = 588;
    public static final int REQUEST_CODE_STICKERS = 266;


    public static final int RES_PAGE_STATUS_COLOR = 3;

    /**
     * This is a separate value from REQUEST_CODE_ADD_FONT (1 versus 88), so the two cannot be
     * swapped.
     */
    public static final int ADD_FONT_REQUEST = 1;

    //Asset paths
    public static final String ASSET_STICKER = "sticker";
    /**
     * Asset folder names for frames, one for portrait and one for landscape, next to the sticker
     * folder above.
     */
    public static final String ASSET_FRAMES = "frame_portrait";
    public static final String ASSET_FRAMES_LAND = "frame_landscape";

    public static final String SAVED_FILE_PATH_FOR_STICKER = "saved_file_path_for_sticker";
    public static final String SAVED_FILE_PATH_FOR_FRAMES = "saved_file_path_for_frames";



    /**
     * Keys for passing text and image properties; each string in this group is distinct from the
     * others.
     */
    public static final String GET_BUNDLE = "properties";
    public static final String GET_TEXT = "text";
    public static final String GET_TEXT_SIZE = "size";
    public static final String GET_TEXT_COLOR = "color";
    public static final String GET_TEXT_STROKE = "stroke";
    public static final String GET_TEXT_ROTATE = "rotate";
    public static final String GET_TEXT_ALIGN = "align";

    public static final String GET_TEXT_TYPEFACE = "typeface";
    public static final String GET_ROTATE_IMAGE = "imagerotate";
    public static final String GET_TEXT_SHADOW = "shadow";

    public static final String GET_PATH_IMAGE = "path";


    /**
     * Key whose value names the calling screen, either "main" or "finished".
     * FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY and _SELECTED_IMAGE below are further values of the
     * same kind.
     */
    public static final String BUNDLE_ACTIVITY_TAG = "activity";
    public static final String GALLERY_BUNDLE_ACTIVITY_TAG_MAIN = "main";
    public static final String GALLERY_BUNDLE_ACTIVITY_TAG_FINISHED = "finished";

    /**
     * File name and keys for the app's SharedPreferences.
     */
    public static final String SHARED_PREF_NAME = "MyAwesomeSharedPreferences";
    public static final String SHARED_PREF_MODE = "MyAwesomeSharedPreferencesMode";
    public static final String SHARED_PREF_THEME_ID = "pictureesid";
    public static final String SHARED_PREF_CUSTOM_THEMES_IS_CUSTOM = "booleaniscustom";
    public static final String SHARED_PREF_CUSTOM_THEMES_BACKGROUND_TYPE = "backgroudnttype";
    public static final String SHARED_PREF_CUSTOM_THEMES_KEY_SHAPE = "customethemeskayshape";
    /**
     * Fallback for the key-shape preference when nothing has been stored.
     */
    public static final int SHARED_PREF_CUSTOM_THEMES_KEY_SHAPE_DEFAULT_VALUE = -100;
    /**
     * The "not set" marker is 42, which keeps it apart from the three real background types 1, 2
     * and 3.
     */
    public static final int SHARED_PREF_CUSTOM_THEMES_BACKGROUND_TYPE_NOT_SET = 42;
    public static final int SHARED_PREF_CUSTOM_THEMES_BACKGROUND_TYPE_FROM_LIST = 1;
    public static final int SHARED_PREF_CUSTOM_THEMES_BACKGROUND_TYPE_FROM_PATH = 2;
    public static final int SHARED_PREF_CUSTOM_THEMES_BACKGROUND_TYPE_FROM_COLOR = 3;


    // theme stuff
    public static final int[] THEMES_LIST = {
            R.drawable.add_photo_landscape,
            R.drawable.bg_landscape_1,
            R.drawable.bg_landscape_2,
            R.drawable.bg_landscape_3,
            R.drawable.bg_landscape_4,
            R.drawable.bg_landscape_5,
            R.drawable.bg_landscape_6,
            R.drawable.bg_landscape_7,
            R.drawable.bg_landscape_8,
            R.drawable.bg_landscape_9,
            R.drawable.bg_landscape_10,
            R.drawable.bg_landscape_11,
            R.drawable.bg_landscape_12,
            R.drawable.bg_landscape_13,
            R.drawable.bg_landscape_14,
            R.drawable.bg_landscape_15,
    };

    /**
     * Each list has 16 entries. Index 0 is the add-photo drawable and indexes 1 to 15 are the
     * backgrounds, matching THEMES_LIST position by position.
     */
    public static final int[] PORTRAIT_LIST_ITEMS = {
            R.drawable.add_photo,
            R.drawable.bg_portrait_1,
            R.drawable.bg_portrait_2,
            R.drawable.bg_portrait_3,
            R.drawable.bg_portrait_4,
            R.drawable.bg_portrait_5,
            R.drawable.bg_portrait_6,
            R.drawable.bg_portrait_7,
            R.drawable.bg_portrait_8,
            R.drawable.bg_portrait_9,
            R.drawable.bg_portrait_10,
            R.drawable.bg_portrait_11,
            R.drawable.bg_portrait_12,
            R.drawable.bg_portrait_13,
            R.drawable.bg_portrait_14,
            R.drawable.bg_portrait_15,
    };

    /**
     * Two status strings, one naming the assets and one naming the sd card as a source.
     */
    public static final String STATUS_ASSETS = "assets";
    public static final String STATUS_SDCARD = "sdcard";
    public static final String FONT_PATH = "fontpath";
    /**
     * KEY_STROKE and KEY_COLOR hold the same strings as GET_TEXT_STROKE and GET_TEXT_COLOR, so
     * within one Bundle each pair reads and writes the same entry.
     */
    public static final String KEY_STROKE = "stroke";
    public static final String KEY_COLOR = "color";
    public static final String KEY_URI = "uriimage";
    public static final String KEY_POSX = "posx";
    public static final String KEY_POSY = "posy";
    public static final String KEY_RADIUS = "posradius";
    public static final String KEY_FONT = "fontstatus";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_GALLERY = "gallery";
    public static final String FINISHED_BUNDLE_ACTIVITY_TAG_SELECTED_IMAGE = "selected_image";

}
