/*
 * Shows a half-size image that turns a quarter turn clockwise with each tap and returns the final
 * angle to the host activity. newInstance puts the path and starting angle in the arguments and
 * the menu in a static field. onViewReady decodes the image once into bmThumb and draws it at the
 * starting angle. Every later step rotates a fresh copy of that same source rather than the
 * previous result, and the doneAdd menu item sends the angle back with result code 8.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;

import id.zelory.benih.ui.fragment.BenihFragment;

public class PageRotateImageFragment extends BenihFragment {
    ImageView imagePreview;

    private static Menu menu;

    private Bitmap bmThumb;
    /**
     * Only 90, 180, 270 and 360 are steps of the tap cycle; onViewReady replaces this initial 360
     * with the argument.
     */
    private Float rotationImage = 360f;

    public static Fragment newInstance(String path, Float degre, Menu menu) {
        Fragment fragment = new PageRotateImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putFloat("imagerotate", degre);
        fragment.setArguments(bundle);
        PageRotateImageFragment.menu = menu;
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_image_rotate;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String path = bundle.getString("path");
        // getFloat gives 0 when the key is missing.
        rotationImage = bundle.getFloat("imagerotate");

        Log.e("status rotate start", "" + rotationImage);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        setUpView(path, options, rotationImage);

        setupListener();
    }

    private void setUpView(String path, BitmapFactory.Options options, Float degre){
        bmThumb = BitmapFactory.decodeFile(path, options);

        imagePreview.setImageBitmap(bmThumb);

        setRotated(degre);
    }

    private void setupListener(){
        imagePreview.setOnClickListener(view -> rotateImage());

        menu.findItem(R.id.doneAdd).setOnMenuItemClickListener(item -> applyImage());
    }

    /**
     * Steps 360 to 90, 90 to 180, 180 to 270 and 270 back to 360. Any other starting value, such
     * as 0 or 45, matches no branch, so taps leave the image as it is.
     */
    private void rotateImage(){
        if(rotationImage.equals(360f)) {
            rotationImage = 90f;

            Log.e("rotate 90f", "" + rotationImage);

            setRotated(rotationImage);
        }else if(rotationImage.equals(90f)){
            rotationImage += 90;

            Log.e("rotate 180f", "" + rotationImage);

            setRotated(rotationImage);
        }else if (rotationImage.equals(180f)){
            rotationImage += 90;

            Log.e("rotate 270f", "" + rotationImage);

            setRotated(rotationImage);
        }else if(rotationImage.equals(270f)){
            rotationImage += 90;

            Log.e("rotate 360f", "" + rotationImage);

            setRotated(rotationImage);
        }
    }

    private void setRotated(float degree){
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // filter true smooths the rotated pixels. At 90 or 270 degrees the new bitmap swaps width
        // and height, so 2000x1500 becomes 1500x2000.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bmThumb, 0, 0, bmThumb.getWidth(), bmThumb.getHeight(), matrix, true);

        imagePreview.setImageBitmap(rotatedBitmap);
    }

    private void closeView(){
        // The source bitmap is recycled before finishing, so setRotated must not run after this.
        // The preview lets go of it first: at a whole turn it shows the source bitmap itself.
        imagePreview.setImageDrawable(null);
        bmThumb.recycle();
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    private boolean applyImage(){

        Log.e("status rotate finish", "" + rotationImage);

        Intent intent = new Intent();

        // The angle goes back as a Float under the key "text".
        intent.putExtra("text", rotationImage);
        getActivity().setResult(8, intent);

        closeView();

        return true;
    }
}
