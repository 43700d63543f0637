/*
 * Dialog fragment that turns typed text into a StickerView. OK trims the input, renders it into a
 * bitmap with textBitmap, wraps that in a new sticker and passes it to the listener the host set.
 * Rendering happens at the moment OK is pressed. The field is cleared and the dialog closed
 * whether or not a sticker was made.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylarex.birthday.R;

/**
 * Dialog with a text field and OK. OK turns the typed text into a StickerView and hands it to the
 * sticker listener; empty text adds nothing.
 */
public class TextFragment extends BaseFragment {

    public interface StickerListener {
        void onStickerCreated(StickerView sticker);
    }

    /**
     * Set by the host. When it is null, OK still closes the dialog but creates nothing.
     */
    public StickerListener stickerListener;

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        EditText input = view.findViewById(R.id.text_input);
        view.findViewById(R.id.text_ok).setOnClickListener(v -> {
            // Because of the trim, input made only of spaces counts as empty.
            String text = input.getText().toString().trim();
            if (!text.isEmpty() && stickerListener != null) {
                StickerView sticker = new StickerView(requireActivity());
                sticker.setImageBitmap(textBitmap(text));
                // The text is kept as the content description, since the bitmap itself holds no
                // text.
                sticker.setContentDescription(text);
                stickerListener.onStickerCreated(sticker);
            }
            // Cleared so the field starts empty if the fragment is shown again.
            input.setText("");
            dismiss();
        });
        return view;
    }

    /**
     * The text drawn in black on a transparent bitmap just large enough for it.
     */
    public Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 40 dp, e.g. 80 px at density 2.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        // Example at density 2: padding is 20 px, the height is (int)(80 × 1.3) = 104 plus 40,
        // giving 144 px, and the width is the measured text plus 40 px.
        int padding = (int) (paint.getTextSize() / 4);
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        int height = (int) (paint.getTextSize() * 1.3f) + 2 * padding;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits one text size below the top padding, at 100 px in the example. The
        // extra 0.3 of height leaves room for descenders.
        new Canvas(bitmap).drawText(text, padding, padding + paint.getTextSize(), paint);
        return bitmap;
    }
}
