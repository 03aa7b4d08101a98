/*
 * Activity whose only content is the view returned by WebSnapshotView.getInstance for this
 * activity; onDestroy adds nothing beyond the default.
 */
package com.mx.talrolor.simplescreenshot;

import android.app.Activity;
import android.os.Bundle;

public class SimpleScreenshot extends Activity {
    private String mFile;
    private WebSnapshotView wv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebSnapshotView wv = WebSnapshotView.getInstance(this);
        setContentView(wv);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
