/*
 * Loads a photo from the gallery or the camera into one image view over the card and lets the user
 * place it by changing that view's image matrix. The camera path from cameraFile() is given to the
 * camera and read back in onActivityResult, which resets the matrix and loads the file with Glide.
 * onTouch rebuilds the matrix on each move from savedMatrix, taken when a gesture starts, plus the
 * change since then, so changes never pile up event by event. Save hands a bitmap of the wrapper
 * to StoreModifiedPicture, and Cancel and Back ask before closing.
 */
package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenbeto.firstbirthdaycardmaker.R;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.StoreModifiedPicture;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.ToolCard;

import java.io.File;

/**
 * Puts a photo from the gallery or the camera on the card as a layer the user moves, scales and
 * turns with touch; Save stores the card with it as the modified picture.
 */
public class AddNewPicture extends AppCompatActivity implements View.OnTouchListener {
    private static final int REQUEST_CODE_CAMERA = 11;
    private static final int REQUEST_CODE_GALLERY = 22;

    LinearLayout new_picture_tollbar;
    RelativeLayout collage_wrapper;
    private ImageButton btn_cancel, btn_save, mSelectGallery, mSelectFromCamera;
    private ImageView ivCollage, iv_new;
    Global m_global;

    /**
     * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands more
     * than 10 px from it, NONE after any finger lifts.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Where the first finger went down; the drag offset is measured from here, not from the
     * previous event.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the second finger landed; the zoom scale is the current spacing divided
     * by this.
     */
    float oldDist = 1f;
    Matrix matrix = new Matrix();
    /**
     * Matrix at the start of the current gesture, which every move starts again from.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Only tested for null: non-null means d holds the two-finger angle that turns are measured
     * from.
     */
    float[] lastEvent = null;
    /**
     * Angle of the line between the two fingers, in degrees, when the second finger went down.
     */
    float d = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_picture);
        m_global = (Global) getApplicationContext();
        btn_cancel = findViewById(R.id.stickers_btn_cancel);
        btn_save = findViewById(R.id.stickers_btn_save);
        mSelectGallery = findViewById(R.id.btn_select_picture_from_gallery);
        mSelectFromCamera = findViewById(R.id.btn_select_picture_by_camera);
        ivCollage = findViewById(R.id.ivFrame);
        iv_new = findViewById(R.id.iv_new_picture);
        new_picture_tollbar = findViewById(R.id.new_picture_tollbar);
        collage_wrapper = findViewById(R.id.stickers_collage_wrapper);
        iv_new.setOnTouchListener(this);

        ToolCard.load(this, ivCollage, collage_wrapper);

        mSelectGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
            }
        });
        mSelectFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = cameraFile();
                file.getParentFile().mkdirs();
                Uri oneUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    oneUri = FileProvider.getUriForFile(AddNewPicture.this, getPackageName() + ".provider", file);
                } else {
                    oneUri = Uri.fromFile(file);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, oneUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createYesNoDialog().show();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_picture_tollbar.setVisibility(View.INVISIBLE);
                // The wrapper holds the card and the new picture, so they are saved together.
                collage_wrapper.setDrawingCacheEnabled(true);
                collage_wrapper.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(collage_wrapper.getDrawingCache());
                collage_wrapper.setDrawingCacheEnabled(false);
                new StoreModifiedPicture(AddNewPicture.this).execute(bitmap);
            }
        });
    }

    private File cameraFile() {
        return new File(Environment.getExternalStorageDirectory(), AppConstants.PHOTO_FOLDER_NAME + "/"
                + AppConstants.TEMP_FOLDER_NAME + "/" + AppConstants.TEMP_CAMERA_PICTURE_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the current picture as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        String picturePath = null;
        if (requestCode == REQUEST_CODE_CAMERA) {
            picturePath = cameraFile().getAbsolutePath();
        } else if (requestCode == REQUEST_CODE_GALLERY && data != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        }
        if (picturePath != null) {
            // A new picture starts unmoved.
            matrix.reset();
            iv_new.setImageMatrix(matrix);
            // Caches are skipped because every camera photo is written to the same path, so a
            // cached copy could show the previous photo.
            Glide.with(this).load("file://" + picturePath).fitCenter().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loading).into(iv_new);
        }
    }

    @Override
    public void onBackPressed() {
        createYesNoDialog().show();
    }

    private AlertDialog.Builder createYesNoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) makes Back or an outside tap leave the dialog up; only Yes, which
        // closes the activity, or No ends it.
        builder.setMessage("Are you sure you want to go back? All of your unsaved changes will be lost.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder;
    }

    /**
     * Moves the new picture with one finger; two fingers scale it around their midpoint and turn
     * it, as CroppingShapeshiftingActivity does for its frame image.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking drops the pointer index bits, so pointer-down and pointer-up for any finger
        // match these constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px leave the mode as it was, so the first finger keeps
                // dragging; the rotation baseline below is still taken.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                lastEvent = new float[4];
                d = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts nothing moves until a new first touch, even if another
                // finger is still down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Offset from the first touch, applied to the saved matrix: a finger that went
                    // down at (100,100) and is now at (130,90) moves the picture 30 right and 10
                    // up.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() == 2) {
                    float newDist = spacing(event);
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        // Scaling is around the midpoint taken at pointer-down, so that point
                        // stays still on screen: fingers 100 px apart, then 150 px apart, give
                        // 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null) {
                        // Turn since the second finger landed, around the view's centre. With
                        // pointer 0 at (0,0), pointer 1 moving from (100,0) to (100,100) takes the
                        // angle from 180 to -135, so r is -315, the same turn as 45 degrees
                        // clockwise on screen.
                        float r = rotation(event) - d;
                        matrix.postRotate(r, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Distance between pointers 0 and 1; callers reach it only with at least two pointers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Degrees of the line from pointer 1 to pointer 0, from -180 to 180 as atan2 gives them.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
