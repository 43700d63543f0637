/*
 * A small builder. with creates a fresh loader, one of load, loadResource or loadUri records the
 * source, and into decodes it synchronously and sets it on the view. into decodes twice: first
 * only the bounds, to choose a power-of-two sample size, then the pixels. When several sources are
 * set, decode uses the file first, then the Uri, then the resource id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image from a file, a drawable resource or a content Uri, scaled down to the size of
 * the target view (or of the screen while the view has none), and shows it.
 */
public final class ImageLoader {

    public final Context context;
    public File file;
    public int resourceId;
    public Uri uri;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(File file) {
        this.file = file;
        return this;
    }

    public ImageLoader loadResource(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public ImageLoader loadUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public void into(ImageView view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        // The view has no size before layout, so the screen size stands in.
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves both sides at least the
        // target. E.g. a 4000×3000 image for a 900×700 target gives 2, then 4 (1000×750), and
        // stops before 8 (500×375).
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // When decoding fails, bitmap is null and the view keeps whatever it showed.
        Bitmap bitmap = decode(options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode(BitmapFactory.Options options) {
        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        if (uri != null) {
            // A new stream is opened on every call because the bounds pass consumes the previous
            // one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Reached only when neither a file nor a Uri is set.
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }
}
