/*
 * Saves real JPEGs through Utils, starts SimpleScreenshot, and checks that its grid lists them,
 * gives each item a thumbnail no larger than its shot, and starts ViewActivity for a tapped one;
 * the last test drives AsyncImageLoader directly. Thumbnails are handed on from the loader's pool
 * thread, so await polls the result and drains the main looper between tries.
 */
package com.mx.talrolor.simplescreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher grid of saved shots, and the thumbnails that AsyncImageLoader loads for it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreenshotTest {

    /**
     * Uses the app's own naming and saving, so the file lands where listShots looks.
     */
    private static String saveShot(int width, int height) {
        String fileName = Utils.getfilename();
        Utils.saveBitmapToFile(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888),
                fileName);
        return fileName;
    }

    /** Runs the main looper until the loader's pool thread has handed on a result. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // Gives up after 500 tries of 10 ms, about five seconds, and then returns whatever the
        // supplier gives, possibly null.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }

    @Test
    public void launcherGridShowsTheShotsAndOpensOne() throws InterruptedException {
        // Saved in this order, the 300 by 200 shot gets the earlier name and sorts first, matching
        // sizes[0].
        saveShot(300, 200);
        saveShot(200, 400);
        SimpleScreenshot activity = Robolectric.buildActivity(SimpleScreenshot.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        File[] shots = Utils.listShots();
        int[][] sizes = { { 300, 200 }, { 200, 400 } };
        for (int i = 0; i < 2; i++) {
            final ImageView image = (ImageView) grid.getChildAt(i);
            Bitmap thumbnail = await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap());
            // Only upper bounds are checked, as a thumbnail may be scaled down.
            assertTrue(thumbnail.getWidth() <= sizes[i][0] && thumbnail.getHeight() <= sizes[i][1]);
        }
        // Tapping position 1 must start the viewer on the second listed shot.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(shots[1]), intent.getData());
        assertEquals("image/jpeg", intent.getType());
    }

    @Test
    public void withNoFolderTheGridIsEmpty() {
        // No shot was saved, so the folder may not exist; listShots turns a null listing into an
        // empty array.
        SimpleScreenshot activity = Robolectric.buildActivity(SimpleScreenshot.class).setup().get();
        assertEquals(0, ((GridView) activity.findViewById(R.id.grid)).getCount());
    }

    @Test
    public void loaderGivesTheCachedBitmapAtOnce() throws InterruptedException {
        String fileName = saveShot(300, 200);
        final Bitmap[] loaded = new Bitmap[1];
        AsyncImageLoader loader = new AsyncImageLoader();
        // The first load of a file returns null; the bitmap comes later through the callback.
        assertNull(loader.loadDrawable(fileName, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                loaded[0] = imageDrawable;
            }
        }));
        // 300 / 116 gives a sample factor of 2.
        assertEquals(150, await(() -> loaded[0]).getWidth());
        // The second call must return the very same cached object, even with no callback given.
        assertSame(loaded[0], loader.loadDrawable(fileName, null));
    }
}
