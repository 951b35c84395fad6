/*
 * Exercises the card editor's flows under Robolectric with native graphics. Each test builds real
 * activities and clicks or touches their views. It answers picker, camera and permission requests
 * by hand, then asserts on the next started intent, the Global selection state, dialogs, toasts or
 * drawn pixels. Pictures are checked by colour: solid-colour PNGs are written to emulated storage
 * or a camera output URI, served through GalleryProvider, and compared at the centre of what the
 * editor shows. Picture loading finishes off the main thread, so idleUntil polls with real sleeps
 * while draining the main looper. The @Before method grants the permissions, so requests appear
 * only where a test denies some again.
 */
package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbeto.firstbirthdaycardmaker.ui.Activity.ChooseModeActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.DetailActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivityLandscape;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.StartActivity;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Choose mode, the editor in both modes, the user's own picture, and text items on the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Robolectric's application for the test, cast to Global because the tests set and read the
     * selection flags, theme id and modified-picture path kept on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Global global = (Global) app;

    /** Answers a gallery pick as the device's media provider does: the row's DATA is a file path. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static so a test can set it before Robolectric creates the provider; it is not cleared
         * between tests, and null yields a row whose DATA is null.
         */
        static String path;

        /**
         * Returning true reports the provider as created, so the resolver will route queries to
         * it.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection and selection are ignored: every query gets one row with one
            // DATA column, so any appended media id resolves to the current path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not stored; insert, delete and update report nothing done.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Runs before each test: it resets FileProviderRoots and grants the five permissions, so a
     * permission request shows up only in a test that denies some again.
     */
    @Before
    public void grant() throws Exception {
        FileProviderRoots.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
    }

    /**
     * Polls at most 200 times with 50 ms real sleeps (about 10 s), draining the main looper after
     * each so posted callbacks run. On timeout it returns quietly, leaving the caller's assertion
     * to fail, and it drains once more after the loop.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture the editor shows: the image view inside dp_main_layout. */
    static ImageView shownImage(Activity editor) {
        ViewGroup main = editor.findViewById(R.id.dp_main_layout);
        // Scans the children from last to first, so the topmost ImageView wins. It returns null
        // when the layout holds none, which the predicates treat as not ready yet.
        for (int i = main.getChildCount() - 1; i >= 0; i--) {
            if (main.getChildAt(i) instanceof ImageView) return (ImageView) main.getChildAt(i);
        }
        return null;
    }

    /** The colour at the centre of what the drawable ends at (a cross-fade's last layer). */
    static int centreColour(Drawable drawable) {
        // A TransitionDrawable is a LayerDrawable, so its last layer, the picture it fades to, is
        // sampled instead of a blend from mid-fade.
        if (drawable instanceof TransitionDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        // The drawable is rendered into a 20x20 bitmap and sampled at (10, 10), so a solid picture
        // yields its colour whatever its real size.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    /** Waits until the editor shows a picture of the given colour (Glide loads off the main thread). */
    static void assertShows(Activity editor, int colour) throws InterruptedException {
        idleUntil(() -> {
            ImageView image = shownImage(editor);
            return image != null && image.getDrawable() != null && centreColour(image.getDrawable()) == colour;
        });
        // Compared as hex strings so a failure prints, for example, ff0000ff against ff00ff00
        // instead of two negative ints.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(centreColour(shownImage(editor).getDrawable())));
    }

    int resourceColour(int id) {
        // The theme's expected colour is the decoded resource's centre pixel, the same relative
        // spot centreColour samples.
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), id);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static String writePicture(File file, int colour) throws Exception {
        // Missing parent folders such as DCIM are created first; the returned absolute path is
        // what GalleryProvider hands back as DATA.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            solid(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static Bitmap solid(int colour) {
        // A 40x60 bitmap filled with one colour, so every pixel, the centre included, carries it.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static void clickRow(ListView list, int position) {
        // The row view comes straight from the adapter instead of the list's children, so the
        // click works before any row is laid out; the position also serves as the item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    ChooseModeActivity chooseModeFromHome() {
        // Reaches Choose mode as a user would: the home button's started intent is checked, then
        // used to build the activity.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btn_choose_mode).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseModeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseModeActivity.class, started).setup().get();
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        // The recorded start is consumed here, so a later call does not see it again.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    MainActivity portraitEditor() {
        // Selection state is put on Global before the build, so it is already in place when
        // setup() runs the editor's creation callbacks; theme index 1 with an unmodified picture
        // gives a plain portrait card.
        global.setSelectedPictureFromFragment(true);
        global.setSelected_img_id(AppConstants.PORTRAIT_LIST_ITEMS[1]);
        global.setSelectedModeLandscape(false);
        global.setIsSelectedPictureModified(false);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant. x and y are in the receiving view's own
        // coordinates, and the idle afterwards runs anything the handler posted.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // --- Jobs

    @Test
    public void portraitThemeOpensTheEditorInPortraitShowingIt() throws Exception {
        ChooseModeActivity choose = chooseModeFromHome();
        ListView list = choose.findViewById(R.id.theme_list_portrait);
        assertEquals(AppConstants.PORTRAIT_LIST_ITEMS.length, list.getAdapter().getCount());
        // Row 3 should select PORTRAIT_LIST_ITEMS[3], and the editor should then show the
        // bg_portrait_3 picture.
        clickRow(list, 3);

        Intent started = nextStarted(choose, MainActivity.class);
        // Choose mode closes itself once the editor has been started.
        assertTrue(choose.isFinishing());
        assertTrue(global.getSelectedPictureFromFragment());
        assertFalse(global.getSelectedModeLandscape());
        assertEquals(AppConstants.PORTRAIT_LIST_ITEMS[3], global.getSelected_img_id());

        MainActivity editor = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        assertShows(editor, resourceColour(R.drawable.bg_portrait_3));
    }

    @Test
    public void landscapeThemeOpensMainActivityLandscapeInLandscapeShowingIt() throws Exception {
        ChooseModeActivity choose = chooseModeFromHome();
        // Switching to landscape hides the portrait list and shows the landscape one.
        choose.findViewById(R.id.btn_mode_landscape).performClick();
        assertEquals(View.GONE, choose.findViewById(R.id.theme_list_portrait).getVisibility());
        ListView list = choose.findViewById(R.id.theme_list_landscape);
        assertTrue(list.isShown());
        clickRow(list, 2);

        Intent started = nextStarted(choose, MainActivityLandscape.class);
        assertTrue(global.getSelectedModeLandscape());
        MainActivityLandscape editor = Robolectric.buildActivity(MainActivityLandscape.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
        assertShows(editor, resourceColour(R.drawable.bg_landscape_2));
    }

    /** Opens the first row's chooser and presses one of its two buttons. */
    ChooseModeActivity pressInChooser(int buttonId) {
        ChooseModeActivity choose = Robolectric.buildActivity(ChooseModeActivity.class).setup().get();
        clickRow(choose.findViewById(R.id.theme_list_portrait), 0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(chooser.findViewById(R.id.main_activity_popup_btn_camera));
        chooser.findViewById(buttonId).performClick();
        return choose;
    }

    @Test
    public void ownPictureFromTheGalleryOpensTheEditorShowingIt() throws Exception {
        // A blue PNG on emulated storage; its absolute path is what the provider returns for the
        // pick.
        GalleryProvider.path = writePicture(
                new File(Environment.getExternalStorageDirectory(), "DCIM/party.png"), Color.BLUE);
        // Registering under MediaStore.AUTHORITY routes the resolver's query for the picked
        // content URI to GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);

        ChooseModeActivity choose = pressInChooser(R.id.main_activity_popup_btn_select_from_phone);
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a media URI; its row id is not read, since the provider answers
        // every query with the same row.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

        Intent started = nextStarted(choose, MainActivity.class);
        // The editor receives the file path, not the URI, under image_path_from_start.
        assertEquals(GalleryProvider.path, started.getStringExtra("image_path_from_start"));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertShows(editor, Color.BLUE);
    }

    @Test
    public void ownPictureFromTheCameraOpensTheEditorShowingIt() throws Exception {
        ChooseModeActivity choose = pressInChooser(R.id.main_activity_popup_btn_camera);
        Intent capture = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes the photo where EXTRA_OUTPUT says, and answers with no data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a green PNG through the resolver to the output URI the app gave the camera.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            solid(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);

        Intent started = nextStarted(choose, MainActivity.class);
        String path = started.getStringExtra("image_path_from_start");
        // The path passed on must name a file that already holds the photo's bytes.
        assertTrue(new File(path).length() > 0);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertShows(editor, Color.GREEN);
    }

    @Test
    public void textItemsAreAddedSelectedDraggedDeletedAndUnselected() throws Exception {
        MainActivity editor = portraitEditor();
        ViewGroup wrapper = editor.findViewById(R.id.dp_main_text_view_wrapper);
        View toolbox = editor.findViewById(R.id.list_toolbox);
        editor.findViewById(R.id.addText).performClick();
        editor.findViewById(R.id.addText).performClick();
        // Widths stay 0 until the second item has been measured, and the touch maths below needs
        // real sizes.
        idleUntil(() -> wrapper.getChildAt(1).getWidth() > 0);
        View first = wrapper.getChildAt(0);
        View second = wrapper.getChildAt(1);
        assertEquals(2, wrapper.getChildCount());
        assertEquals(View.VISIBLE, toolbox.getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fab_delete).getVisibility());
        // Only the item added last comes up selected, with its delete icon showing.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.fab_delete).getVisibility());

        // Touch and drag the first item by (30, 40).
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        // Positions before the drag; x and y above are the item's centre in its own coordinates.
        float startX = first.getX(), startY = first.getY();
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        assertEquals(View.VISIBLE, first.findViewById(R.id.fab_edit).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.fab_delete).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.fab_edit).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.fab_delete).getVisibility());
        touch(first, MotionEvent.ACTION_MOVE, x + 30, y + 40);
        touch(first, MotionEvent.ACTION_UP, x + 30, y + 40);
        // The item must have moved by the finger's offset, to within half a pixel.
        assertEquals(startX + 30, first.getX(), 0.5);
        assertEquals(startY + 40, first.getY(), 0.5);

        first.findViewById(R.id.fab_delete).performClick();
        // The deleted item ends GONE while the other item stays visible.
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        // Touching the picture unselects every item and brings the main tools back.
        editor.findViewById(R.id.dp_main_layout).performClick();
        for (View item : new View[]{first, second}) {
            assertFalse(item.isSelected());
            assertEquals(View.INVISIBLE, item.findViewById(R.id.fab_edit).getVisibility());
            assertEquals(View.INVISIBLE, item.findViewById(R.id.fab_delete).getVisibility());
        }
        // With nothing selected, the second toolbox is visible again.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.list_toolbox_2).getVisibility());
    }

    /** A finger on a selected text's delete icon, on a 360x640dp phone, deletes that text. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTapOnTheDeleteIconDeletesTheText() throws Exception {
        MainActivity editor = portraitEditor();
        editor.findViewById(R.id.addText).performClick();
        View item = ((ViewGroup) editor.findViewById(R.id.dp_main_text_view_wrapper)).getChildAt(0);
        idleUntil(() -> item.getWidth() > 0);
        View delete = item.findViewById(R.id.fab_delete);
        // The icon's window coordinates, so the touch on the decor view goes through normal hit
        // testing to whatever lies under that point.
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + delete.getWidth() / 2f, at[1] + delete.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + delete.getWidth() / 2f, at[1] + delete.getHeight() / 2f);
        assertEquals(View.GONE, item.getVisibility());
        // The tap must not start any other screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void homeAsksThenOpensStartActivity() {
        MainActivity editor = portraitEditor();
        editor.findViewById(R.id.btn_go_home).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("go to home page"));
        // The negative answer starts nothing and leaves the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btn_go_home).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(editor, StartActivity.class);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAsksThenOpensChooseModeWithGlobalsModeFlagsCleared() {
        // A landscape card chosen from a theme, so the back path has three set flags to clear.
        global.setSelectedModeLandscape(true);
        global.setSelectedPictureFromFragment(true);
        global.setSelected_img_id(AppConstants.THEMES_LIST[1]);
        global.setIsSelectedPictureModified(false);
        MainActivityLandscape editor = Robolectric.buildActivity(MainActivityLandscape.class).setup().get();
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("quit"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        nextStarted(editor, ChooseModeActivity.class);
        assertTrue(editor.isFinishing());
        // All three Global flags must read false after quitting to Choose mode.
        assertFalse(global.getSelectedModeLandscape());
        assertFalse(global.getSelectedPictureFromFragment());
        assertFalse(global.getIsSelectedPictureModified());
    }

    // --- Rules the jobs rest on

    @Test
    public void landscapeOwnPictureComesBackThroughTheFragmentToMainActivityLandscape() throws Exception {
        GalleryProvider.path = writePicture(
                new File(Environment.getExternalStorageDirectory(), "DCIM/wide.png"), Color.MAGENTA);
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        ChooseModeActivity choose = Robolectric.buildActivity(ChooseModeActivity.class).setup().get();
        // The same pick as the portrait case, but after switching Choose mode to landscape.
        choose.findViewById(R.id.btn_mode_landscape).performClick();
        clickRow(choose.findViewById(R.id.theme_list_landscape), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.main_activity_popup_btn_select_from_phone).performClick();

        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        Intent started = nextStarted(choose, MainActivityLandscape.class);
        assertEquals(GalleryProvider.path, started.getStringExtra("image_path_from_start"));
        // Landscape mode is still set after the round trip through the gallery.
        assertTrue(global.getSelectedModeLandscape());
        MainActivityLandscape editor = Robolectric.buildActivity(MainActivityLandscape.class, started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
        assertShows(editor, Color.MAGENTA);
    }

    /** The toolbox lists the eight text tools; a tap on a row opens its page (Quotes asks with 9). */
    @Test
    public void tappingAToolboxRowOpensThatTextToolForTheSelectedText() throws Exception {
        // The device's media store, which the editor clears its stored card from.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        MainActivity editor = portraitEditor();
        editor.findViewById(R.id.addText).performClick();
        RecyclerView toolbox = editor.findViewById(R.id.list_toolbox);
        // The eight labels in adapter order, with Quotes at position 7.
        String[] tools = {"Font", "Size", "Align", "Color", "Shadow", "Rotate", "Stroke", "Quotes"};
        assertEquals(tools.length, toolbox.getAdapter().getItemCount());
        // Scrolling makes the list bind the last row, which a fresh layout may leave off screen.
        toolbox.scrollToPosition(7);
        idleUntil(() -> toolbox.findViewHolderForAdapterPosition(7) != null);
        View quotes = toolbox.findViewHolderForAdapterPosition(7).itemView;
        assertEquals("Quotes", ((TextView) quotes).getText().toString());
        // Every row on screen carries the label for its own adapter position.
        for (int i = 0; i < toolbox.getChildCount(); i++) {
            View row = toolbox.getChildAt(i);
            assertEquals(tools[toolbox.getChildAdapterPosition(row)], ((TextView) row).getText().toString());
        }

        // getX and getY are relative to the RecyclerView, the same space the touches below are
        // dispatched in.
        float x = quotes.getX() + quotes.getWidth() / 2f, y = quotes.getY() + quotes.getHeight() / 2f;
        touch(toolbox, MotionEvent.ACTION_DOWN, x, y);
        touch(toolbox, MotionEvent.ACTION_UP, x, y);
        // The card is first stored as the modified picture, then the page opens.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), page.intent.getComponent().getClassName());
        // Quotes opens DetailActivity with request code 9 and its page name, carrying the new text
        // item's words.
        assertEquals(9, page.requestCode);
        assertEquals("Quotes", page.intent.getStringExtra("pageStatus"));
        assertEquals("Happy 1st Birthday!", page.intent.getStringExtra("text"));
        // The card was saved before the page opened: the flag is set and the file at the
        // modified-picture path is not empty.
        assertTrue(global.getIsSelectedPictureModified());
        assertTrue(new File(global.getModifiedPicturePath()).length() > 0);
    }

    /** Answers the system's permission dialog the activity opened last, as the user would. */
    void answerPermissionDialog(Activity activity, int answer) {
        ShadowActivity.IntentForResult asked;
        // Skips other recorded for-result starts until the platform's permission request. If none
        // is pending, asked becomes null and the loop throws.
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction()));
        // The request lists the asked names under the platform's extra key, and each name gets the
        // same answer.
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        // A grant is also recorded on the application, so later permission checks see it; a denial
        // keeps the earlier denied state.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(names);
        // Delivered as the activity result the platform uses for permission requests, which the
        // activity passes on as a permission answer.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Permiso's request reaches its callback only when the editor hands the user's answer on. */
    @Test
    public void editorsGalleryButtonWaitsForTheUsersAnswer() {
        // Storage is denied, so both onCreate and the gallery button have to ask.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity editor = portraitEditor();
        answerPermissionDialog(editor, PackageManager.PERMISSION_DENIED); // the one onCreate asks

        editor.findViewById(R.id.button_add_image_phone).performClick();
        answerPermissionDialog(editor, PackageManager.PERMISSION_DENIED);
        // A denial starts no picker and shows the message_denied text in the latest dialog.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.message_denied),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        editor.findViewById(R.id.button_add_image_phone).performClick();
        // After a grant, the same button starts the ACTION_PICK gallery.
        answerPermissionDialog(editor, PackageManager.PERMISSION_GRANTED);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    /** The landscape list asks through Choose mode; a granted answer reaches the list's own handler. */
    @Test
    public void landscapeListsGrantedPermissionReachesIt() {
        // Only READ_PHONE_STATE is denied, so switching to landscape raises a single request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ChooseModeActivity choose = Robolectric.buildActivity(ChooseModeActivity.class).setup().get();
        choose.findViewById(R.id.btn_mode_landscape).performClick();
        answerPermissionDialog(choose, PackageManager.PERMISSION_GRANTED);
        // The granted answer shows its toast, and Choose mode finishes.
        assertEquals("Permission granted.", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
    }

    /** The editor's camera button: the photo taken replaces the picture on the card. */
    @Test
    public void aPhotoFromTheEditorsCameraIsShown() throws Exception {
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        MainActivity editor = portraitEditor();
        editor.findViewById(R.id.button_add_image_camera).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Writes the photo to the EXTRA_OUTPUT URI the editor gave the camera, then answers with
        // no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            solid(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        assertShows(editor, Color.GREEN);
    }

    /** A text is resized, unselected by a tap on the card, then a picture picked: it is shown. */
    @Test
    public void aPickAfterAResizedTextWasUnselectedIsShown() throws Exception {
        GalleryProvider.path = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/later.png"), Color.BLUE);
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        MainActivity editor = portraitEditor();
        editor.findViewById(R.id.addText).performClick();
        RecyclerView toolbox = editor.findViewById(R.id.list_toolbox);
        // Size is row 1 of the toolbox.
        idleUntil(() -> toolbox.findViewHolderForAdapterPosition(1) != null);
        View size = toolbox.findViewHolderForAdapterPosition(1).itemView;
        // The touch lands 5 pixels inside the row's top-left corner, in the RecyclerView's
        // coordinates.
        touch(toolbox, MotionEvent.ACTION_DOWN, size.getX() + 5, size.getY() + 5);
        touch(toolbox, MotionEvent.ACTION_UP, size.getX() + 5, size.getY() + 5);
        idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        // Answers the Size page with result code 1 and 30 under text, then taps the card to
        // unselect the item.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("text", 30));
        editor.findViewById(R.id.dp_main_layout).performClick();

        editor.findViewById(R.id.button_add_image_phone).performClick();
        // The gallery's answer; the provider serves the blue file's path.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
        assertShows(editor, Color.BLUE);
    }

    private ChooseModeActivity pressInLandscapeChooser(int buttonId) {
        ChooseModeActivity choose = Robolectric.buildActivity(ChooseModeActivity.class).setup().get();
        choose.findViewById(R.id.btn_mode_landscape).performClick();
        clickRow(choose.findViewById(R.id.theme_list_landscape), 0);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return choose;
    }

    /** A landscape pick whose media row has no file path opens no editor. */
    @Test
    public void aLandscapePickWithNoFilePathOpensNoEditor() {
        // The media row comes back with a null DATA column.
        GalleryProvider.path = null;
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        ChooseModeActivity choose = pressInLandscapeChooser(R.id.main_activity_popup_btn_select_from_phone);
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        // The pick was also recorded as a started activity and is still the latest one, so no
        // editor was started after it.
        assertEquals(Intent.ACTION_PICK, shadowOf(choose).getNextStartedActivity().getAction()); // the last started
    }

    /** The landscape camera asks for one missing permission a tap; the camera's answer survives a lost Temp folder. */
    @Test
    public void landscapeCameraAsksOnePermissionATap() throws Exception {
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        // READ_EXTERNAL_STORAGE and CAMERA are both denied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChooseModeActivity choose = pressInLandscapeChooser(R.id.main_activity_popup_btn_camera);
        Intent asked = shadowOf(choose).getNextStartedActivityForResult().intent;
        // One tap asks for only one of the two missing permissions, storage first.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // Nothing else was started for a result, and no toast was shown.
        assertNull(shadowOf(choose).getNextStartedActivityForResult());
        assertNull(ShadowToast.getLatestToast());

        // Both are granted directly, without answering the request, before the camera button is
        // tapped again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowDialog.getLatestDialog().findViewById(R.id.main_activity_popup_btn_camera).performClick();
        Intent capture = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // File.delete removes the Temp folder only if it is empty; the camera answers afterwards
        // either way.
        new File(Environment.getExternalStorageDirectory(), "First Birthday Card Maker/Temp").delete();
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
        // Once the result is handled, the chooser dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A text item's outline is drawn in its colour around the letters, only when set, once a draw. */
    @Test
    public void textOutlineIsDrawnInItsColourOnlyWhenItHasASize() {
        TextViewCustom text = new TextViewCustom(app);
        text.setText("WWW");
        text.setTextSize(40);
        text.setTextColor(Color.BLACK);
        text.setOutlineColor(Color.RED);
        // With a colour but no outline size set, no pure red pixel is drawn.
        assertFalse(drawnPixels(text).contains(Color.RED));
        text.setOutlineSize(8);
        // With outline size 8, red pixels appear around the letters.
        assertTrue(drawnPixels(text).contains(Color.RED));
        assertFalse(text.isDirty()); // drawing the outline does not ask for another draw
    }

    static java.util.Set<Integer> drawnPixels(TextView view) {
        // UNSPECIFIED used as a whole spec means no size limit, so the view takes its natural
        // size, and layout then gives it exactly that.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background means only the drawn pixels differ from it; the set keeps each
        // distinct ARGB value once.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) colours.add(bitmap.getPixel(x, y));
        return colours;
    }
}
