/*
 * Starts ViewActivity on the middle one of three saved shots, 10, 20 and 30 pixels wide, and uses
 * the width of the shown image to tell which shot each button led to. Stepping stops at both ends.
 * Deleting shows the next shot, or the one before it, and finishes the activity when none is left.
 * A failed delete only toasts, and share and open both carry the file's Uri.
 */
package com.mx.talrolor.simplescreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The viewer, started as a cut starts it, over a folder of three shots. */
@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    private File[] shots;
    private ViewActivity viewer;

    @Before
    public void setUp() {
        // Each shot's width tells which one shows.
        for (int width = 10; width <= 30; width += 10) {
            // Saved one after another, so each name's time is no earlier than the last and
            // listShots sorts them 10, 20, 30.
            Utils.saveBitmapToFile(Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888),
                    Utils.getfilename());
        }
        shots = Utils.listShots();
        Intent intent = new Intent();
        // The component is named outright, as the grid's intent names ViewActivity by class.
        intent.setComponent(new ComponentName("com.mx.talrolor.simplescreenshot",
                "com.mx.talrolor.simplescreenshot.ViewActivity"));
        // shots[1], the 20-wide one, so both neighbours exist.
        intent.setDataAndType(Uri.fromFile(shots[1]), "image/jpeg");
        viewer = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    private int shownWidth() {
        return ((ImageView) viewer.findViewById(R.id.image)).getDrawable().getIntrinsicWidth();
    }

    private void click(int id) {
        viewer.findViewById(id).performClick();
    }

    @Test
    public void showsTheShotAndStepsThroughTheFolder() {
        assertEquals(20, shownWidth());
        click(R.id.next);
        assertEquals(30, shownWidth());
        // At the last shot next does nothing, since index + 1 equals the length.
        click(R.id.next);
        assertEquals(30, shownWidth());
        click(R.id.pre);
        click(R.id.pre);
        assertEquals(10, shownWidth());
        // At index 0 pre does nothing either.
        click(R.id.pre);
        assertEquals(10, shownWidth());
    }

    @Test
    public void deleteRemovesTheFileAndShowsTheNext() {
        // Deleting the 20-wide shot at index 1 leaves 10 and 30, and index 1 now holds the 30.
        click(R.id.delete);
        assertFalse(shots[1].exists());
        assertEquals(viewer.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(30, shownWidth());
        // Deleting the 30 at index 1 leaves one shot, so Math.min(1, 0) shows the 10.
        click(R.id.delete);
        assertEquals(10, shownWidth());
        // The folder is now empty, so the viewer finishes.
        click(R.id.delete);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletingAGoneFileToastsFailure() {
        // The file is removed before the click, so File.delete returns false and the failure toast
        // shows.
        assertTrue(shots[1].delete());
        click(R.id.delete);
        assertEquals(viewer.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndOpenHandOnTheFile() {
        click(R.id.share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(shots[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(R.id.open);
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(shots[1]), view.getData());
    }
}
