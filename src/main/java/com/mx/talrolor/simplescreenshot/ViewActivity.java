/*
 * Shows one saved shot and reacts to five buttons: previous and next step through the order from
 * Utils.listShots, share and open hand the file's Uri to other apps, and delete removes the file.
 * mFile is the only state kept. Every click relists the folder and finds mFile's place in it
 * afresh, so files added or removed meanwhile are taken into account.
 */
package com.mx.talrolor.simplescreenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the shot of its intent's file Uri, steps through the folder's shots and shares, opens or
 * deletes the one shown.
 */
public class ViewActivity extends Activity implements View.OnClickListener {
    /**
     * The shot on screen; it changes only through show().
     */
    private File mFile;
    private ImageView mImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view);
        mImage = (ImageView) findViewById(R.id.image);
        for (int id : new int[] { R.id.pre, R.id.next, R.id.share, R.id.open, R.id.delete }) {
            findViewById(id).setOnClickListener(this);
        }
        // The intent must carry a Uri, or getData() is null and onCreate throws.
        show(new File(getIntent().getData().getPath()));
    }

    private void show(File file) {
        mFile = file;
        // decodeFile gives null for a file it can't read, which leaves the image empty.
        mImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    public void onClick(View v) {
        File[] shots = Utils.listShots();
        // File equality is by path, so mFile matches its listed entry; if it has left the folder,
        // index is -1.
        int index = Arrays.asList(shots).indexOf(mFile);
        Uri uri = Uri.fromFile(mFile);
        switch (v.getId()) {
        case R.id.pre:
            if (index > 0) {
                show(shots[index - 1]);
            }
            break;
        case R.id.next:
            // With index -1, next shows shots[0], since 0 is below any non-zero length.
            if (index + 1 < shots.length) {
                show(shots[index + 1]);
            }
            break;
        case R.id.share:
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
            break;
        case R.id.open:
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(uri, "image/jpeg");
            startActivity(view);
            break;
        case R.id.delete:
            // On failure the current shot stays and the folder is not relisted.
            if (!mFile.delete()) {
                Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_LONG).show();
                break;
            }
            Toast.makeText(this, R.string.delete_success, Toast.LENGTH_LONG).show();
            shots = Utils.listShots();
            // The shot after the deleted one now stands at its index; after the last, the one
            // before it is shown.
            if (shots.length == 0) {
                finish();
            } else {
                // With shots a, b, c and b deleted at index 1, the list becomes a, c and c shows;
                // deleting c then at index 1 leaves one entry, and min(1, 0) picks a.
                show(shots[Math.min(index, shots.length - 1)]);
            }
            break;
        default:
            break;
        }
    }
}
