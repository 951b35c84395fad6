/*
 * Holds app-wide state that the screens share while the process lives: picture paths for each step
 * (picked from the phone, cropped, modified, finished, wallpaper, gallery), two in-memory bitmaps,
 * orientation and picture-origin flags, and an ordered list of gallery paths with a chosen
 * position. As the Application subclass, one instance serves every component, so a value set by
 * one screen is read by the next through these accessors. Nothing is written to storage, so every
 * value resets when the process ends.
 */
package com.fenbeto.firstbirthdaycardmaker.utilAndHelper;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class Global extends Application {
    /**
     * String fields start as empty strings rather than null, so getters return "" until a setter
     * runs; setters still accept null.
     */
    private String SelectedPictureFromGallery = "";
    private String FinishedPicturePath = "";
    /**
     * Starts null; the bitmap stays reachable, with its pixels, until it is replaced or cleared.
     */
    private Bitmap selected_picture;
    private Boolean isSelectedModeLandscape = false;
    private Boolean isSelectedPictureModified = false;
    private Boolean isSelectedPictureFromFragment = false;
    private Boolean isSelectedPictureFromMain = false;
    private String selected_picture_from_phone_path = "";
    private String croped_picture_path = "";
    private String wallpaper_picture_path = "";
    private String selected_picture_path = "";
    private String modified_picture_path = "";
    private String gallery_picture_path = "";
    private Bitmap gallery_picture;
    /**
     * Copies isSelectedPictureFromMain's value at construction, so it starts false; later changes
     * to either field do not affect the other.
     */
    private Boolean isSelectedPictureEdited = isSelectedPictureFromMain;

    /**
     * Only galleryPicturePathPosition is set to -1, which is not a valid list index;
     * selected_img_id starts at 0.
     */
    private int selected_img_id, galleryPicturePathPosition = -1;
    /**
     * Package-private, so classes in this package can also reach the list directly, not only
     * through the accessors below.
     */
    ArrayList<String> pathArrayGallery = new ArrayList<>();

    Context m_context;

    public String getSelectedPictureFromGallery() {
        return SelectedPictureFromGallery;
    }

    public void setSelectedPictureFromGallery(String selectedPictureFromGallery) {
        SelectedPictureFromGallery = selectedPictureFromGallery;
    }

    public String getFinishedPicturePath() {
        return FinishedPicturePath;
    }

    public void setFinishedPicturePath(String finishedPicturePath) {
        FinishedPicturePath = finishedPicturePath;
    }

    public Boolean getSelectedPictureFromFragment() {
        return isSelectedPictureFromFragment;
    }

    public Boolean getSelectedPictureFromMain() {
        return isSelectedPictureFromMain;
    }

    public void setSelectedPictureFromFragment(Boolean selectedPictureFromFragment) {
        isSelectedPictureFromFragment = selectedPictureFromFragment;
    }

    public String getCroped_picture_path() {
        return croped_picture_path;
    }

    public void setCroped_picture_path(String croped_picture_path) {
        this.croped_picture_path = croped_picture_path;
    }

    public String getSelected_picture_from_phone_path() {
        return selected_picture_from_phone_path;
    }

    public void setSelected_picture_from_phone_path(String selected_picture_from_phone_path) {
        this.selected_picture_from_phone_path = selected_picture_from_phone_path;
    }

    /**
     * Inserting at index 0 keeps the newest path first and shifts every earlier entry up by one,
     * so a stored galleryPicturePathPosition then points one entry further back than before.
     */
    public void addImagePathToPathArrayGallery(String imagePath) {
        this.pathArrayGallery.add(0, imagePath);
    }

    public Boolean getSelectedModeLandscape() {
        return isSelectedModeLandscape;
    }

    public void setSelectedModeLandscape(Boolean selectedModeLandscape) {
        isSelectedModeLandscape = selectedModeLandscape;
    }

    public int getSelected_img_id() {
        return selected_img_id;
    }

    public void setSelected_img_id(int selected_img_id) {
        this.selected_img_id = selected_img_id;
    }

    public Boolean getIsSelectedPictureModified() {
        return isSelectedPictureModified;
    }

    public void setIsSelectedPictureModified(Boolean selectedPictureModified) {
        isSelectedPictureModified = selectedPictureModified;
    }

    public String getSelectedPicturePath() {
        return selected_picture_path;
    }

    public void setSelectedPicture(Bitmap selectedPicture) {
        this.selected_picture = selectedPicture;
    }

    public void setIsSelectedPictureEdited(Boolean selectedPictureEdited) {
        this.isSelectedPictureEdited = selectedPictureEdited;
    }

    public void setSelectedPicturePath(String selectedPicturePath) {
        this.selected_picture_path = selectedPicturePath;
    }

    public String getModifiedPicturePath() {
        return modified_picture_path;
    }

    public void setModifiedPicturePath(String modifiedPicturePath) {
        this.modified_picture_path = modifiedPicturePath;
    }

    public int getGalleryPicturePathPosition() {
        return galleryPicturePathPosition;
    }

    public void setGalleryPicturePathPosition(int pathPosition) {
        this.galleryPicturePathPosition = pathPosition;
    }

    public ArrayList<String> getPathArrayGallery() {
        // Returns the live list, not a copy, so callers that change it change the shared state.
        return pathArrayGallery;
    }

    public void setPathArrayGallery(ArrayList<String> pathArrayGallery) {
        // Keeps the caller's list itself, so later adds and removes here also show in the caller's
        // reference.
        this.pathArrayGallery = pathArrayGallery;
    }

    public void removeImagePathFromPathArrayGallery(int position) {
        // Removes by index; an index outside 0..size-1, such as the initial position of -1, throws
        // IndexOutOfBoundsException. The stored position is not adjusted afterwards.
        this.pathArrayGallery.remove(position);
    }

    public void setWallpaperPicturePath(String picturePath) {
        this.wallpaper_picture_path = picturePath;
    }

    public String getWallpaperPicturePath() {
        return wallpaper_picture_path;
    }

    public String getGalleryPicturePath() {
        return gallery_picture_path;
    }

    public void setGalleryPicturePath(String gallery_picture_path) {
        this.gallery_picture_path = gallery_picture_path;
    }
    public Bitmap getGalleryPicture() {
        return gallery_picture;
    }
    public void setGalleryPicture(Bitmap gallery_picture) {
        this.gallery_picture  = gallery_picture;
    }
}
