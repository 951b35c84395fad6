/*
 * Previews a text sample over a strongly downscaled image, lets the user rotate the text with a
 * seek bar from 0 to 360 degrees, and returns the chosen angle to the host activity. onViewReady
 * reads path and text from the arguments, sets up the image, text and seek bar, and registers
 * listeners. Only then does it apply the saved style from the properties bundle: font, size,
 * alignment, color, shadow, outline and any earlier angle. The seek bar changes the visible
 * rotation live. statusRotation, which the apply button returns, changes only when a drag ends or
 * from the initial properties.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import id.zelory.benih.ui.fragment.BenihFragment;

public class PageRotateFragment extends BenihFragment {
    ImageView imageDetail;
    TextViewCustom textMiddle;
    ImageButton actionApply;
    ImageButton actionCancel;
    AppCompatSeekBar seekBarSizeFont;
    TextView textSize;

    /**
     * The angle handed back by applyText. It starts at 0 and is written by setUpProperties and
     * onStopTrackingTouch.
     */
    private Float statusRotation = 0f;

    public static Fragment newInstance(String path, String text, Bundle bundle) {
        Fragment fragment = new PageRotateFragment();
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("text", text);
        b.putBundle("properties", bundle);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.dp_preview_size_rotate;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String path = bundle.getString("path");

        Log.e("path", path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of each side, so a 4000x3000 file becomes 500x375.
        options.inSampleSize = 8;

        setUpView(bundle, path, options);

        setupListener();

        // Runs after setUpView and setupListener. The seek bar's max is already 360 when the saved
        // angle is set, and the listener is attached, so setProgress also rotates the text and
        // updates the label.
        setUpProperties(bundle.getBundle("properties"));
    }

    private void setUpProperties(Bundle properties) {
        // A missing size key falls back to 30, and an explicit 0 skips setTextSize. A missing or 0
        // align likewise skips setGravity.
        int size = properties.getInt("size", 30);
        int align = properties.getInt("align", 0);
        Bundle color = properties.getBundle("color");
        Bundle shadow = properties.getBundle("shadow");
        Bundle stroke = properties.getBundle("stroke");
        Float rotate = properties.getFloat("rotate");
        Bundle typeface = properties.getBundle("typeface");

        if(typeface != null) {
            String path = typeface.getString("fontpath");
            String status = typeface.getString("fontstatus");

            // With no fontstatus the typeface stays as it is. "sdcard" loads the path from the
            // file system, and any other value loads it from the app's assets.
            if (status != null) {
                if (status.equals("sdcard")) {
                    textMiddle.setTypeface(Typeface.createFromFile(path));
                } else {
                    textMiddle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), path));
                }
            }
        }

        if(size != 0){
            // setTextSize(float) takes scaled pixels, so 30 means 30sp.
            textMiddle.setTextSize(size);
        }

        if(align != 0){
            textMiddle.setGravity(align);
        }

        if(color != null){
            int textColor = color.getInt("color");
            textMiddle.setTextColor(textColor);
        }

        if(shadow != null){
            Float dx = shadow.getFloat("posx");
            Float dy = shadow.getFloat("posy");
            Float radius = shadow.getFloat("posradius");
            Integer colorShadow = shadow.getInt("color");

            // setShadowLayer takes the radius first, then the x and y offsets, then the color.
            textMiddle.setShadowLayer(radius, dx, dy, colorShadow);
        }

        // A missing rotate key reads as 0, so no angle and 0 both keep the defaults from
        // setUpView. For rotate 45.7, statusRotation keeps 45.7, but setProgress(45) triggers the
        // listener, which turns the text to 45 and labels it 45°.
        if(rotate != 0f){
            statusRotation = rotate;
            textMiddle.setRotation(rotate);
            seekBarSizeFont.setProgress(rotate.intValue());
            textSize.setText(rotate.intValue() + "°");
        }

        if(stroke != null){
            int colorStroke = stroke.getInt("color");
            int valueStroke = stroke.getInt("stroke");

            textMiddle.setOutlineColor(colorStroke);
            textMiddle.setOutlineSize(valueStroke);
        }
    }

    private void setUpView(Bundle bundle, String path, BitmapFactory.Options options){
        Bitmap bmThumb = BitmapFactory.decodeFile(path, options);

        imageDetail.setImageBitmap(bmThumb);

        String text = bundle.getString("text");
        textMiddle.setText(text);

        textSize.setText(statusRotation.intValue() + "°");

        // Progress is set to 0 before the max is raised from the seek bar's default of 100 to 360.
        // The later setProgress in setUpProperties runs after this, so saved angles above 100 are
        // not cut off.
        seekBarSizeFont.setProgress(0);
        seekBarSizeFont.incrementProgressBy(1);
        seekBarSizeFont.setMax(360);
    }

    private void setupListener(){
        actionApply.setOnClickListener(view -> applyText());

        actionCancel.setOnClickListener(view -> closeView());

        seekBarSizeFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last value seen in onProgressChanged, which onStopTrackingTouch also reads.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // Rotates the preview live on every change, whether from a drag or from
                // setProgress, without touching statusRotation.
                textMiddle.setRotation(progress);
                textSize.setText(progresValue + "°");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each release stores the angle the bar shows, 360 included.
                if(progress <= 360) {
                    statusRotation = (float) progress;
                    seekBarSizeFont.setProgress(progress);
                }
            }
        });
    }

    /**
     * Sets no result of its own; applyText sets one before calling this.
     */
    private void closeView(){
        getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        getActivity().finish();
    }

    private void applyText() {
        Intent intent = new Intent();

        // The result holds the last released angle as a Float under "text" with result code 5. An
        // initial property angle left untouched comes back as it was.
        intent.putExtra("text", statusRotation);
        getActivity().setResult(5, intent);

        closeView();
    }
}
