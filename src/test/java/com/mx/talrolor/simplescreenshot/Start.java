/*
 * Runs the app under Robolectric for a person to look at rather than to check. app draws the
 * launcher activity's whole window into a PNG, and browserHost builds a one-page window, hands
 * Main a drawing of the page and prints the dialog that Main opens. Neither method asserts
 * anything, so both pass unless something throws.
 */
package com.mx.talrolor.simplescreenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a test: starts the app under Robolectric, its host here (see README).
 * mvn -B test -Dtest=Start#app writes the launcher screen to target/launcher.png;
 * mvn -B test -Dtest=Start#browserHost plays the host browser that hands a page to Main.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void app() throws Exception {
        Activity activity = Robolectric.buildActivity(SimpleScreenshot.class).setup().get();
        // The decor view is the whole window, and setup() has already laid it out, so it has a
        // size.
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // Resolved against the working directory; FileOutputStream throws if target is not there.
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher screen: " + png);
    }

    @Test
    public void browserHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View page = new View(activity);
        page.setBackgroundColor(Color.YELLOW);
        // MATCH_PARENT makes the page fill root, so the bitmap below covers the whole page.
        root.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        // Running the looper lays the views out; before that page's size is zero and createBitmap
        // would throw.
        shadowOf(activity.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        // Main needs mounted storage to save, so this is set before it runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Only the side effect matters: constructing Main shows the dialog read below.
        new Main(activity, root, page, bitmap, 0, 0);

        // Prints the title, then each item on its own line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        for (CharSequence item : shadowOf(dialog).getItems()) {
            System.out.println("  " + item);
        }
    }
}
