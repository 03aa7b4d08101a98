/*
 * Reads the shot folder once, when the view is built, into an array that the adapter and the click
 * listener both use, so a tapped position always names the file drawn there. Shots saved later
 * appear only in a new instance. Each thumbnail is whatever the loader returns at once, replaced
 * by the callback's bitmap when that arrives.
 */
package com.mx.talrolor.simplescreenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/**
 * The launcher screen: a grid of the saved shots, each a thumbnail that AsyncImageLoader loads.
 * Tapping one opens it in ViewActivity.
 */
public class WebSnapshotView extends FrameLayout {
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    /**
     * Field initialisers run before the constructor body, so shots is set before the adapter and
     * listener read it.
     */
    private File[] shots = Utils.listShots();

    private WebSnapshotView(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.main, this);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new ShotAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ViewActivity.class);
                // position comes from the adapter's own range, so it indexes the same array that
                // getCount sized.
                intent.setDataAndType(Uri.fromFile(shots[position]), "image/jpeg");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Each call builds a new view and so lists the folder again.
     */
    public static WebSnapshotView getInstance(Activity activity) {
        return new WebSnapshotView(activity);
    }

    private class ShotAdapter extends BaseAdapter {
        public int getCount() {
            return shots.length;
        }

        public Object getItem(int position) {
            return shots[position];
        }

        public long getItemId(int position) {
            // Positions serve as ids because the array is never reassigned.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled item when the grid offers one; R.layout.item must have an
            // ImageView at its root, or the cast throws.
            final ImageView image = convertView != null ? (ImageView) convertView
                    : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item,
                            parent, false);
            // A recycled item takes a callback's bitmap only while it still shows that file.
            image.setTag(shots[position].getPath());
            // A null return clears a recycled item's old thumbnail until the callback fills it;
            // per SimpleScreenshotTest, the first load of a file returns null and later ones the
            // cached bitmap.
            image.setImageBitmap(asyncImageLoader.loadDrawable(shots[position].getPath(),
                    new AsyncImageLoader.ImageCallback() {
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                            if (imageUrl.equals(image.getTag())) {
                                image.setImageBitmap(imageDrawable);
                            }
                        }
                    }));
            return image;
        }
    }
}
