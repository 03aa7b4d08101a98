/*
 * Loads image files as small thumbnails on a pool of two worker threads and keeps each result in a
 * per-path cache of soft references. loadDrawable answers from the cache while the bitmap is still
 * held. Otherwise it returns null, decodes the file in the background, caches it, and passes it to
 * the caller's ImageCallback through a Handler on the calling thread.
 */
package com.mx.talrolor.simplescreenshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步线程加载图片
 */
public class AsyncImageLoader {

    /**
     * Keyed by file path. Soft references let the VM free bitmaps under memory pressure; after
     * that the entry yields null and the file is decoded again.
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    /**
     * 载入图片
     *
     * @param imageUrl
     *            图片文件路径
     * @param imageCallback
     *            回调接口
     * @return 先返回内存高速缓存中的图片。如果没有则返回为空，启动异步线程加载它。
     */
    public Bitmap loadDrawable(final String imageUrl,
            final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            Bitmap drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // A Handler made without a Looper argument binds to the calling thread's Looper. So this
        // method must be called on a thread that has one, and imageLoaded runs on that same
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
            }
        };
        // Two calls for the same path before the first load finishes each schedule a decode, and
        // the later put replaces the earlier one.
        executorService.submit(new Runnable() {

            public void run() {
                try {
                    Bitmap drawable = loadImageFromFile(imageUrl);
                    imageCache.put(imageUrl, new SoftReference<Bitmap>(
                            drawable));

                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Because the task goes through submit, this exception ends up in the returned
                    // Future and no callback is sent for that path.
                    throw new RuntimeException(e);
                }
            }
        });
        return null;
    }

    public static Bitmap loadImageFromFile(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int sampleFactor;
        // Scales so the longer side ends near 116 px. The integer ratio height/width is at least 1
        // only when height >= width. For example, 400x800 (w x h) gives 800/116.0, which is 6,
        // while 1000x500 gives a ratio of 0, so the width path yields 8. Sides under 116 give 0,
        // which is clamped to 1.
        if (options.outHeight / options.outWidth >= 1) {
            sampleFactor = (int) (options.outHeight / 116.0f);
            if (sampleFactor <= 0) {
                sampleFactor = 1;
            }
        } else {
            sampleFactor = (int) (options.outWidth / 116.0f);
            if (sampleFactor <= 0) {
                sampleFactor = 1;
            }
        }
        options.inSampleSize = sampleFactor;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(url, options);
    }

    /**
     * 回调接口
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }
}
