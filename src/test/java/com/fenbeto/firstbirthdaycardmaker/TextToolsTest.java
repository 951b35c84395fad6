/*
 * Robolectric tests that drive the card editor (MainActivity) through each text tool page
 * (DetailActivity) and check that the chosen settings reach the card. Setup grants storage
 * permissions, makes the Global choices, registers MediaStoreStandIn, builds the editor and adds a
 * text. Each test follows the same order: open a page by tapping a toolbox row, a button or a menu
 * item; wait with waitForPage for the started intent; build DetailActivity from that intent with
 * open; act on the page; feed its result back to the editor with handBack. The test then checks
 * the card's TextViewCustom, the DragRelativeLayout bundle or the card bitmap. The field main is
 * shared by every helper and is replaced only by the tap-to-rotate test.
 */
package com.fenbeto.firstbirthdaycardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbeto.firstbirthdaycardmaker.model.FontViewItem;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.DetailActivity;
import com.fenbeto.firstbirthdaycardmaker.ui.Activity.MainActivity;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.AppConstants;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.DragRelativeLayout;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.Global;
import com.fenbeto.firstbirthdaycardmaker.utilAndHelper.TextViewCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import java.io.FileOutputStream;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.io.InputStream;
import java.nio.file.Files;

/** The text tools: from the editor's text through DetailActivity's pages and back onto the card. */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {

    /**
     * The editor under test: built in setup and rebuilt with an own picture in the tap-to-rotate
     * test. Every helper reads it, so a rebuild redirects them all.
     */
    private MainActivity main;

    /**
     * The device's media store, holding no pictures: Robolectric's own refuses the delete the
     * editor makes (a path match on the collection) when it matches nothing.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every call answers empty: a null cursor, no inserted row, and zero rows deleted or
         * updated.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * Zero rows deleted is an ordinary result, so the editor's delete goes through even when
         * nothing matches.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void openEditorWithAText() {
        Global app = (Global) RuntimeEnvironment.getApplication();
        // Granted on the application's shadow before the editor is built, so the permissions
        // already hold when the editor is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // The Global choices are set before buildActivity, so the editor finds them when it is
        // created: picture from fragment, portrait item 1, landscape off.
        app.setSelectedPictureFromFragment(true);
        app.setSelected_img_id(AppConstants.PORTRAIT_LIST_ITEMS[1]);
        app.setSelectedModeLandscape(false);
        // Registered before the editor is built, so every MediaStore call the editor makes reaches
        // this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Adds a text to the card; the idle that follows runs the posted work so that cardText
        // finds textSet.
        main.findViewById(R.id.addText).performClick();
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper; helpers call it after each action so
        // posted work lands before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextViewCustom cardText() {
        return main.findViewById(R.id.textSet);
    }

    /** Taps the toolbox row and waits for the card to be saved and the page to be started. */
    private Intent tapTool(int position) throws InterruptedException {
        // The row is scrolled into view first. findViewHolderForAdapterPosition returns null for
        // an unbound row, and the .itemView that follows would then throw.
        RecyclerView list = main.findViewById(R.id.list_toolbox);
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row, in the list's own coordinates, since the events are dispatched to
        // the list and not to the row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the same point, passed through the list's touch handling
        // as a tap would be, instead of calling performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        return waitForPage();
    }

    private Intent waitForPage() throws InterruptedException {
        Intent started = null;
        // Polls up to 200 times with a 50 ms sleep, about ten seconds in all. The sleep lets other
        // threads finish before the next idle delivers their posted work; no page by then fails
        // assertNotNull.
        for (int i = 0; i < 200 && started == null; i++) {
            idle();
            started = shadowOf(main).getNextStartedActivity();
            if (started == null) Thread.sleep(50);
        }
        assertNotNull(started);
        // Only DetailActivity pages are expected; any other started activity fails here.
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private DetailActivity open(Intent started) {
        // The page is built from the very intent the editor started, so its extras, such as
        // pageStatus or an added path, reach it; setup runs it through create, start and resume.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        idle();
        return detail;
    }

    private void handBack(Intent started, DetailActivity detail) {
        // The page must have closed itself. Its result code and intent are then given to the
        // editor as the answer to the started intent, and without this the editor never sees the
        // change.
        assertTrue(detail.isFinishing());
        ShadowActivity page = shadowOf(detail);
        shadowOf(main).receiveResult(started, page.getResultCode(), page.getResultIntent());
        idle();
    }

    /** Clicks the toolbar menu item as a tap on it would. */
    private static void clickMenu(DetailActivity detail, int id) {
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item has that id, so a missing menu item
        // fails the assertion instead of passing silently.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private static void setBar(DetailActivity detail, int id, int progress) {
        SeekBar bar = detail.findViewById(id);
        // setProgress calls the bar's change listener but not onStopTrackingTouch; the rotate test
        // calls that by hand.
        bar.setProgress(progress);
    }

    /** Taps the colour button with the given name in the page's row of colours. */
    private static void pickColour(DetailActivity detail, String name) {
        LinearLayout colours = detail.findViewById(R.id.color_list);
        // Matches the button text exactly and taps only the first match. Every child is cast to
        // Button, so any other kind of child throws ClassCastException.
        for (int i = 0; i < colours.getChildCount(); i++) {
            Button button = (Button) colours.getChildAt(i);
            if (button.getText().toString().equals(name)) {
                button.performClick();
                return;
            }
        }
        // Reached only when no button carries the name.
        throw new AssertionError("no colour " + name);
    }

    /** Draws the finishing page, as its closing animation does. */
    private static void drawClosing(DetailActivity detail) {
        View page = detail.getWindow().getDecorView();
        // Draws into an offscreen ARGB_8888 bitmap of the decor view's size; createBitmap throws
        // if the view has zero width or height.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private Bundle cardProperties() {
        // The settings bundle kept by the text's DragRelativeLayout; the tests read its
        // "typeface", "size" and "stroke" entries.
        return ((DragRelativeLayout) main.findViewById(R.id.backgroundFrameText)).getBundleLayout();
    }

    @Test
    public void editTextPutsTheNewWordsOnTheCard() throws Exception {
        main.findViewById(R.id.fab_edit).performClick();
        Intent started = waitForPage();
        // The edit button opens the Add Text page; its field starts with the card's current text.
        assertEquals("Add Text", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        EditText field = detail.findViewById(R.id.text_input);
        assertEquals(cardText().getText().toString(), field.getText().toString());
        field.setText("Ella is one");
        // The page's sample follows the field as it is typed into.
        assertEquals("Ella is one", ((TextView) detail.findViewById(R.id.textSampleMiddle)).getText().toString());
        clickMenu(detail, R.id.doneAdd);
        handBack(started, detail);
        assertEquals("Ella is one", cardText().getText().toString());
    }

    @Test
    public void fontFromTheAssetsIsSetOnTheCard() throws Exception {
        Typeface before = cardText().getTypeface();
        Intent started = tapTool(0);
        assertEquals("Font", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        ListView fonts = detail.findViewById(R.id.list_font);
        // Exactly two asset fonts are listed, DejaVuSansMono.ttf first.
        assertEquals(2, fonts.getAdapter().getCount());
        assertEquals("DejaVuSansMono.ttf", ((FontViewItem) fonts.getAdapter().getItem(0)).getFont());
        shadowOf(fonts).performItemClick(0);
        detail.findViewById(R.id.check_action).performClick();
        // The result is read from the page itself, before handBack hands it to the editor.
        Bundle font = shadowOf(detail).getResultIntent().getBundleExtra("text");
        // An asset font is returned as a path under "fonts/" together with STATUS_ASSETS.
        assertEquals("fonts/DejaVuSansMono.ttf", font.getString("fontpath"));
        assertEquals(AppConstants.STATUS_ASSETS, font.getString("fontstatus"));
        handBack(started, detail);
        // assertNotSame shows the card now holds a different Typeface object.
        assertNotSame(before, cardText().getTypeface());
        assertEquals("fonts/DejaVuSansMono.ttf", cardProperties().getBundle("typeface").getString("fontpath"));
    }

    @Test
    public void fontFileFromStorageIsListedAndSetOnTheCard() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "First Birthday Card Maker/Fonts");
        // mkdirs returns true only when the folder did not exist before, so the test starts from
        // an empty folder.
        assertTrue(folder.mkdirs());
        File font = new File(folder, "Mine.ttf");
        try (InputStream in = main.getAssets().open("fonts/DejaVuSerif.ttf")) {
            Files.copy(in, font.toPath());
        }
        // A file that is not a font sits beside the font; the count of 1 below shows the list
        // holds only the .ttf.
        Files.write(new File(folder, "notes.txt").toPath(), "not a font".getBytes());
        Typeface before = cardText().getTypeface();

        Intent started = tapTool(0);
        DetailActivity detail = open(started);
        ListView myFonts = detail.findViewById(R.id.list_my_font);
        assertEquals(1, myFonts.getAdapter().getCount());
        shadowOf(myFonts).performItemClick(0);
        detail.findViewById(R.id.check_action).performClick();
        Bundle result = shadowOf(detail).getResultIntent().getBundleExtra("text");
        // A stored font is returned as its full file path, with STATUS_SDCARD instead of
        // STATUS_ASSETS.
        assertEquals(font.getPath(), result.getString("fontpath"));
        assertEquals(AppConstants.STATUS_SDCARD, result.getString("fontstatus"));
        handBack(started, detail);
        assertNotSame(before, cardText().getTypeface());
    }

    @Test
    public void sizeBarSetsTheTextSize() throws Exception {
        Intent started = tapTool(1);
        assertEquals("Size", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        setBar(detail, R.id.seekbarSizeFont, 48);
        assertEquals("48", ((TextView) detail.findViewById(R.id.text_size_rotate_and_size)).getText().toString());
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        // The bar value is taken as sp: the card's pixel size is 48 sp converted with the display
        // metrics, while the bundle keeps the raw 48.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48, main.getResources().getDisplayMetrics());
        assertEquals(px, cardText().getTextSize(), 0.01f);
        assertEquals(48, cardProperties().getInt("size"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alignCentresTheText() throws Exception {
        // NATIVE graphics mode lets drawClosing paint real pixels.
        Intent started = tapTool(2);
        assertEquals("Align", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        detail.findViewById(R.id.action_middle).performClick();
        detail.findViewById(R.id.check_action).performClick();
        drawClosing(detail);
        handBack(started, detail);
        // The middle action gives the card text Gravity.CENTER.
        assertEquals(Gravity.CENTER, cardText().getGravity());

        // A picture that does not decode leaves the page without a backdrop; cancel still closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        // The path extra names a file that does not exist under external storage.
        detail = open(tapTool(2).putExtra("path", new File(Environment.getExternalStorageDirectory(), "gone.png").getPath()));
        detail.findViewById(R.id.cancel_action).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void colourPickedIsTheTextColourAndLaterPagesPreviewIt() throws Exception {
        Intent started = tapTool(3);
        assertEquals("Color", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        pickColour(detail, "Red");
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        // Red is 0xFFE53935 as a text colour.
        assertEquals(0xFFE53935, cardText().getCurrentTextColor());

        // The next page shows the text with the colour the card now has.
        Intent next = tapTool(1);
        DetailActivity size = open(next);
        // The Size page opened next shows its sample in that same red.
        assertEquals(0xFFE53935, ((TextView) size.findViewById(R.id.textSampleMiddle)).getCurrentTextColor());
    }

    @Test
    public void shadowOffsetsRadiusAndColourGoOntoTheText() throws Exception {
        Intent started = tapTool(4);
        assertEquals("Shadow", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        // Bars at 15, 7 and 6 end as dx 5, dy -3 and radius 6, so each offset is the progress
        // minus 10 (15-10=5, 7-10=-3) while the radius is taken as it is.
        setBar(detail, R.id.seekbar_posx, 15);
        setBar(detail, R.id.seekbar_posy, 7);
        setBar(detail, R.id.seekbar_radius, 6);
        pickColour(detail, "Blue");
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        TextViewCustom text = cardText();
        assertEquals(5f, text.getShadowDx(), 0f);
        assertEquals(-3f, text.getShadowDy(), 0f);
        assertEquals(6f, text.getShadowRadius(), 0f);
        // Blue is 0xFF1E88E5 as the shadow colour.
        assertEquals(0xFF1E88E5, text.getShadowColor());
    }

    @Test
    public void rotateTurnsTheTextItemAndAnUntouchedBarKeepsItsAngle() throws Exception {
        Intent started = tapTool(5);
        assertEquals("Rotate", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        SeekBar bar = detail.findViewById(R.id.seekbarSizeFont);
        bar.setProgress(90);
        // Called by hand because setProgress alone does not call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        // The rotation lands on the text's grandparent view, not on the TextViewCustom itself.
        View item = (View) cardText().getParent().getParent();
        assertEquals(90f, item.getRotation(), 0f);

        // Opened again, the page shows the angle; the check mark with the bar untouched keeps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        started = tapTool(5);
        detail = open(started);
        // The same bar's label shows the angle with a degree sign on this page, where it shows a
        // bare number on the Size page.
        assertEquals("90°", ((TextView) detail.findViewById(R.id.text_size_rotate_and_size)).getText().toString());
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        assertEquals(90f, item.getRotation(), 0f);

        // Released at the bar's end, the page applies the 360 it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started = tapTool(5);
        detail = open(started);
        bar = detail.findViewById(R.id.seekbarSizeFont);
        bar.setProgress(360);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        // 360 is kept as 360 on the item, not folded to 0.
        assertEquals(360f, item.getRotation(), 0f);
    }

    @Test
    public void strokeWidthAndColourAreKeptForTheText() throws Exception {
        Intent started = tapTool(6);
        assertEquals("Stroke", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        setBar(detail, R.id.seekbar_stroke, 4);
        pickColour(detail, "Green");
        detail.findViewById(R.id.check_action).performClick();
        handBack(started, detail);
        Bundle stroke = cardProperties().getBundle("stroke");
        // Stroke width 4 and green 0xFF43A047 are stored in the "stroke" bundle on the card.
        assertEquals(4, stroke.getInt("stroke"));
        assertEquals(0xFF43A047, stroke.getInt("color"));
    }

    @Test
    public void quotePickedFromTheListBecomesTheText() throws Exception {
        Intent started = tapTool(7);
        assertEquals("Quotes", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        // The quotes list lives in a dialog the page shows, found as the latest dialog. The quote
        // text is read before the click so it can be compared afterwards.
        ListView quotes = ShadowDialog.getLatestDialog().findViewById(R.id.list_of_elements);
        String quote = (String) quotes.getAdapter().getItem(2);
        shadowOf(quotes).performItemClick(2);
        // Lets the click's posted work put the quote on the page before Done is pressed.
        idle();
        clickMenu(detail, R.id.doneAdd);
        handBack(started, detail);
        assertEquals(quote, cardText().getText().toString());
    }

    /** The colour at (x, y) as fractions of the bitmap's width and height. */
    private static int at(Bitmap bitmap, float x, float y) {
        // Fractions are scaled and truncated: on a 40×20 bitmap, (0.25, 0.5) reads pixel (10, 10).
        // A fraction of 1 would fall outside the bitmap and throw.
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    /** Opens Tap To Rotate from the editor's menu, taps its preview, presses Done, hands the angle back. */
    private Bitmap tapToRotate(int taps, boolean openedTall) throws Exception {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rotate, 0);
        // The menu item starts the page on its own, so the test waits for it with waitForPage; no
        // toolbox tap is needed.
        Intent started = waitForPage();
        assertEquals("Tap To Rotate", started.getStringExtra("pageStatus"));
        DetailActivity detail = open(started);
        ImageView preview = detail.findViewById(R.id.imageView);
        Drawable opened = preview.getDrawable();
        // openedTall states whether the preview is narrower than it is tall when the page opens.
        assertEquals(openedTall, opened.getIntrinsicWidth() < opened.getIntrinsicHeight());
        for (int i = 0; i < taps; i++) {
            preview.performClick();
        }
        clickMenu(detail, R.id.doneAdd);
        // Done closes the page with result code 8.
        assertEquals(8, shadowOf(detail).getResultCode());
        drawClosing(detail);
        handBack(started, detail);
        ViewGroup card = main.findViewById(R.id.dp_main_layout);
        // The card picture is the last child of dp_main_layout; its drawable must be a
        // BitmapDrawable here, or the cast throws.
        return ((BitmapDrawable) ((ImageView) card.getChildAt(card.getChildCount() - 1)).getDrawable()).getBitmap();
    }

    /**
     * The colour for the picture's right half, checked by value after each turn.
     */
    private static final int TEAL = 0xff008080;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapToRotateTurnsTheCardAsThePreviewShowedEachRound() throws Exception {
        // The editor's Rotate item shows once an own picture is loaded: left half magenta, right teal.
        Bitmap own = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // 40×20: magenta everywhere, then teal over x 20 to 40, so the left half is magenta and
        // the right half teal.
        own.eraseColor(Color.MAGENTA);
        Paint teal = new Paint();
        teal.setColor(TEAL);
        new Canvas(own).drawRect(20, 0, 40, 20, teal);
        File picture = new File(Environment.getExternalStorageDirectory(), "own.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            own.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((Global) main.getApplication()).setSelectedPictureFromFragment(false);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("image_path_from_start", picture.getPath())).setup().get();
        ViewGroup card = main.findViewById(R.id.dp_main_layout);
        ImageView image = (ImageView) card.getChildAt(card.getChildCount() - 1);
        // Polls up to 200 times, 50 ms apart, until Glide has put a GlideDrawable on the card.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof GlideDrawable); i++) {
            Thread.sleep(50);
            idle();
        }

        // One tap: a quarter clockwise, the left half on top.
        Bitmap turned = tapToRotate(1, false);
        // After a quarter turn clockwise the 40×20 picture stands 20×40. The left half is now on
        // top: magenta at a quarter of the height, teal at three quarters.
        assertTrue(turned.getWidth() < turned.getHeight());
        assertEquals(Color.MAGENTA, at(turned, 0.5f, 0.25f));
        assertEquals(TEAL, at(turned, 0.5f, 0.75f));
        // The page opens at that quarter; one more tap turns the card upside down.
        turned = tapToRotate(1, true);
        // Half a turn in all: wide again, with teal on the left and magenta on the right.
        assertTrue(turned.getWidth() > turned.getHeight());
        assertEquals(TEAL, at(turned, 0.25f, 0.5f));
        assertEquals(Color.MAGENTA, at(turned, 0.75f, 0.5f));
        // Two more taps make a whole turn, where the page shows its own picture: the card is as it was.
        turned = tapToRotate(2, false);
        // Four quarters make a whole turn, so magenta is back on the left.
        assertEquals(Color.MAGENTA, at(turned, 0.25f, 0.5f));
    }

    @Test
    public void cancelLeavesTheTextAsItWas() throws Exception {
        Typeface typeface = cardText().getTypeface();
        Intent started = tapTool(0);
        DetailActivity detail = open(started);
        // A font other than the current one is chosen, and then cancelled.
        shadowOf((ListView) detail.findViewById(R.id.list_font)).performItemClick(1);
        detail.findViewById(R.id.cancel_action).performClick();
        handBack(started, detail);
        // assertSame shows the very same Typeface object is kept.
        assertSame(typeface, cardText().getTypeface());

        int colour = cardText().getCurrentTextColor();
        started = tapTool(3);
        detail = open(started);
        pickColour(detail, "Red");
        detail.findViewById(R.id.cancel_action).performClick();
        handBack(started, detail);
        // The red picked before cancel never reaches the card.
        assertEquals(colour, cardText().getCurrentTextColor());
    }
}
