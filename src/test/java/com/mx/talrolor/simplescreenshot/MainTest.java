/*
 * Drives Main the way a host would. Each test puts a page view in a root FrameLayout, constructs
 * Main with a bitmap or picture of a four-colour page, picks an item in the dialog Main shows,
 * then checks the toast, the saved JPEG and the ViewActivity intent. Sampling the saved shot's
 * corners shows whether each quarter landed in the right place. setUp mounts storage before
 * anything runs, and the REGION, VISIBLE and FULL indexes must match the dialog's order, which
 * dialogOffersTheThreeCuts checks.
 */
package com.mx.talrolor.simplescreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The cuts, as a host browser starts them through Main. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * quarters() puts index i at column i % 2 and row i / 2: top-left, top-right, bottom-left,
     * bottom-right.
     */
    private static final int[] QUARTERS = { Color.BLUE, Color.GREEN, Color.YELLOW, Color.BLACK };
    /**
     * Positions of the three items in Main's dialog.
     */
    private static final int REGION = 0, VISIBLE = 1, FULL = 2;

    private Activity activity;
    private FrameLayout root;
    private View page;

    @Before
    public void setUp() {
        // Without mounted storage Main takes the no-card path, as
        // withoutSdCardOrFolderNothingIsSaved shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        page = new View(activity);
        page.setBackgroundColor(Color.BLUE);
        root.addView(page);
        activity.setContentView(root);
        // Runs layout so root and page have real sizes; before it they are zero and quarters()
        // could not create its bitmap.
        ShadowLooper.idleMainLooper();
    }

    /** A page of four colours, split at its middle. */
    private static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUARTERS[i]);
            // For width 200 and height 300, i = 3 gives left 1 * 200 / 2f = 100 and top 1 * 300 /
            // 2f = 150, so it fills (100, 150) to (200, 300).
            float left = i % 2 * width / 2f, top = i / 2 * height / 2f;
            canvas.drawRect(left, top, left + width / 2f, top + height / 2f, paint);
        }
        return bitmap;
    }

    /** The JPEG keeps colours only near their value. */
    private static void assertColour(int expected, int actual) {
        // Sums the absolute red, green and blue differences and fails at 48 or more, with the
        // actual colour in hex as the message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 48);
    }

    /** The corners of a saved shot hold the page's four quarters. */
    private static void assertQuarters(Bitmap saved) {
        // Samples two pixels in from each edge, well inside each quarter.
        int right = saved.getWidth() - 3, bottom = saved.getHeight() - 3;
        assertColour(QUARTERS[0], saved.getPixel(2, 2));
        assertColour(QUARTERS[1], saved.getPixel(right, 2));
        assertColour(QUARTERS[2], saved.getPixel(2, bottom));
        assertColour(QUARTERS[3], saved.getPixel(right, bottom));
    }

    private static void choose(int item) {
        // The latest dialog is the one Main just showed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static File onlyShot() {
        File[] shots = Utils.listShots();
        // Fails unless exactly one shot is in the folder.
        assertEquals(1, shots.length);
        return shots[0];
    }

    /** Asserts the saved-toast, then what opened() asserts. */
    private void savedAndOpened(int width, int height) {
        assertEquals(activity.getString(R.string.save_to_sdcard), ShadowToast.getTextOfLatestToast());
        opened(width, height);
    }

    /** Asserts the viewer opened on the only shot, and the shot's size and quarters. */
    private void opened(int width, int height) {
        File shot = onlyShot();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
        // next start, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(shot), intent.getData());
        assertEquals("image/jpeg", intent.getType());
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        assertQuarters(saved);
    }

    private ScreenshotView regionCut() {
        // The bitmap is sized to root, so the overlay's coordinates line up with its pixels when
        // regionCutSavesExactlyTheRectangle checks the saved corners.
        new Main(activity, root, page, quarters(root.getWidth(), root.getHeight()), 0, 0);
        choose(REGION);
        // Lets Main add and lay out the overlay before it is read back.
        ShadowLooper.idleMainLooper();
        // The overlay is expected as root's second child, after the page at index 0.
        return (ScreenshotView) root.getChildAt(1);
    }

    /** Down, a move of nine tenths of the way in one step, the rest, and up. */
    private static void drag(ScreenshotView overlay, int x, int y, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // With dx 100 and dy -20, the moves land at x + 90, y - 18 and then x + 100, y - 20, and
        // the up repeats the last point.
        int[] tenths = { 0, 9, 10, 10 };
        for (int i = 0; i < actions.length; i++) {
            // Down time and event time are the same, and the final argument is the meta state.
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i],
                    x + dx * tenths[i] / 10, y + dy * tenths[i] / 10, 0));
        }
    }

    @Test
    public void dialogOffersTheThreeCuts() {
        // Only the dialog's items are read, so a tiny bitmap is enough.
        new Main(activity, root, page, quarters(8, 8), 0, 0);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(activity.getString(R.string.dialog_cut_region), items[REGION]);
        assertEquals(activity.getString(R.string.dialog_cut_visable), items[VISIBLE]);
        assertEquals(activity.getString(R.string.dialog_full_view), items[FULL]);
    }

    @Test
    public void fullViewSavesTheBitmapAndOpensIt() {
        new Main(activity, root, page, quarters(200, 300), 0, 0);
        choose(FULL);
        savedAndOpened(200, 300);
    }

    @Test
    public void fullViewDrawsThePictureAtItsSize() {
        Picture picture = new Picture();
        // The picture is recorded at 120 by 80, so the saved size must come from the picture's own
        // width and height.
        picture.beginRecording(120, 80).drawBitmap(quarters(120, 80), 0, 0, null);
        picture.endRecording();
        new Main(activity, root, page, picture, 0, 0);
        choose(FULL);
        savedAndOpened(120, 80);
    }

    @Test
    public void fullViewTooLargeForMemoryToasts() {
        Picture picture = new Picture();
        // At ARGB_8888 a 60000 by 60000 bitmap would take 60000 × 60000 × 4 bytes, about 14.4 GB,
        // so Main must report out of memory and save nothing.
        picture.beginRecording(60000, 60000);
        picture.endRecording();
        new Main(activity, root, page, picture, 0, 0);
        choose(FULL);
        assertEquals(activity.getString(R.string.image_outofMemory), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Utils.listShots().length);
    }

    @Test
    public void visibleCutSavesWhatTheClientViewDraws() {
        // The page itself draws the quarters at its laid-out size while Main gets an 8 by 8
        // bitmap, so the right colours show that the visible cut draws the page view rather than
        // the bitmap.
        page.setBackground(new BitmapDrawable(activity.getResources(),
                quarters(page.getWidth(), page.getHeight())));
        new Main(activity, root, page, quarters(8, 8), 0, 0);
        choose(VISIBLE);
        opened(page.getWidth(), page.getHeight());
    }

    @Test
    public void regionCutSavesExactlyTheRectangle() {
        ScreenshotView overlay = regionCut();
        // The rectangle is expected 160 pixels a side, centred on root.
        int x = root.getWidth() / 2, y = root.getHeight() / 2;
        assertEquals(new Rect(x - 80, y - 80, x + 80, y + 80), overlay.mCutRect);
        // Centred on the page's middle, the rectangle holds a corner of each quarter, and no frame.
        overlay.findViewById(R.id.dialog_cut).performClick();
        savedAndOpened(160, 160);
    }

    @Test
    public void regionDragMovesAndHandlesResize() {
        ScreenshotView overlay = regionCut();
        // A copy, since mCutRect is read from the overlay again after each drag.
        Rect rect = new Rect(overlay.mCutRect);
        // Starting at the centre moves the whole rectangle by (10, -20) and keeps its size.
        drag(overlay, rect.centerX(), rect.centerY(), 10, -20);
        rect.offset(10, -20);
        assertEquals(rect, overlay.mCutRect);
        // Steps of more than half the side, so a corner that lost track of the finger would stop.
        drag(overlay, rect.left, rect.top, 100, 100);
        // Dragging the top-left corner moves only left and top, so each side shrinks from 160 to
        // 60.
        rect.left += 100;
        rect.top += 100;
        assertEquals(rect, overlay.mCutRect);
        drag(overlay, rect.right, rect.bottom, -40, -40);
        // Dragging the bottom-right corner by -40 shrinks the 60-pixel square to 20.
        rect.right -= 40;
        rect.bottom -= 40;
        assertEquals(rect, overlay.mCutRect);
    }

    @Test
    public void cancelAndBackRemoveTheOverlay() {
        // Cancel must take the overlay out of root and leave only the page.
        regionCut().findViewById(R.id.dialog_cut_cancel).performClick();
        assertEquals(1, root.getChildCount());
        regionCut();
        // The back key goes to the activity, not the overlay, and must still remove it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, root.getChildCount());
        // Neither way out may write a shot.
        assertEquals(0, Utils.listShots().length);
    }

    @Test
    public void withoutSdCardOrFolderNothingIsSaved() throws Exception {
        // With storage removed, Main must toast no_sdcard and write nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new Main(activity, root, page, quarters(8, 8), 0, 0);
        choose(FULL);
        assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Utils.listShots().length);
        // A file stands where the folder should be made, so no shot is announced or opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // createNewFile is true only if nothing stood at that path; with the file there, the
        // folder can't be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SimpleScreenshot").createNewFile());
        // Clears earlier toasts so the count below covers only this attempt.
        ShadowToast.reset();
        new Main(activity, root, page, quarters(8, 8), 0, 0);
        choose(FULL);
        // With the folder blocked, this attempt must show no toast at all, not even an error.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
