/*
 * Keeps the app's shots as JPEG files in one folder under external storage. getfilename picks an
 * unused path, saveBitmapToFile writes a bitmap to it, and listShots reads the folder back in a
 * fixed order that the grid and viewer share.
 */
package com.mx.talrolor.simplescreenshot;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

/**
 * The app's folder of shots on external storage.
 */
public class Utils {

    private static File getDir() {
        return new File(Environment.getExternalStorageDirectory(), "SimpleScreenshot");
    }

    /**
     * A new path for a shot, named by the time, in the app's folder, which is made if missing; null
     * when the folder can't be made.
     */
    public static String getfilename() {
        File dir = getDir();
        // mkdirs is false both on failure and when the folder already exists, so isDirectory tells
        // the two apart; a plain file in the folder's place gives null.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            return null;
        }
        long time = System.currentTimeMillis();
        File file;
        // Bumps the time one millisecond at a time until the name is free: if 1000.jpg exists,
        // 1001.jpg is returned.
        while ((file = new File(dir, time + ".jpg")).exists()) {
            time++;
        }
        return file.getPath();
    }

    public static void saveBitmapToFile(Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write is only printed; the caller is not told, and the file may be left
            // empty.
            e.printStackTrace();
        }
    }

    /**
     * The saved shots, oldest first: the order of the launcher grid and of the viewer's
     * previous/next. A missing folder gives none.
     */
    public static File[] listShots() {
        File[] files = getDir().listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg");
            }
        });
        if (files == null) {
            return new File[0];
        }
        // File compares by path, so names of equal length in this one folder sort by their time.
        Arrays.sort(files);
        return files;
    }
}
