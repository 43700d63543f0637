/*
 * Lets the user cut a picked picture to one of four mask shapes and returns the result as a file.
 * onCreate loads the Uri into the image view, keeps its bitmap as the source and builds one
 * tappable thumbnail per mask. Each tap calls applyShape, which always starts again from the
 * untouched source and replaces both the shown and the pending result. done then saves whichever
 * result is pending, which is the plain picture when no shape was tapped.
 */
package com.cylarex.birthday;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.ImageLoader;

/**
 * Shows the picked picture (extra "path", a Uri) with a row of shape masks; a tap cuts the picture
 * to that shape. Done writes the result as a PNG to the cache and returns its path under "bit".
 */
public class ShapeActivity extends BaseActivity {

    public static final int[] SHAPES = {R.drawable.shape_circle, R.drawable.shape_square,
            R.drawable.shape_diamond, R.drawable.shape_triangle};

    public ImageView imageView;
    /**
     * The decoded source. It is null when no Uri was passed or decoding failed, and then shape
     * taps do nothing.
     */
    public Bitmap picture;
    /**
     * The bitmap that done will write. It starts as the source itself.
     */
    public Bitmap shaped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);
        imageView = findViewById(R.id.shape_image);

        Uri uri = getIntent().getParcelableExtra("path");
        if (uri != null) {
            // The view has no size yet in onCreate, so ImageLoader scales the picture to the
            // screen size. The bitmap is set synchronously, which is why it can be read back on
            // the next line.
            ImageLoader.with(this).loadUri(uri).into(imageView);
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                picture = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            }
        }
        shaped = picture;

        LinearLayout row = findViewById(R.id.shape_row);
        // Thumbnails are 56 dp, e.g. 112 px at density 2, with margins of an eighth of that (14
        // px) on each side.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int shape : SHAPES) {
            ImageView shapeView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, 0, size / 8, 0);
            shapeView.setLayoutParams(params);
            shapeView.setImageResource(shape);
            // Each lambda captures its own mask id from the loop.
            shapeView.setOnClickListener(v -> applyShape(shape));
            row.addView(shapeView);
        }
        findViewById(R.id.shape_done).setOnClickListener(v -> done());
    }

    /**
     * Cuts the centre square of the picture to the mask's opaque part.
     */
    public void applyShape(int shape) {
        if (picture == null) {
            return;
        }
        // Takes the centre square: an 800×600 picture gives side 600, left 100 and top 0, so
        // columns 100 to 700 are kept.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        int left = (picture.getWidth() - side) / 2;
        int top = (picture.getHeight() - side) / 2;
        Rect target = new Rect(0, 0, side, side);

        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The mask is drawn first, stretched to fill the square, so its alpha becomes the
        // destination for the next draw.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), shape), null, target, null);
        Paint paint = new Paint();
        // SRC_IN keeps the picture's pixels only where the mask already painted and leaves the
        // rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, new Rect(left, top, left + side, top + side), target, paint);

        shaped = result;
        imageView.setImageBitmap(result);
    }

    public void done() {
        // With no picture, nothing is written and no result is set, so the caller sees a cancelled
        // result.
        if (shaped == null) {
            finish();
            return;
        }
        // The timestamp gives each save its own file in the cache directory.
        File file = new File(getCacheDir(), "shape_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shaped.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The result is set only after compression succeeded. On an IOException the activity
            // still finishes, but without a path.
            setResult(RESULT_OK, new Intent().putExtra("bit", file.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
