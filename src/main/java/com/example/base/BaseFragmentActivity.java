/*
 * Extends the photo-picking activity without new behavior; back() closes the screen.
 */
package com.example.base;

import android.os.Bundle;

public class BaseFragmentActivity extends BasePhotoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void back() {
        finish();
    }
}
