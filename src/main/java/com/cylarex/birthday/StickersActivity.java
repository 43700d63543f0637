/*
 * Presents the sticker drawables in the shared thumbnail grid, sized so that four fit across the
 * screen, and returns the tapped one to the calling activity.
 */
package com.cylarex.birthday;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.FramePickerDialog;

/**
 * Grid of stickers. A tap returns RESULT_OK with the sticker's drawable id under "sticker" and
 * "ok" true; Back returns RESULT_CANCELED.
 */
public class StickersActivity extends BaseActivity {

    public static final int[] STICKERS = {R.drawable.sticker_1, R.drawable.sticker_2,
            R.drawable.sticker_3, R.drawable.sticker_4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each cell gets a quarter of the screen width, e.g. 270 px on a 1080 px screen, which
        // thumbnailGrid turns into four columns.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        setContentView(FramePickerDialog.thumbnailGrid(this, STICKERS, size, sticker -> {
            Intent data = new Intent();
            data.putExtra("sticker", sticker);
            data.putExtra("ok", true);
            setResult(RESULT_OK, data);
            finish();
        }));
    }
}
