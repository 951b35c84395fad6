package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.AddFramesActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.AddFramesLandActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.AddNewPicture;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.AddStickerActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.CroppingFreehandActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.CroppingShapeshiftingActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivity;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.CustomImageView;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.FreehandCropView;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The editor's picture tools: new picture, stickers, freehand crop, shape crop and frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {

    static final int CARD = 0xffd84b4b;          // bg_portrait_1, the theme picked for the card
    static final int PICKED = 0xff00c800;        // the photo picked in the gallery
    static final int FRAME_1 = 0xff2850dc;       // assets/frame_*/frame_1.png
    static final int STICKER_1 = 0xfffac800;     // assets/sticker/sticker_1.png
    static final int STICKER_2 = 0xffe63ca0;     // assets/sticker/sticker_2.png

    private final Global global = (Global) RuntimeEnvironment.getApplication();

    /** The device's media store: a picked picture's row names its file in the DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        static String pickedPath;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(PICKED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.pickedPath = photo.getPath();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The clock moves too, so delayed deliveries (Picasso's batches, frames) come through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The bitmap Glide put into the view (after its cross-fade, if any), or null. */
    static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) drawable;
            drawable = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    static boolean loaded(ImageView view) {
        return bitmapOf(view) != null;
    }

    /** Draws the screen as the display would over half a second (Robolectric does not draw it). */
    static void drawScreen(View view) {
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            root.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Waits for Glide's load into the view and lets its cross-fade run to its end. */
    static void waitForPicture(ImageView view) throws InterruptedException {
        waitFor(() -> loaded(view));
        drawScreen(view);
    }

    /** Into the editor as the choose-mode screen leaves it, with a theme picked. */
    private MainActivity openEditor(boolean landscape) {
        global.setSelectedPictureFromFragment(true);
        global.setSelected_img_id(AppConstants.PORTRAIT_LIST_ITEMS[1]);
        global.setSelectedModeLandscape(landscape);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ShadowActivity.IntentForResult click(Activity activity, int buttonId, int requestCode, Class<?> opens) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        if (opens != null) {
            assertEquals(opens.getName(), started.intent.getComponent().getClassName());
        }
        return started;
    }

    /** Opens the tool from its editor button once the editor's card has loaded. */
    private <T extends Activity> T openTool(MainActivity editor, int buttonId, int requestCode, Class<T> tool)
            throws InterruptedException {
        waitFor(() -> loaded(shown(editor)));
        Intent intent = click(editor, buttonId, requestCode, tool).intent;
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    static ImageView shown(MainActivity editor) {
        try {
            java.lang.reflect.Field field = MainActivity.class.getDeclaredField("imgView");
            field.setAccessible(true);
            return (ImageView) field.get(editor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the tool to save and finish, hands its result to the editor, returns the saved file. */
    private Bitmap savedAndShown(MainActivity editor, Activity tool) throws InterruptedException {
        waitFor(tool::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        assertTrue(global.getIsSelectedPictureModified());
        Bitmap saved = BitmapFactory.decodeFile(global.getModifiedPicturePath());
        assertNotNull(saved);
        try { java.nio.file.Files.copy(new File(global.getModifiedPicturePath()).toPath(), new File("/tmp/saved_" + tool.getClass().getSimpleName() + ".png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); } catch (Exception e) { }

        Bitmap old = bitmapOf(shown(editor));
        shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> loaded(shown(editor)) && bitmapOf(shown(editor)) != old);
        Bitmap now = bitmapOf(shown(editor));
        assertEquals(saved.getWidth() / (float) saved.getHeight(), now.getWidth() / (float) now.getHeight(), 0.05f);
        return saved;
    }

    static boolean has(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void framesInPortrait() throws Exception {
        MainActivity editor = openEditor(false);
        AddFramesActivity frames = openTool(editor, R.id.add_frames, 588, AddFramesActivity.class);
        AdapterView<?> list = frames.findViewById(R.id.hlvCustomList);
        assertEquals(3, list.getCount());
        ImageView frameView = frames.findViewById(R.id.photoSorterFramesView);
        waitForPicture(frames.findViewById(R.id.ivFrame));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> frameView.getDrawable() != null);
        frames.findViewById(R.id.stickers_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, frames);
        assertEquals(FRAME_1, saved.getPixel(2, saved.getHeight() / 2));
        assertEquals(CARD, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}
