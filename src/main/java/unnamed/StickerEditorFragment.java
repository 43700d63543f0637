/*
 * Shows a chosen photo with a frame image and stacked stickers inside a square container, then
 * renders that container to a PNG and opens ShareActivity with the file path. onCreate fixes
 * canvasSize, and onCreateView sizes the container to it and looks up the views, so setFrame,
 * setImageUri and addSticker need onCreateView to have run. addSticker puts each sticker into both
 * the layout and the stickers list and selects it; its listener callbacks reorder the list, remove
 * a sticker or move the selection. saveImage refuses to run until setImageUri has set imageUri.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.cylarex.birthday.CustomView;
import com.cylarex.birthday.R;
import com.cylarex.birthday.ShareActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerEditorFragment extends BaseFragment {

    public View container;
    public AppCompatImageView frameView;
    public CustomView imageView;
    public RelativeLayout stickerLayout;

    public StickerView selectedSticker;
    public ArrayList<StickerView> stickers;
    public int canvasSize;

    public Uri imageUri = null;

    /**
     * The previous selection leaves edit mode before the new one enters it, so this path keeps one
     * sticker in edit mode; sticker must not be null because setInEdit is called on it.
     */
    public final void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * frameView is null until onCreateView has run.
     */
    public void setFrame(int frameId){
        ImageLoader.with(getActivity())
                .loadResource(frameId)
                .into(frameView);
    }

    /**
     * imageUri is what saveImage checks to decide that a photo was chosen; it is set before the
     * load starts.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
        ImageLoader.with(getActivity())
                .loadUri(uri)
                .into(imageView);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Get canvas size
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: a 1080x2340 screen gives canvasSize 1080, used for the container height and for
        // both sides of the exported bitmap.
        canvasSize = Math.min(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
        );

        // Stickers are kept in the order they were added. onTop moves an entry to the end
        // of this list only; the layout order is not changed.
        stickers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_home, container, false);

        // Root layout
        this.container = v.findViewById(R.id.home_container);
        // The photo area is the export square, so the PNG holds exactly what the editor shows.
        this.container.getLayoutParams().height = canvasSize;

        // get reference to Sticker layout
        stickerLayout = v.findViewById(R.id.sticker_lay);

        // initialize image view
        imageView = v.findViewById(R.id.image);

        // initialize frame view
        frameView = v.findViewById(R.id.frame);

        // The frame comes from the "frame" argument; -1 is the default for a missing key and means
        // no frame is loaded here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int frameRes = bundle.getInt("frame", -1);
            if(frameRes!=-1){
                ImageLoader.with(getActivity())
                        .loadResource(frameRes)
                        .into(frameView);
            }
        }

        return v;
    }

    public void addSticker(int resource) {
        StickerView sticker = new StickerView(getActivity());
        sticker.setImageResource(resource);
        sticker.setOperationListener(new StickerView.StickerOperationListener(){
            @Override
            public void onTop(StickerView stickerView) {
                // Example: with stickers [A, B, C], onTop(A) gives [B, C, A], while onTop(C)
                // returns early because C is already last.
                int currentIndex = stickers.indexOf(stickerView);
                if(currentIndex==stickers.size()-1){
                    return;
                }
                stickers.add(stickers.remove(currentIndex));

            }
            @Override
            public void onDelete() {
                // Removing the sticker from the list as well as the layout stops saveImage from
                // touching it, and it is no longer drawn.
                stickers.remove(sticker);
                stickerLayout.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // This is the same swap as selectSticker, but without its null check on the
                // previous selection.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

        });
        // MATCH_PARENT in both directions makes each sticker view span the whole sticker layout;
        // RelativeLayout draws later children over earlier ones.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerLayout.addView(sticker, layoutParams);
        stickerLayout.invalidate();
        // The sticker is added to the list after the layout, so list order matches layout order
        // until onTop reorders the list.
        stickers.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Returns false, with a toast, when no photo is set, and false on a write error; it returns
     * true once ShareActivity has been started.
     */
    public boolean saveImage() {
        if (imageUri == null) {
            Toast.makeText(getActivity(), "Please add your image", Toast.LENGTH_SHORT).show();
            return false;
        }

        FileOutputStream outputStream = null;
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a canvasSize of 1080 needs 1080*1080*4 =
            // 4,665,600 bytes.
            final Bitmap output = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Every sticker leaves edit mode so that edit-state rendering is kept out of the
            // export; the selection is not put back afterwards.
            for (StickerView sticker: stickers) {
                sticker.setInEdit(false);
            }
            // The container is the canvasSize square that onCreateView sets.
            container.draw(canvas);


            //create a file to write bitmap data
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + "/"+ getString(R.string.app_name) +"/IMG_" + System.currentTimeMillis() + ".png");

            // The result of mkdirs is ignored, so if the folder cannot be created, the failure
            // shows up as a FileNotFoundException when the stream opens.
            f.getParentFile().mkdirs();

            //Write the bitmap as PNG into the file
            outputStream = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            output.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();

            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            // Request code 66 tags this launch, so a result handler can match it.
            startActivityForResult(intent, 66);

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on success and on both failure paths; a close error is only
            // logged, so the value already chosen is still returned.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
