/*
 * Runs each editor tool end to end under Robolectric with native graphics. A test records in
 * Global the choices earlier screens would make, builds MainActivity, opens a tool from its button
 * with the intent the editor started, then drives the tool with clicks and synthetic touches.
 * After a save, savedAndShown checks the result, decodes the file Global points to and feeds the
 * result back so the editor shows the same picture. Loads are asynchronous, so waitFor mixes real
 * sleeps with looper time, and drawScreen draws the window by hand.
 */
package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

import androidx.core.content.FileProvider;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The editor's picture tools: new picture, stickers, freehand crop, shape crop and frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {

    /**
     * Saved pictures are compared pixel for pixel against these exact ARGB values, so the theme
     * and asset images must keep exactly these colours.
     */
    static final int CARD = 0xffd84b4b;          // bg_portrait_1, the theme picked for the card
    static final int PICKED = 0xff00c800;        // the photo picked in the gallery
    static final int FRAME_1 = 0xff2850dc;       // assets/frame_*/frame_1.png
    static final int STICKER_1 = 0xfffac800;     // assets/sticker/sticker_1.png
    static final int STICKER_2 = 0xffe63ca0;     // assets/sticker/sticker_2.png

    /**
     * The app's Global object is shared by every activity a test builds: its setters record the
     * earlier screens' choices, and its getters report whether and where a tool saved the modified
     * picture.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically, but each test gets a fresh storage folder.
        // Without clearing the cache, getUriForFile could resolve against a previous test's
        // directory.
        FileProviderRoots.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The gallery provider from EditorTest is registered under MediaStore.AUTHORITY so that
        // the Uri from picked() resolves. Its static path is set below to the photo written here.
        Robolectric.setupContentProvider(EditorTest.GalleryProvider.class, MediaStore.AUTHORITY);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // A 200×200 image filled with PICKED and saved as lossless PNG, so decoded pixels equal
        // PICKED exactly.
        Bitmap green = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(PICKED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorTest.GalleryProvider.path = photo.getPath();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 tries, each sleeping 50 ms of real time for background decoders and
        // advancing the looper by 100 ms. That is about 5 s of real time and 10 s of looper time
        // before the final assert fails the test.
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
        // A cross-fading load leaves a TransitionDrawable, and its last layer holds the incoming
        // picture.
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) drawable;
            drawable = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        // Only a GlideBitmapDrawable counts, so an empty view or a non-Glide drawable gives null
        // and loaded() reports false.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    static boolean loaded(ImageView view) {
        return bitmapOf(view) != null;
    }

    /** Draws the screen as the display would over half a second (Robolectric does not draw it). */
    static void drawScreen(View view) {
        // The root view covers the whole window. It must already be laid out, because createBitmap
        // throws for a zero width or height.
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Three draws with 250 ms of looper time after each, so work started from onDraw, such as
        // a cross-fade, gets both drawn and clock time to advance.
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
        // MainActivity reads these settings when it starts. True for from-fragment means a theme
        // from the list rather than the user's photo, which the test at the end of this file sets
        // up the other way. Index 1 of the portrait list is the theme whose colour is CARD.
        global.setSelectedPictureFromFragment(true);
        global.setSelected_img_id(AppConstants.PORTRAIT_LIST_ITEMS[1]);
        global.setSelectedModeLandscape(landscape);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Asserts the request code the tool was started for and, when opens is given, the target
     * class. Pass null for gallery and camera intents, which name no component. The returned
     * record is later answered with receiveResult.
     */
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
        // The tool is opened only once the editor shows its card, so the tool starts after the
        // editor's picture is in place.
        waitFor(() -> loaded(shown(editor)));
        Intent intent = click(editor, buttonId, requestCode, tool).intent;
        // Robolectric only records startActivityForResult, so the tool is built here from that
        // recorded intent.
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    static ImageView shown(MainActivity editor) {
        try {
            // imgView is private in MainActivity and is read by reflection. If that field is
            // renamed, every test using shown() fails with the AssertionError below.
            java.lang.reflect.Field field = MainActivity.class.getDeclaredField("imgView");
            field.setAccessible(true);
            return (ImageView) field.get(editor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the tool to save and finish, hands its result to the editor, returns the saved file. */
    private Bitmap savedAndShown(MainActivity editor, Activity tool) throws InterruptedException {
        // The tool saves before finishing, so its finish is what the test waits on.
        waitFor(tool::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        assertTrue(global.getIsSelectedPictureModified());
        Bitmap saved = BitmapFactory.decodeFile(global.getModifiedPicturePath());
        assertNotNull(saved);

        // Blanked first, so that only the editor's fresh load of the saved file shows a picture.
        shown(editor).setImageDrawable(null);
        // receiveResult matches the tool's intent against the editor's recorded starts to find the
        // request code for onActivityResult.
        shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> loaded(shown(editor)));
        Bitmap now = bitmapOf(shown(editor));
        // The editor may display the picture scaled, so only the aspect ratio (within 0.05) and
        // the centre pixel are compared. For example, a 400×600 file shown at 200×300 still has a
        // ratio of 0.667.
        assertEquals(saved.getWidth() / (float) saved.getHeight(), now.getWidth() / (float) now.getHeight(), 0.05f);
        assertEquals(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2),
                now.getPixel(now.getWidth() / 2, now.getHeight() / 2));
        return saved;
    }

    static boolean has(Bitmap bitmap, int color) {
        // Only every second row and column is sampled, a quarter of the pixels. A colour present
        // only in one-pixel lines at odd positions can be missed.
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
        // A single-pointer event whose down time equals its event time. Since it is dispatched
        // straight to the view, x and y are in that view's own coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The gallery's answer to a pick: the content Uri of the picked photo's media store row. */
    static Intent picked() {
        // Resolved by the provider registered under MediaStore.AUTHORITY in setUp, which serves
        // the photo written there.
        return new Intent().setData(Uri.parse("content://media/external/images/media/7"));
    }

    @Test
    public void addNewPictureFromTheGalleryGoesOnTheCardAsALayerMovedByTouch() throws Exception {
        MainActivity editor = openEditor(false);
        AddNewPicture tool = openTool(editor, R.id.add_new_picture, 50, AddNewPicture.class);
        waitForPicture(tool.findViewById(R.id.ivFrame));
        // Request code 22 is the gallery pick. Its intent has no component, so no class is
        // checked.
        Intent pick = click(tool, R.id.btn_select_picture_from_gallery, 22, null).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(tool).receiveResult(pick, Activity.RESULT_OK, picked());
        ImageView layer = tool.findViewById(R.id.iv_new_picture);
        waitForPicture(layer);
        // The drag from (10, 10) to (60, 70) moves the new picture by (50, 60).
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 60, 70);
        touch(layer, MotionEvent.ACTION_UP, 60, 70);
        tool.findViewById(R.id.stickers_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, tool);
        // With the layer moved by (50, 60), the point (30, 40) lies above and left of it and keeps
        // the theme colour, while (70, 80) falls on the picked photo.
        assertEquals(CARD, saved.getPixel(30, 40));
        assertEquals(PICKED, saved.getPixel(70, 80));
    }

    @Test
    public void stickersTwoAddedOneRemovedTheOtherDragged() throws Exception {
        MainActivity editor = openEditor(false);
        AddStickerActivity tool = openTool(editor, R.id.add_stickers, 266, AddStickerActivity.class);
        waitForPicture(tool.findViewById(R.id.ivFrame));
        AdapterView<?> list = tool.findViewById(R.id.hlvCustomList);
        // The sticker list holds four entries.
        assertEquals(4, list.getCount());
        ViewGroup card = tool.findViewById(R.id.stickers_collage_wrapper);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The card wrapper starts with one child of its own, so two stickers make three.
        assertEquals(3, card.getChildCount());
        // Remove takes off the second sticker, as the STICKER_2 check at the end confirms. The
        // first sticker stays at index 1.
        tool.findViewById(R.id.stickers_horizontal_list_cluster_remove_image).performClick();
        assertEquals(2, card.getChildCount());
        // Lets layout settle after the removal before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View sticker = card.getChildAt(1);
        float x = sticker.getX(), y = sticker.getY();
        // Touch coordinates go from (5, 5) to (-45, 25), a change of (-50, +20), and the sticker
        // must move by exactly that.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_MOVE, -45, 25);
        touch(sticker, MotionEvent.ACTION_UP, -45, 25);
        assertEquals(x - 50, sticker.getX(), 0.5f);
        assertEquals(y + 20, sticker.getY(), 0.5f);
        tool.findViewById(R.id.stickers_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, tool);
        // A probe 32 pixels into the moved sticker lands on STICKER_1. The point at (x + 60, y +
        // 10) is clear of the moved sticker and still shows the theme.
        assertEquals(STICKER_1, saved.getPixel((int) x - 50 + 32, (int) y + 20 + 32));
        assertEquals(CARD, saved.getPixel((int) x + 60, (int) y + 10));
        assertFalse(has(saved, STICKER_2));
    }

    private static FreehandCropView cropView(CroppingFreehandActivity tool) {
        // Only direct children of the root are scanned, and the last match wins. A crop view
        // nested deeper would not be found, and the assertion below would fail.
        ViewGroup root = tool.findViewById(R.id.act_freehand_root);
        FreehandCropView crop = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FreehandCropView) {
                crop = (FreehandCropView) root.getChildAt(i);
            }
        }
        assertNotNull(crop);
        return crop;
    }

    /** Opens the freehand crop from the editor and draws an outline around (80..200, 120..280). */
    private CroppingFreehandActivity outlined(MainActivity editor) throws Exception {
        // Request code 15 opens the freehand crop.
        CroppingFreehandActivity tool = openTool(editor, R.id.add_free_hand, 15, CroppingFreehandActivity.class);
        FreehandCropView crop = cropView(tool);
        // Drawn once before any touch so the crop view has gone through onDraw with its picture.
        drawScreen(crop);
        // Drawn with the finger and lifted near its start, which closes it.
        touch(crop, MotionEvent.ACTION_DOWN, 80, 120);
        // t runs from 0.1 to 4.0 in 40 steps along four sides: the top edge (x from 80 to 200 at y
        // 120), the right edge (y from 120 to 280), the bottom edge (x back to 80), then the left
        // edge up to y 130. For example, i = 25 gives t = 2.5, which is (140, 280).
        for (int i = 1; i <= 40; i++) {
            float t = i / 10f;
            float x = t <= 1 ? 80 + 120 * t : t <= 2 ? 200 : t <= 3 ? 200 - 120 * (t - 2) : 80;
            float y = t <= 1 ? 120 : t <= 2 ? 120 + 160 * (t - 1) : t <= 3 ? 280 : 280 - 150 * (t - 3);
            touch(crop, MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifted at (80, 130), ten pixels below the start.
        touch(crop, MotionEvent.ACTION_UP, 80, 130);
        tool.findViewById(R.id.act_freehand_btn_crop).performClick();
        drawScreen(crop);
        return tool;
    }

    @Test
    public void freehandCropShowsAndSavesWhatIsInsideTheOutline() throws Exception {
        MainActivity editor = openEditor(false);
        CroppingFreehandActivity tool = outlined(editor);
        // The screen shows the cut.
        View root = tool.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        cropView(tool).getLocationInWindow(at);
        // at[] converts view coordinates into window coordinates. (140, 200) lies inside the
        // outline and shows the card, while (40, 200) lies left of x = 80 and does not.
        assertEquals(CARD, screen.getPixel(at[0] + 140, at[1] + 200));
        assertNotEquals(CARD, screen.getPixel(at[0] + 40, at[1] + 200));
        tool.findViewById(R.id.act_freehand_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, tool);
        // The saved picture uses the crop view's coordinates. Points left of the outline or below
        // y = 280 are transparent.
        assertEquals(CARD, saved.getPixel(140, 200));
        assertEquals(Color.TRANSPARENT, saved.getPixel(40, 200));
        assertEquals(Color.TRANSPARENT, saved.getPixel(140, 330));
        // Any white pixel would mean the drawn outline was burned into the result.
        assertFalse(has(saved, Color.WHITE)); // no outline
    }

    @Test
    public void freehandResetAfterACropBringsTheWholePictureBack() throws Exception {
        MainActivity editor = openEditor(false);
        CroppingFreehandActivity tool = outlined(editor);
        // Reset after a crop must undo it, so the two points that were transparent after the crop
        // show the card again.
        tool.findViewById(R.id.act_freehand_btn_reset).performClick();
        drawScreen(tool.findViewById(R.id.act_freehand_root));
        tool.findViewById(R.id.act_freehand_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, tool);
        assertEquals(CARD, saved.getPixel(40, 200));
        assertEquals(CARD, saved.getPixel(140, 330));
    }

    @Test
    public void shapeCropWithAPictureFromTheGalleryInItsFrame() throws Exception {
        MainActivity editor = openEditor(false);
        // Request code 30 opens the shape crop; its picker holds 16 shapes, and index 2 is chosen.
        CroppingShapeshiftingActivity tool = openTool(editor, R.id.add_shape_crop, 30, CroppingShapeshiftingActivity.class);
        tool.findViewById(R.id.act_custom_shapes_btn_choose_shapes).performClick();
        Dialog shapes = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = shapes.findViewById(R.id.act_custom_shapes_popup_grid_choose_shapes);
        assertEquals(16, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        ViewGroup root = tool.findViewById(R.id.act_custom_shapes_root);
        // Drawn before cropping so the shape cutter has been laid out and drawn where it sits.
        drawScreen(root);
        tool.findViewById(R.id.act_custom_shapes_btn_crop).performClick();
        ImageView preview = tool.findViewById(R.id.act_custom_shapes_image_preview);
        // After a crop, the preview holds a plain BitmapDrawable of the cut picture.
        Bitmap cropped = ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
        Intent pick = click(tool, R.id.btn_select_picture_from_gallery, 22, null).intent;
        shadowOf(tool).receiveResult(pick, Activity.RESULT_OK, picked());
        // The gallery photo is shown in iv_frame, behind the cut picture.
        waitForPicture(tool.findViewById(R.id.iv_frame));
        int[] hole = null, kept = null;
        // A raster scan that keeps the last transparent pixel and the last opaque pixel found, so
        // both refer to the lowest, rightmost such pixels.
        for (int y = 0; y < cropped.getHeight(); y++) {
            for (int x = 0; x < cropped.getWidth(); x++) {
                if (Color.alpha(cropped.getPixel(x, y)) == 0) hole = new int[]{x, y};
                else kept = new int[]{x, y};
            }
        }
        assertNotNull(hole);
        assertNotNull(kept);
        // The preview's offset in its parent turns preview coordinates into those of the saved
        // picture.
        int left = preview.getLeft(), top = preview.getTop();
        tool.findViewById(R.id.act_custom_shapes_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, tool);
        // Through the hole the picked photo shows; where the crop kept the card, the card shows.
        assertEquals(PICKED, saved.getPixel(left + hole[0], top + hole[1]));
        assertEquals(CARD, saved.getPixel(left + kept[0], top + kept[1]));
    }

    static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        // Two finger pointers with ids 0 and 1.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // Two pointers, no meta or button state, a precision of 1, device 0, no edge flags,
        // touchscreen source and no flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The shape cutter follows one finger and turns with two, the way the fingers turn. */
    @Test
    public void theShapeMovesAndTurnsWithTheFingers() throws Exception {
        MainActivity editor = openEditor(false);
        CroppingShapeshiftingActivity tool = openTool(editor, R.id.add_shape_crop, 30, CroppingShapeshiftingActivity.class);
        tool.findViewById(R.id.act_custom_shapes_btn_choose_shapes).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.act_custom_shapes_popup_grid_choose_shapes);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        ViewGroup root = tool.findViewById(R.id.act_custom_shapes_root);
        // The shape cutter is the root's second-to-last child.
        View cutter = root.getChildAt(root.getChildCount() - 2);
        assertTrue(cutter instanceof CustomImageView);
        // Moved 100 px right (50 picture pixels at half scale), then turned a quarter clockwise
        // about its corner: the circle's centre goes from (24, 24) to (26, 24).
        touch(cutter, MotionEvent.ACTION_DOWN, 50, 200);
        // One finger moves 100 px right in two steps, from x 50 to x 150.
        touch(cutter, MotionEvent.ACTION_MOVE, 100, 200);
        touch(cutter, MotionEvent.ACTION_MOVE, 150, 200);
        touch(cutter, MotionEvent.ACTION_UP, 150, 200);
        touch(cutter, MotionEvent.ACTION_DOWN, 100, 200);
        // The second pointer (index 1, shifted into the action) goes down at (200, 200), so the
        // pair is centred on (150, 200) with the fingers 100 px apart.
        touch2(cutter, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
        // Ten moves turn the pair about (150, 200) at radius 50, from 0° to 90° in 10° steps. At
        // 90° the fingers stand at (150, 150) and (150, 250). With y pointing down, that is a
        // quarter turn clockwise.
        for (int degrees = 0; degrees <= 90; degrees += 10) {
            double a = Math.toRadians(degrees);
            float dx = (float) (50 * Math.cos(a)), dy = (float) (50 * Math.sin(a));
            touch2(cutter, MotionEvent.ACTION_MOVE, 150 - dx, 200 - dy, 150 + dx, 200 + dy);
        }
        // Pointer index 1 goes up at the final positions, then the first finger lifts.
        touch2(cutter, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 150, 250);
        touch(cutter, MotionEvent.ACTION_UP, 150, 150);
        drawScreen(root);
        tool.findViewById(R.id.act_custom_shapes_btn_crop).performClick();

        Bitmap cropped = ((android.graphics.drawable.BitmapDrawable) ((ImageView) tool.findViewById(
                R.id.act_custom_shapes_image_preview)).getDrawable()).getBitmap();
        // The centroid of the transparent pixels marks where the shape cut. More than 500 holes
        // rules out a few stray pixels, and the centroid must lie within 1.5 px of (26, 24).
        int holes = 0, sumX = 0, sumY = 0;
        for (int y = 0; y < cropped.getHeight(); y++) {
            for (int x = 0; x < cropped.getWidth(); x++) {
                if (Color.alpha(cropped.getPixel(x, y)) == 0) { holes++; sumX += x; sumY += y; }
            }
        }
        assertTrue(holes > 500);
        assertEquals(26, sumX / (float) holes, 1.5f);
        assertEquals(24, sumY / (float) holes, 1.5f);
    }

    /** Over the user's own photo wider than 1280 px, the background picture moves with the finger only. */
    @Test
    public void theBackgroundPictureFollowsTheFingerOverALargeOwnPhoto() throws Exception {
        // A 2560×400 CARD-coloured photo, twice the 1280 px width named in the javadoc.
        File own = new File(Environment.getExternalStorageDirectory(), "DCIM/wide.png");
        Bitmap wide = Bitmap.createBitmap(2560, 400, Bitmap.Config.ARGB_8888);
        wide.eraseColor(CARD);
        try (FileOutputStream out = new FileOutputStream(own)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // From-fragment false together with the image_path_from_start extra makes the editor open
        // the user's file instead of a theme.
        global.setSelectedPictureFromFragment(false);
        global.setSelectedModeLandscape(false);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(global, MainActivity.class).putExtra("image_path_from_start", own.getPath())).setup().get();
        CroppingShapeshiftingActivity tool = openTool(editor, R.id.add_shape_crop, 30, CroppingShapeshiftingActivity.class);
        drawScreen(tool.findViewById(R.id.act_custom_shapes_root));
        // The crop runs without choosing a shape, then the gallery photo is loaded into iv_frame.
        tool.findViewById(R.id.act_custom_shapes_btn_crop).performClick();
        shadowOf(tool).receiveResult(click(tool, R.id.btn_select_picture_from_gallery, 22, null).intent,
                Activity.RESULT_OK, picked());
        ImageView background = tool.findViewById(R.id.iv_frame);
        waitForPicture(background);
        // A drag of (50, 60) must leave a pure translation. Matrix.equals compares all nine
        // values, so any scale or rotation fails the check.
        touch(background, MotionEvent.ACTION_DOWN, 10, 10);
        touch(background, MotionEvent.ACTION_MOVE, 60, 70);
        touch(background, MotionEvent.ACTION_UP, 60, 70);
        Matrix moved = new Matrix();
        moved.setTranslate(50, 60);
        assertEquals(moved, background.getImageMatrix());
    }

    private static Bitmap cropped(Activity tool) {
        // Draws first so the cutter's position is current, then crops. The preview must be visible
        // afterwards.
        drawScreen(tool.findViewById(R.id.act_custom_shapes_root));
        tool.findViewById(R.id.act_custom_shapes_btn_crop).performClick();
        ImageView preview = tool.findViewById(R.id.act_custom_shapes_image_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        return ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    /** Back after a crop returns to the shape; the open shape list, the shape and the crop outlive a recreation. */
    @Test
    public void aShapeCropKeepsItsStepThroughBackAndRecreation() throws Exception {
        MainActivity editor = openEditor(false);
        // Waits for the editor's picture by hand, because the ActivityController is kept here for
        // recreate(), which openTool does not return.
        waitFor(() -> loaded(shown(editor)));
        ActivityController<CroppingShapeshiftingActivity> controller = Robolectric.buildActivity(
                CroppingShapeshiftingActivity.class, click(editor, R.id.add_shape_crop, 30, null).intent).setup();
        controller.get().findViewById(R.id.act_custom_shapes_btn_choose_shapes).performClick();
        // Recreation with the shape list open; the latest dialog must be showing afterwards.
        controller.recreate();
        Dialog shapes = ShadowDialog.getLatestDialog();
        assertTrue(shapes.isShowing());
        AdapterView<?> grid = shapes.findViewById(R.id.act_custom_shapes_popup_grid_choose_shapes);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Bitmap crop = cropped(controller.get());
        // Back after a crop does not leave the tool. It only hides the preview, returning to the
        // shape step.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.act_custom_shapes_image_preview).getVisibility());

        // A second crop, then a recreation. sameAs compares pixels, so the restored preview must
        // equal the first crop exactly.
        cropped(controller.get());
        controller.recreate();
        CroppingShapeshiftingActivity tool = controller.get();
        ImageView preview = tool.findViewById(R.id.act_custom_shapes_image_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(crop.sameAs(((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap()));
        assertEquals(View.VISIBLE, tool.findViewById(R.id.act_custom_shapes_ll_bottom_second).getVisibility());
        // Back and a new crop must give the same bitmap, so the shape and its position also
        // survived the recreation.
        tool.onBackPressed();
        assertFalse(tool.isFinishing());
        assertTrue(crop.sameAs(cropped(tool)));
    }

    /**
     * landscape picks the theme orientation and screen is the frames activity expected for it.
     * removed decides whether the frame is taken off before saving. The editor is returned so a
     * test can carry on from the saved picture.
     */
    private MainActivity frames(boolean landscape, Class<? extends Activity> screen, boolean removed) throws Exception {
        MainActivity editor = openEditor(landscape);
        // Request code 588 opens the frames tool, whose list holds three frames.
        Activity frames = openTool(editor, R.id.add_frames, 588, screen);
        AdapterView<?> list = frames.findViewById(R.id.hlvCustomList);
        assertEquals(3, list.getCount());
        ImageView frameView = frames.findViewById(R.id.photoSorterFramesView);
        waitForPicture(frames.findViewById(R.id.ivFrame));
        // Item 0 is the frame whose colour is FRAME_1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The frame loads asynchronously into its own view.
        waitFor(() -> frameView.getDrawable() != null);
        if (removed) {
            frames.findViewById(R.id.stickers_horizontal_list_cluster_remove_image).performClick();
            assertNull(frameView.getDrawable());
        }
        frames.findViewById(R.id.stickers_btn_save).performClick();

        Bitmap saved = savedAndShown(editor, frames);
        // A removed frame must leave no FRAME_1 pixel, and a kept one must leave at least one.
        // Either way the centre still shows the card.
        assertEquals(removed, !has(saved, FRAME_1));
        assertEquals(CARD, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        return editor;
    }

    @Test
    public void framesInPortrait() throws Exception {
        frames(false, AddFramesActivity.class, false);
    }

    @Test
    public void framesInLandscape() throws Exception {
        frames(true, AddFramesLandActivity.class, false);
    }

    /**
     * Both screens run in one test on the shared Global; the second openEditor sets the
     * orientation again.
     */
    @Test
    public void removeTakesTheFrameOffTheCardInBothScreens() throws Exception {
        frames(false, AddFramesActivity.class, true);
        frames(true, AddFramesLandActivity.class, true);
    }

    /** The camera writes where the tool asked, and the tool puts that photo on the card. */
    @Test
    public void aCameraPhotoGoesWhereTheToolLooksForIt() throws Exception {
        MainActivity editor = openEditor(false);
        // Each row holds the editor button, the request code, the tool class, the temp file the
        // tool asks the camera to write, and the view that shows the result.
        Object[][] tools = {
                {R.id.add_new_picture, 50, AddNewPicture.class, "temp_camera.jpg", R.id.iv_new_picture},
                {R.id.add_shape_crop, 30, CroppingShapeshiftingActivity.class, "temp_modified.png", R.id.iv_frame},
        };
        for (Object[] t : tools) {
            @SuppressWarnings("unchecked")
            Activity tool = openTool(editor, (Integer) t[0], (Integer) t[1], (Class<Activity>) t[2]);
            // Request code 11 is the camera capture.
            Intent capture = click(tool, R.id.btn_select_picture_by_camera, 11, null).intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            File photo = new File(Environment.getExternalStorageDirectory(), "First Birthday Card Maker/Temp/" + t[3]);
            // EXTRA_OUTPUT must be the FileProvider Uri of that temp file under the authority
            // package name plus ".provider".
            assertEquals(FileProvider.getUriForFile(tool, tool.getPackageName() + ".provider", photo),
                    capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // The gallery photo is copied to the requested file, as the camera would write it,
            // before the result arrives.
            Files.copy(new File(EditorTest.GalleryProvider.path).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(tool).receiveResult(capture, Activity.RESULT_OK, null);
            ImageView layer = tool.findViewById((Integer) t[4]);
            waitForPicture(layer);
            assertEquals(PICKED, bitmapOf(layer).getPixel(5, 5));
        }
    }

    /** After one tool has saved, the next starts from the modified picture, not the theme. */
    @Test
    public void theNextToolStartsFromTheModifiedPicture() throws Exception {
        // First a frame is saved, then stickers open. The pixel 2 px from the left edge at
        // mid-height shows FRAME_1, so the tool loaded the modified picture.
        MainActivity editor = frames(false, AddFramesActivity.class, false);
        AddStickerActivity stickers = openTool(editor, R.id.add_stickers, 266, AddStickerActivity.class);
        ImageView card = stickers.findViewById(R.id.ivFrame);
        waitForPicture(card);
        assertEquals(FRAME_1, bitmapOf(card).getPixel(2, bitmapOf(card).getHeight() / 2));

        CroppingFreehandActivity crop = openTool(editor, R.id.add_free_hand, 15, CroppingFreehandActivity.class);
        drawScreen(crop.findViewById(R.id.act_freehand_root));
        // A freehand save without drawing an outline keeps the frame in the result.
        crop.findViewById(R.id.act_freehand_btn_save).performClick();
        Bitmap saved = savedAndShown(editor, crop);
        assertTrue(has(saved, FRAME_1));
    }

    /** Cancel asks first: No stays, Yes leaves without a result, and the editor's card is unchanged. */
    @Test
    public void cancelOnAToolLeavesTheCardAsItWas() throws Exception {
        // Each row holds the editor button, the request code, the tool class and that tool's
        // cancel button.
        Object[][] tools = {
                {R.id.add_new_picture, 50, AddNewPicture.class, R.id.stickers_btn_cancel},
                {R.id.add_stickers, 266, AddStickerActivity.class, R.id.stickers_btn_cancel},
                {R.id.add_free_hand, 15, CroppingFreehandActivity.class, R.id.act_freehand_btn_cancel},
                {R.id.add_frames, 588, AddFramesActivity.class, R.id.stickers_btn_cancel},
        };
        MainActivity editor = openEditor(false);
        Bitmap card = null;
        for (Object[] t : tools) {
            @SuppressWarnings("unchecked")
            Activity tool = openTool(editor, (Integer) t[0], (Integer) t[1], (Class<Activity>) t[2]);
            // The editor's bitmap is taken once. Later it is compared by identity, so each cancel
            // must leave the editor showing the very same Bitmap object.
            if (card == null) card = bitmapOf(shown(editor));
            tool.findViewById((Integer) t[3]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to go back? All of your unsaved changes will be lost.",
                    shadowOf(dialog).getMessage().toString());
            // The negative button, No, keeps the tool open. Back then asks again, and the positive
            // button finishes with RESULT_CANCELED.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tool.isFinishing());
            tool.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tool.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
            shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_CANCELED, null);
            // One second of looper time gives the editor room for any reload its cancel handling
            // might start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(global.getIsSelectedPictureModified());
            assertTrue(bitmapOf(shown(editor)) == card);
        }
        // After every cancel, no modified picture file may remain in the app's temp folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "First Birthday Card Maker/Temp/temp_modified.png").exists());
    }
}
