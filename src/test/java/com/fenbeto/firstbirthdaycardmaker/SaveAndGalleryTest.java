/*
 * Drives the card-making screens under Robolectric with native graphics and checks what saving,
 * the save settings, the gallery, the slider and the preview leave behind. Each test starts from
 * mounted storage with storage and internet permissions granted. A recording provider is
 * registered under the media store authority so deletes can be checked. Saved cards are read back
 * from the app's folder on external storage and decoded to check their format, size and pixels.
 * Most tests open the editor, wait for Glide's asynchronous load by polling and idling the main
 * looper, then act through clicks and menu actions and inspect the next started intent.
 */
package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.GalleryActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.PreviewImageActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.SettingActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.SliderActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.StartActivity;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.StaticClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Saving a card, the save settings, the gallery, the slider and the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndGalleryTest {

    /**
     * JUnit builds a new instance for each test, so these fields, and the recording provider
     * below, start fresh in every test.
     */
    private final Global app = (Global) RuntimeEnvironment.getApplication();
    /**
     * Every save is expected to land directly in this folder; savedCards reads only plain files
     * from it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "First Birthday Card Maker");

    /** The device's media store: deleting a card's row by its path finds one. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Gathers the selection arguments of every delete, so a test can see which card path the
         * gallery asked the media store to forget.
         */
        final List<String> deleted = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Always reports one row removed, so a gallery delete that also clears the media store row
         * is treated as having found it.
         */
        @Override public int delete(Uri uri, String selection, String[] args) {
            deleted.addAll(Arrays.asList(args));
            return 1;
        }
    }

    private final MediaStoreStandIn mediaStore = new MediaStoreStandIn();

    @Before
    public void mountAndGrantStorage() throws Exception {
        // Saving checks the storage state, so each test starts mounted; the unmounted-storage test
        // changes it only after the editor is open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Binds the recording provider to the media store authority, so content resolver calls
        // made by the app for that authority reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        FileProviderRoots.reset();
    }

    /** The bitmap Glide has put into the view (at the end of its fade-in), or null. */
    static Bitmap loaded(ImageView view) {
        // Glide may wrap the result in a fade-in transition; its second layer is the target
        // bitmap, the first being the placeholder.
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // Any other drawable, or none, gives null, which the waits below treat as not loaded yet.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, so about ten seconds. It returns quietly on
     * timeout, and the caller's next assert reports the failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling each pass lets callbacks posted to the main thread run, such as Glide
            // delivering its result into the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the editor on the second portrait theme, as the choose-mode screen does. */
    private MainActivity openEditor() throws InterruptedException {
        // Marks the picture as chosen from the theme list, so the editor loads
        // PORTRAIT_LIST_ITEMS[1] in portrait mode instead of a user's file.
        app.setSelectedPictureFromFragment(true);
        app.setSelected_img_id(AppConstants.PORTRAIT_LIST_ITEMS[1]);
        app.setSelectedModeLandscape(false);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup mainLayout = editor.findViewById(R.id.dp_main_layout);
        // The picture is the layout's first child; waiting for its bitmap means the theme has
        // loaded before any text is added.
        waitFor(() -> loaded((ImageView) mainLayout.getChildAt(0)) != null);
        // The screen draws the picture and its fade-in runs out.
        mainLayout.draw(new Canvas(Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888)));
        // Advancing the clock by a second lets the fade-in transition finish, so later renders
        // capture the final picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return editor;
    }

    /** Adds a text, presses save and returns the gallery intent it starts. */
    private Intent addTextAndSave(MainActivity editor) throws InterruptedException {
        // Exactly one text view must be in the wrapper before saving, so each saved card has text
        // on it.
        editor.findViewById(R.id.addText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.dp_main_text_view_wrapper)).getChildCount());
        editor.findViewById(R.id.saveImage).performClick();
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent from the queue, so it must be kept on first sight.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    private File[] savedCards() {
        File[] files = folder.listFiles(File::isFile);
        // listFiles returns null when the folder does not exist yet, as before the first save;
        // that case becomes an empty array.
        return files == null ? new File[0] : files;
    }

    /**
     * The card's picture view is the first child of the main layout; its size is the base the
     * expected saved sizes are derived from.
     */
    private static View imageOf(Activity editor) {
        return ((ViewGroup) editor.findViewById(R.id.dp_main_layout)).getChildAt(0);
    }

    @Test
    public void saveWritesALargeJpegOfTheCardAndOpensTheGallery() throws Exception {
        // Runs with the default save preferences, which are expected to give a large JPEG.
        MainActivity editor = openEditor();
        View image = imageOf(editor);
        Intent gallery = addTextAndSave(editor);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The save both starts the gallery and finishes the editor.
        assertTrue(editor.isFinishing());

        File[] cards = savedCards();
        assertEquals(1, cards.length);
        // Name is Picture_ followed by a date as four, two and two digits, a space, and the time
        // as three two-digit groups separated by dashes.
        assertTrue(cards[0].getName(), cards[0].getName().matches("Picture_\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the type and size without allocating the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cards[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The large setting is expected to scale the picture view by five: a 200 by 300 view gives
        // a 1000 by 1500 file.
        assertEquals(image.getWidth() * 5, options.outWidth);
        assertEquals(image.getHeight() * 5, options.outHeight);
        // The card's margin is saved white, as the screen shows it, not black.
        int corner = BitmapFactory.decodeFile(cards[0].getPath()).getPixel(0, 0);
        // Each channel only has to be above 240, not exactly 255, since JPEG compression shifts
        // pixel values slightly.
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 240 && Color.green(corner) > 240 && Color.blue(corner) > 240);

        // The gallery opened after a save lists the card; its back goes home.
        GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        // Built from the intent the save started, so the gallery gets the same extras it gets in
        // the app.
        GridView grid = galleryActivity.findViewById(R.id.gallery_grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        galleryActivity.onBackPressed();
        // A gallery reached after a save sends its back to the start screen instead of just
        // closing.
        assertEquals(StartActivity.class.getName(), shadowOf(galleryActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsChosenInSettingActivityShapeTheNextSave() throws Exception {
        MainActivity editor = openEditor();
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // Triggers the toolbar's settings item as a tap would; the settings screen must be the
        // next activity started.
        toolbar.getMenu().performIdentifierAction(R.id.action_setting, 0);
        Intent settingsIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settingsIntent.getComponent().getClassName());

        // Choices are made through the real preference list, so the stored values are the ones its
        // entries map to.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
        choose(settings, "pref_image_compress", "PNG");
        choose(settings, "pref_image_size", "Small");
        settings.finish();

        View image = imageOf(editor);
        // Captured before any text is added, to prove later that the saved card is more than this
        // picture.
        Bitmap pictureAlone = StaticClass.viewToBitmap(editor.findViewById(R.id.dp_main_layout));
        addTextAndSave(editor);
        File[] cards = savedCards();
        assertEquals(1, cards.length);
        assertTrue(cards[0].getName(), cards[0].getName().endsWith(".png"));
        Bitmap card = BitmapFactory.decodeFile(cards[0].getPath());
        // Small is expected to halve the picture view: a 200 by 300 view gives a 100 by 150 PNG.
        assertEquals(image.getWidth() / 2, card.getWidth());
        assertEquals(image.getHeight() / 2, card.getHeight());
        // The text is drawn over the picture: the card is not the picture alone.
        pictureAlone = Bitmap.createScaledBitmap(pictureAlone, card.getWidth(), card.getHeight(), false);
        // sameAs is also false for different sizes, so the scaling just above makes this check
        // compare pixels, not dimensions.
        assertFalse(card.sameAs(pictureAlone));
    }

    @Test
    public void originalSizeKeepsThePictureAndMediumKeepsTheLayout() throws Exception {
        // Writes the stored values directly, bypassing the settings screen; commit is synchronous,
        // so they are in place before the editor opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_image_compress", "PNG").putString("pref_image_size", "original").commit();
        MainActivity editor = openEditor();
        View image = imageOf(editor);
        addTextAndSave(editor);
        Bitmap original = BitmapFactory.decodeFile(savedCards()[0].getPath());
        // Original keeps the picture view's own size, with no scaling.
        assertEquals(image.getWidth(), original.getWidth());
        assertEquals(image.getHeight(), original.getHeight());
        // Removed so that savedCards()[0] below can only be the medium card.
        savedCards()[0].delete();

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_image_size", "medium").commit();
        editor = openEditor();
        View layout = editor.findViewById(R.id.dp_main_layout);
        addTextAndSave(editor);
        Bitmap medium = BitmapFactory.decodeFile(savedCards()[0].getPath());
        // Medium follows the whole layout's size, not the picture view's.
        assertEquals(layout.getWidth(), medium.getWidth());
        assertEquals(layout.getHeight(), medium.getHeight());
    }

    @Test
    public void saveWithoutMountedStorageSaysSoAndWritesNothing() throws Exception {
        MainActivity editor = openEditor();
        // Unmounted only after the editor has loaded, so only the save step sees missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        editor.findViewById(R.id.addText).performClick();
        editor.findViewById(R.id.saveImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.media_not_mounted),
                ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, savedCards().length);
        // A failed save neither writes a file nor starts the gallery.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    /** A preview, then a text added and saved: the saved card is rendered anew, with the text. */
    @Test
    public void aTextAddedAfterAPreviewIsOnTheSavedCard() throws Exception {
        // The user's own picture here, loaded by path through the start extra instead of the theme
        // list.
        String own = EditorTest.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/own.png"), Color.YELLOW);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("image_path_from_start", own)).setup().get();
        waitFor(() -> loaded((ImageView) imageOf(editor)) != null);
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_preview, 0);
        Intent[] preview = new Intent[1];
        waitFor(() -> (preview[0] = shadowOf(editor).getNextStartedActivity()) != null);
        // The preview intent carries the rendered file as a URI string in uriimage; that rendering
        // is decoded before the text is added.
        Bitmap rendered = BitmapFactory.decodeFile(Uri.parse(preview[0].getStringExtra("uriimage")).getPath());
        addTextAndSave(editor);
        // If the save reused that earlier rendering, the added text would be missing and these
        // bitmaps would match.
        assertFalse(BitmapFactory.decodeFile(savedCards()[0].getPath()).sameAs(rendered));
    }

    /** Saving a card whose picked picture could not be read ends in an error, not in endless processing. */
    @Test
    public void saveOfACardWhosePictureCouldNotBeReadSaysSo() throws Exception {
        MainActivity editor = openEditor();
        // An empty file, so the picked picture can't be decoded.
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.png");
        broken.getParentFile().mkdirs();
        broken.createNewFile();
        // The gallery provider registered below under the media authority is pointed at the broken
        // file, so the content URI in the pick result resolves to it.
        EditorTest.GalleryProvider.path = broken.getPath();
        Robolectric.setupContentProvider(EditorTest.GalleryProvider.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.button_add_image_phone).performClick();
        // Answers the pick request with a successful result, as the phone's image picker would.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Waits for the picture view to shrink to zero width, which is how the screen ends up when
        // the picked picture fails to load.
        waitFor(() -> imageOf(editor).getWidth() == 0);
        editor.findViewById(R.id.saveImage).performClick();
        // The error dialog shows asynchronously, so wait for it rather than idling once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(editor.getString(R.string.error_processing),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** With no cards folder yet, the preview still shows the card it is given, and its back closes it. */
    @Test
    public void previewWithNoCardsFolderShowsTheCardAndBackCloses() throws Exception {
        // Written to the cache directory only; the cards folder is never created in this test.
        String rendered = EditorTest.writePicture(new File(app.getCacheDir(), "Temp.png"), Color.RED);
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, new Intent(app, PreviewImageActivity.class)
                .putExtra("uriimage", Uri.fromFile(new File(rendered)).toString())).setup().get();
        waitFor(() -> loaded(preview.findViewById(R.id.imageView)) != null);
        // Sampling a pixel at (5, 5) confirms the shown bitmap is the given red picture.
        assertEquals(Color.RED, loaded(preview.findViewById(R.id.imageView)).getPixel(5, 5));
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withNoSavedCardsTheGalleryAndSliderSaySo() {
        // With no cards folder at all, both screens show the same toast and get no adapter.
        GalleryActivity gallery = openGalleryFromHome();
        assertEquals("You don't have any pictures.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((GridView) gallery.findViewById(R.id.gallery_grid_view)).getAdapter());
        // Cleared so the slider's toast is checked on its own, not the gallery's.
        ShadowToast.reset();
        Intent intent = new Intent(app, SliderActivity.class).putExtra("activity", "gallery");
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, intent).setup().get();
        assertEquals("You don't have any pictures.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ViewPager) slider.findViewById(R.id.slider_pager)).getAdapter());
    }

    @Test
    public void sliderShareWithAnEmptyFolderSaysSo() {
        // The folder exists but holds no files, unlike the test above where it is absent.
        folder.mkdirs();
        Intent intent = new Intent(app, SliderActivity.class).putExtra("activity", "gallery");
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, intent).setup().get();
        slider.findViewById(R.id.slider_btn_share).performClick();
        assertEquals("You don't have any pictures.", ShadowToast.getTextOfLatestToast());
        // No share intent starts when there is nothing to share.
        assertEquals(null, shadowOf(slider).getNextStartedActivity());
    }

    /** Taps the preference with that key and picks the entry with that label from its list. */
    private static void choose(SettingActivity settings, String key, String entry) {
        // The settings fragment is hosted directly in the activity's content view.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference preference = fragment.findPreference(key);
        RecyclerView list = fragment.getListView();
        // Only rows on screen are children; the preference's row is found by its title text and
        // clicked to open its list dialog.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, preference.getTitle().toString())) {
                row.performClick();
            }
        }
        // Idling lets the click show the dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The entry label's position among the entries is the dialog item to click; the assert
        // then confirms the preference took that entry.
        int index = Arrays.asList(preference.getEntries()).indexOf(entry);
        dialog.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry, preference.getEntry());
    }

    /**
     * Searches the view tree depth first; contentEquals compares characters, so styled text with
     * the same letters still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Writes a small card under the name a save gives it. */
    private File card(String time, int color) throws Exception {
        // Makes the folder when missing, so any test can write cards first.
        folder.mkdirs();
        File file = new File(folder, "Picture_" + time + ".png");
        // A 40 by 60 bitmap in one solid colour, so each card is easy to tell apart and quick to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as PNG at full quality; the try block closes the stream before the file is
            // read back.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private GalleryActivity openGalleryFromHome() {
        // These extras open the gallery as from the home screen, whose back, unlike after a save,
        // just finishes it.
        Intent intent = new Intent(app, GalleryActivity.class)
                .putExtra("gallery_from_start", true).putExtra("activity", "main");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Idles so list loading and any toast posted during creation have run.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void galleryListsTheSavedCardsNewestFirstAndBackCloses() throws Exception {
        card("2026-01-02 10-00-00", Color.RED);
        card("2026-03-04 09-30-00", Color.GREEN);
        card("2025-12-31 23-59-59", Color.BLUE);
        GalleryActivity gallery = openGalleryFromHome();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // All three cells are laid out, so getChildAt can reach each position.
        assertEquals(3, grid.getChildCount());
        // Cards are written red, green, blue, but expected in green, red, blue order, which
        // follows the timestamps in the names from newest down, not the write order.
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("Picture_2026-03-04 09-30-00.png"));
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("Picture_2026-01-02 10-00-00.png"));
        assertTrue(((String) grid.getAdapter().getItem(2)).endsWith("Picture_2025-12-31 23-59-59.png"));

        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    /** Long-presses the cell at that position and taps the context menu entry at index. */
    private static void longPressAndPick(GridView grid, int position, int index) {
        // Long-press opens a context menu whose first entry is Delete; the share test picks index
        // 1.
        grid.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesTheCardFileAndItsCell() throws Exception {
        File older = card("2026-01-02 10-00-00", Color.RED);
        File newer = card("2026-03-04 09-30-00", Color.GREEN);
        GalleryActivity gallery = openGalleryFromHome();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // Position 0 is the newer card, since the grid lists newest first.
        longPressAndPick(grid, 0, 0);

        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The media store received exactly one delete, whose selection argument is the removed
        // card's path.
        assertEquals(Arrays.asList(newer.getPath()), mediaStore.deleted);
        // The list refresh is posted, so idle again before checking the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith(older.getName()));
    }

    @Test
    public void aDeleteThatFailsKeepsTheCellsOnTheirCards() throws Exception {
        File older = card("2026-01-02 10-00-00", Color.RED);
        File newer = card("2026-03-04 09-30-00", Color.GREEN);
        GalleryActivity gallery = openGalleryFromHome();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // The newer card's file is gone before Delete is chosen, so removing it fails.
        newer.delete();
        longPressAndPick(grid, 0, 0);
        // Removing a missing file fails, and the gallery says so with a toast.
        assertEquals("Remove unsuccessful.", ShadowToast.getTextOfLatestToast());

        // After the failed delete, cell 1 must still map to the older card, not have shifted onto
        // another file.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // A cell tap records its card as a file URI in the app object.
        assertEquals("file://" + older.getPath(), app.getGalleryPicturePath());
    }

    @Test
    public void shareSendsAContentUriOfTheCard() throws Exception {
        card("2026-01-02 10-00-00", Color.RED);
        File newer = card("2026-03-04 09-30-00", Color.GREEN);
        GalleryActivity gallery = openGalleryFromHome();
        longPressAndPick(gallery.findViewById(R.id.gallery_grid_view), 0, 1);

        assertSharesContentUriOf(shadowOf(gallery).getNextStartedActivity(), newer);
    }

    /**
     * Checks a share intent: ACTION_SEND with a content URI from the app's own provider authority,
     * whose path ends with the card's file name.
     */
    private void assertSharesContentUriOf(Intent send, File card) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith(card.getName()));
    }

    @Test
    public void sliderOpensAtTheTappedCardAndSharesIt() throws Exception {
        card("2026-01-02 10-00-00", Color.RED);
        File middle = card("2026-02-02 10-00-00", Color.GREEN);
        card("2026-03-04 09-30-00", Color.BLUE);
        GalleryActivity gallery = openGalleryFromHome();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // The middle card sits at position 1 in newest-first order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent slide = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("file://" + middle.getPath(), app.getGalleryPicturePath());

        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, slide).setup().get();
        ViewPager pager = slider.findViewById(R.id.slider_pager);
        // The slider opens on the same index that was tapped in the grid.
        assertEquals(1, pager.getCurrentItem());
        slider.findViewById(R.id.slider_btn_share).performClick();
        assertSharesContentUriOf(shadowOf(slider).getNextStartedActivity(), middle);

        // The slider's own back button finishes it.
        slider.findViewById(R.id.slider_btn_back).performClick();
        assertTrue(slider.isFinishing());
    }

    @Test
    public void previewFromTheEditorsMenuShowsTheRenderedCardWithItsText() throws Exception {
        // The editing menu shows once the user's own picture is loaded.
        app.setSelectedPictureFromFragment(false);
        // Portrait mode with the user's picture, not a theme, so the editing menu appears once
        // that picture is loaded.
        app.setSelectedModeLandscape(false);
        Intent own = new Intent(app, MainActivity.class).putExtra("image_path_from_start", card("own", Color.YELLOW).getPath());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, own).setup().get();
        ViewGroup card = editor.findViewById(R.id.dp_main_layout);
        // Here the picture is the layout's last child, so wait on that one.
        waitFor(() -> loaded((ImageView) card.getChildAt(card.getChildCount() - 1)) != null);
        editor.findViewById(R.id.addText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_preview, 0);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(PreviewImageActivity.class.getName(), started[0].getComponent().getClassName());
        Bitmap rendered = BitmapFactory.decodeFile(Uri.parse(started[0].getStringExtra("uriimage")).getPath());
        // The black text is on the rendered card.
        boolean text = false;
        // Scans every second pixel inside the central 90%: for a 400-pixel-tall render, rows 20 up
        // to 379. Red plus green below 60 marks a dark text pixel; the yellow picture has both
        // high.
        for (int y = rendered.getHeight() / 20; y < rendered.getHeight() * 19 / 20; y += 2)
            for (int x = rendered.getWidth() / 20; x < rendered.getWidth() * 19 / 20; x += 2)
                text |= Color.red(rendered.getPixel(x, y)) + Color.green(rendered.getPixel(x, y)) < 60;
        assertTrue(text);

        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, started[0]).setup().get();
        ImageView image = preview.findViewById(R.id.imageView);
        waitFor(() -> loaded(image) != null);
        Bitmap shown = loaded(image);
        // Glide may downscale the shown bitmap, so only the aspect ratio is compared, within 0.02:
        // 400 by 600 gives 0.667 for both.
        assertEquals(rendered.getWidth() / (float) rendered.getHeight(), shown.getWidth() / (float) shown.getHeight(), 0.02f);
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
        // Unlike a save, previewing leaves the editor open underneath.
        assertFalse(editor.isFinishing());
    }
}
