/*
 * Robolectric tests of the Image_Detail screen. Each test opens the screen through Start.open on a
 * picture served by the local AppServer, then drives it through tab bar clicks, dialog buttons,
 * synthetic touch events, menu items and activity results. The tests then check the views, the
 * shared preferences, toasts, files in external storage, the wallpaper shadow and the popularity
 * the server recorded. The press and click helpers idle the main looper after each click, so work
 * the click posted has run before the next assertion. State outside one activity is shared between
 * tests: Start.server and its popularity map, and the files under external storage.
 */
package com.ralrafen.christmasapp.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrafen.christmasapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {
    // the tab bar's buttons: left, main positions 0 to 4, right
    static final int LEFT = 0, EDIT = 1, FONTS = 2, COLOUR = 4, WALLPAPER = 5, RIGHT = 6;
    /**
     * An opaque ARGB colour with green 0x80 and no red or blue, which assertPicture expects at the
     * centre pixel of every saved or wallpaper picture.
     */
    static final int TREE_GREEN = 0xff008000;

    /**
     * Finds the tab bar by id and clicks its child at the given index, so the constants above must
     * match the child order.
     */
    static void press(Image_Detail activity, int button) {
        ((ViewGroup) activity.findViewById(R.id.foldingTabBarView)).getChildAt(button).performClick();
        // Runs whatever the click posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void click(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses EDIT, types into the dialog that opened and clicks the button named by a
     * DialogInterface constant; the latest dialog must be a support AlertDialog holding
     * R.id.add_text_on_image, or the cast or lookup fails.
     */
    static void writeText(Image_Detail activity, String text, int button) {
        press(activity, EDIT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_text_on_image)).setText(text);
        click(dialog.getButton(button));
    }

    /**
     * A saved or wallpaper picture is expected to have the size of the fullimg view, not the
     * 200x150 size of the served file; it is returned so the caller can compare it with a later
     * one.
     */
    static Bitmap assertPicture(Bitmap picture, Image_Detail activity) {
        assertEquals(activity.fullimg.getWidth(), picture.getWidth());
        assertEquals(activity.fullimg.getHeight(), picture.getHeight());
        assertEquals(TREE_GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        return picture;
    }

    @Test
    public void opensTheServedPicture() throws Exception {
        // Start.open only returns once the loading view is gone or its wait runs out.
        Image_Detail activity = Start.open("christmas.png");
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, activity.lod.getVisibility());
        Bitmap picture = ((BitmapDrawable) activity.fullimg.getDrawable()).getBitmap();
        assertEquals(200, picture.getWidth());
        assertEquals(150, picture.getHeight());
    }

    @Test
    public void keepsLoadingWhenTheServerHasNoSuchPicture() throws Exception {
        // The server answers 404 for a missing file, so Start.open waits out its whole loop of 100
        // × 50 ms sleeps, about 5 s, before this test can assert.
        Image_Detail activity = Start.open("no_such_picture.png");
        assertEquals(View.VISIBLE, activity.lod.getVisibility());
        assertNull(activity.fullimg.getDrawable());
    }

    @Test
    public void writesTheGreetingUnlessBlankOrCancelled() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        writeText(activity, "Merry Christmas", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Merry Christmas", activity.img_text.getText().toString());
        // Neither a blank greeting confirmed with OK nor "Noel" dismissed with cancel may replace
        // the text, which the next assertion checks.
        writeText(activity, "", DialogInterface.BUTTON_POSITIVE);
        writeText(activity, "Noel", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Merry Christmas", activity.img_text.getText().toString());
    }

    @Test
    public void choosesAFontThatTheNextLaunchKeeps() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        // The width of a fixed string stands in for the typeface, since a different font measures
        // differently.
        float before = activity.img_text.getPaint().measureText("Merry Christmas");
        press(activity, FONTS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup samples = dialog.findViewById(R.id.fontbg_lay);
        List<Bitmap> drawn = new ArrayList<>();
        // Each sample is rendered to its drawing cache and compared with every earlier one, so no
        // two of the 11 samples may look alike.
        for (int i = 0; i < samples.getChildCount(); i++) {
            View sample = samples.getChildAt(i);
            sample.buildDrawingCache();
            for (Bitmap other : drawn) {
                assertFalse(other.sameAs(sample.getDrawingCache()));
            }
            drawn.add(sample.getDrawingCache());
        }
        assertEquals(11, drawn.size());
        // The ninth sample (index 8) is expected to store the green avocado font under "font" in
        // "myPref".
        samples.getChildAt(8).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fonts/green avocado.ttf", activity.getSharedPreferences("myPref", Activity.MODE_PRIVATE).getString("font", ""));
        float chosen = activity.img_text.getPaint().measureText("Merry Christmas");
        assertTrue(chosen != before);
        // A fresh launch must read the stored font back and measure exactly the same width, with a
        // delta of 0.
        assertEquals(chosen, Start.open("christmas.png").img_text.getPaint().measureText("Merry Christmas"), 0);
    }

    @Test
    public void picksTheTextColourAndOpensOnIt() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        press(activity, COLOUR);
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A single ACTION_DOWN on the hue bar is all the picker gets before OK is pressed.
        hue.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {1, hue.getHeight() / 2f})); // from yellow to cyan
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Color.CYAN, activity.img_text.getCurrentTextColor());

        press(activity, COLOUR);
        picker = ShadowAlertDialog.getLatestAlertDialog();
        // When the picker is reopened, its old-colour swatch must show the colour chosen before,
        // so the screen passes its current text colour to the picker.
        assertEquals(Color.CYAN, ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_oldColor).getBackground()).getColor());
        click(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Cancel is expected to show a "cancel" toast and leave the colour unchanged.
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.CYAN, activity.img_text.getCurrentTextColor());
    }

    /**
     * Builds one MotionEvent with a pointer per {x, y} pair, with pointer ids 0, 1 and so on, down
     * and event time both now, from a touchscreen source; the remaining arguments are meta state
     * 0, button state 0, precision 1 by 1, device 0, edge flags 0 and flags 0.
     */
    static MotionEvent touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void dragsTheTextByTheFingersTravel() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        // Writing a greeting first gives the text view some content to grab.
        writeText(activity, "Noel", DialogInterface.BUTTON_POSITIVE);
        int[] at = new int[2];
        activity.img_text.getLocationInWindow(at);
        // The finger goes down 10 px inside the text and moves by (15, 20), so the text, starting
        // at (0, 0) in its parent, must end at (15, 20) and the screen must keep that in its
        // static last-position fields.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {at[0] + 10, at[1] + 10}));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {at[0] + 25, at[1] + 30}));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[] {at[0] + 25, at[1] + 30}));
        assertEquals(15, activity.img_text.getX(), 0);
        assertEquals(20, activity.img_text.getY(), 0);
        assertEquals(15, Image_Detail.lastTextViewPosionX);
        assertEquals(20, Image_Detail.lastTextViewPosionY);
    }

    @Test
    public void pinchScalesTheTextSize() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        float size = activity.img_text.getTextSize();
        float y = 300;
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {60, y}));
        // POINTER_DOWN (5) combined with index 1 shifted by 8 gives 0x105, which tells the screen
        // that the second finger, at 260, has just touched down.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, new float[] {60, y}, new float[] {260, y}));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {40, y}, new float[] {280, y}));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {28, y}, new float[] {292, y}));
        // The fingers are 200 px apart at the second touch, then 240 and 264 px apart after the
        // two moves; the assertion requires a scale of 264 / 240 = 1.1, taken between the moves,
        // whereas measuring from the 200 px at touch-down would give 1.32.
        assertEquals(size * 264 / 240, activity.img_text.getTextSize(), 0.01);
    }

    @Test
    public void takesResultsFromOtherScreens() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        // Request 5 with result 2 carries a colour string in "MESSAGE" that the screen must apply
        // to the text.
        activity.onActivityResult(5, 2, new Intent().putExtra("MESSAGE", "#FF0000"));
        assertEquals(Color.RED, activity.img_text.getCurrentTextColor());

        final String path = new File("stubs/christmas.png").getAbsolutePath();
        // A provider under the "media" authority answers every query with one row holding the
        // absolute path of the served picture.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() { // the media store
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // MatrixCursor.addRow throws when the row's length differs from the column count,
                // so the screen's query must ask for exactly one column.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[] {path});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Request 20 with RESULT_OK and a media URI must decode the file that the query names and
        // set it as the picture's background, 200 px wide.
        activity.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(200, ((BitmapDrawable) activity.fullimg.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void upFinishesTheScreen() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first file in the christmas_image folder whose name starts with the prefix,
     * decoded, or null if none matches; "christmas_image_" does not match "christmas_images_…",
     * because the character after "image" differs. listFiles gives null when the folder is
     * missing, and the loop then throws.
     */
    static Bitmap saved(String prefix) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "christmas_image").listFiles();
        for (File file : files) {
            if (file.getName().startsWith(prefix)) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        return null;
    }

    @Test
    public void savesThePictureThenWithTheText() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        press(activity, LEFT);
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
        Bitmap picture = assertPicture(saved("christmas_image_"), activity);
        writeText(activity, "Noel", DialogInterface.BUTTON_POSITIVE);
        press(activity, LEFT);
        // The save with text goes under the "christmas_images_" prefix and must differ from the
        // plain save.
        assertFalse(picture.sameAs(saved("christmas_images_")));
    }

    @Test
    public void tellsWhenThePictureCannotBeSaved() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        File folder = new File(Environment.getExternalStorageDirectory(), "christmas_image");
        // Creates external storage itself, so that createNewFile can put a file where the folder
        // belongs and folder creation then fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        press(activity, LEFT);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        writeText(activity, "Noel", DialogInterface.BUTTON_POSITIVE);
        press(activity, LEFT);
        // The save with text must fail and report the same message as the plain save.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls for up to 100 × 50 ms, about 5 s, for the popularity the server stored for picture
     * "7", the img_id Start.open sends, because the server records it on its own threads. It
     * returns the stored value even on timeout, so the caller's assertEquals shows what actually
     * arrived.
     */
    static String awaitPopularity(String expected) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(Start.server.popularity.get("7")); i++) {
            Thread.sleep(50);
        }
        return Start.server.popularity.get("7");
    }

    @Test
    public void sharesThePictureAndCountsItsPopularity() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        // The map is emptied so that only this test's updates are counted.
        Start.server.popularity.clear();
        press(activity, RIGHT);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream must point at the temporary JPEG in /sdcard.
        assertEquals(Uri.parse("file:///sdcard/temporary_file.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // Decoding with Options fills outMimeType, which proves the file was actually written as
        // JPEG and not just named so.
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        // The first share must report a popularity of 2 and the second 3, one more for each share.
        assertEquals("2", awaitPopularity("2"));
        press(activity, RIGHT);
        assertEquals("3", awaitPopularity("3"));
    }

    @Test
    public void setsTheWallpaperThenWithTheText() throws Exception {
        Image_Detail activity = Start.open("christmas.png");
        press(activity, WALLPAPER);
        assertEquals("Wallpaper successfully changed", ShadowToast.getTextOfLatestToast());
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        // The wallpaper is read from the shadow's system-flag bitmap and checked like a saved
        // picture.
        Bitmap picture = assertPicture(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM), activity);
        writeText(activity, "Noel", DialogInterface.BUTTON_POSITIVE);
        press(activity, WALLPAPER);
        // Setting the wallpaper again after writing a greeting must produce a different bitmap.
        assertFalse(picture.sameAs(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }
}
