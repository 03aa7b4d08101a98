/*
 * Takes a snapshot of a host view, given either as a Picture or as a Bitmap plus the view it came
 * from, and at once offers a dialog with three ways to save it. Each constructor records the host
 * state and capture type before showing the dialog, and every choice reads that state. A region
 * cut hands it to a ScreenshotView overlay. The visible and full cuts build a bitmap, save it
 * under a name from Utils and open the saved file in ViewActivity.
 */
package com.mx.talrolor.simplescreenshot;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

public class Main {
    private Context hostContext;
    private View hostClientView = null;
    private Picture hostPicture = null;
    private Bitmap hostBitmap = null;
    private ViewGroup hostContainer  = null;  //父容器
    /**
     * Set by the constructors to TYPE_PICTURE or TYPE_BITMAP; fullcut uses it to decide where its
     * bitmap comes from.
     */
    private int type = 0;
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_BITMAP = 2;
    /**
     * Scroll offsets passed on to ScreenshotView so its copy starts at the same position; they are
     * -1 until a constructor sets them.
     */
    private int x = -1;
    private int y = -1;

    public Main(Context context, ViewGroup root, View clientView,
            Bitmap bitmap, int x, int y) {
        hostClientView = clientView;
        hostBitmap = bitmap;
        hostContext = context;
        hostContainer = root;
        this.x = x;
        this.y = y;
        type = TYPE_BITMAP;
        // The dialog is shown from inside the constructor, so every field it reads must be
        // assigned before this call.
        showScreenshotDialog(bitmap);
    }

    public Main(Context context, ViewGroup root, View clientView, Picture pc,
            int x, int y) {
        hostClientView = clientView;
        hostPicture = pc;
        hostContext = context;
        hostContainer = root;
        type = TYPE_PICTURE;
        this.x = x;
        this.y = y;
        showScreenshotDialog(pc);
    }

    private void fullcut() {
        try {
            Bitmap bit = null;
            // A Picture is rendered at its full recorded size into a 16-bit ARGB_4444 bitmap,
            // which takes half the memory of ARGB_8888 for a long page.
            if (type == TYPE_PICTURE) {
                bit = Bitmap.createBitmap(hostPicture.getWidth(),
                        hostPicture.getHeight(), Bitmap.Config.ARGB_4444);// 建立空白画布
                Canvas c = new Canvas(bit);// 创建画布
                hostPicture.draw(c);// 将图像绘制在画布上

            } else if (type == TYPE_BITMAP) {
                bit = hostBitmap;
            }
            String fileSaved = Utils.getfilename();
            if (bit != null && fileSaved != null) {
                Utils.saveBitmapToFile(bit, fileSaved);
            }
            // For TYPE_BITMAP this recycles hostBitmap itself, so the bitmap passed in is no
            // longer drawable afterwards.
            bit.recycle();
            System.gc();
            if (fileSaved == null) {
                return;
            }
            Toast.makeText(hostContext, R.string.save_to_sdcard,
                    Toast.LENGTH_LONG).show();
            sent2view(fileSaved);
        } catch (OutOfMemoryError e) {
            Toast.makeText(hostContext, R.string.image_outofMemory,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void visableCut() {
        Bitmap cache = null;

        try {
            // createSnapshot is not public API, so it is called through reflection. The
            // three-argument form is tried first, and the two-argument form below only when that
            // yields nothing.
            cache = (Bitmap) ReflectionUtils.executeMethod(View.class,
                    hostClientView, "createSnapshot", new Class[] { Bitmap.Config.class,
                            int.class, boolean.class }, new Object[] { Bitmap.Config.ARGB_8888,
                            0, false });
        } catch (ReflectionUtils.ReflectionException e1) {
            e1.printStackTrace();
        }

        if (cache == null)
            try {
                cache = (Bitmap) ReflectionUtils.executeMethod(View.class,
                        hostClientView, "createSnapshot", new Class[] { Bitmap.Config.class,
                                int.class }, new Object[] { Bitmap.Config.ARGB_8888,
                                0 });
            } catch (ReflectionUtils.ReflectionException e1) {
                e1.printStackTrace();
            }

        // When neither form exists (SDK 35 has only a hidden one with other parameters), the
        // client view is drawn into a bitmap of its size.
        if (cache == null) {
            cache = Bitmap.createBitmap(hostClientView.getWidth(),
                    hostClientView.getHeight(), Bitmap.Config.ARGB_8888);
            hostClientView.draw(new Canvas(cache));
        }

        String fileSaved = Utils.getfilename();
        if (cache != null && fileSaved != null) {
            Utils.saveBitmapToFile(cache, fileSaved);
            // The bitmap is recycled only after a successful save path; when no file name is
            // returned it is left to the collector.
            cache.recycle();
        }
        System.gc();
        if (fileSaved != null) {
            sent2view(fileSaved);
        }
    }

    private void sent2view(String fileSaved) {
        File mFile = new File(fileSaved);
        ComponentName componentName = new ComponentName(
                "com.mx.talrolor.simplescreenshot",
                "com.mx.talrolor.simplescreenshot.ViewActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setDataAndType(Uri.fromFile(mFile), "image/jpeg");
        // NEW_TASK is required to start an activity from a context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hostContext.startActivity(intent);
    }

    /*
     * 显示截图剪切选项对话框
     */
    private void showScreenshotDialog(final Object obj) {

        final Resources res = hostContext.getResources();
        CharSequence[] items = { res.getString(R.string.dialog_cut_region),
                res.getString(R.string.dialog_cut_visable),
                res.getString(R.string.dialog_full_view)};
        // The dialog is built on the root view's context instead of hostContext, because showing a
        // dialog needs a context tied to a window.
        AlertDialog dialog = new AlertDialog.Builder(
                hostClientView.getRootView().getContext())
                .setTitle(res.getString(R.string.dialog_cut))
                .setItems(items, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Every option writes to external storage, so when it is not mounted no
                        // capture runs and only a toast is shown.
                        boolean sdCardExist = Environment.getExternalStorageState()
                                .equals(Environment.MEDIA_MOUNTED);
                        if (sdCardExist) {
                            // Item indices follow the items array above: region, visible page,
                            // full long image.
                            switch (item) {
                            case 0:
                                // 截取所选区域
                                new ScreenshotView(hostContext, hostContainer,
                                        hostClientView, obj, x, y);
                                break;
                            case 1:
                                // 截取当前页面
                                visableCut();
                                break;
                            case 2:
                                // 完整长图
                                fullcut();
                                break;
                            default:
                                break;
                            }
                        } else {
                            Toast.makeText(hostContext, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                        }
                    }
                }).create();
        dialog.show();
    }

}
