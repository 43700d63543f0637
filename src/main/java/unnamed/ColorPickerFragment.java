/*
 * Dialog fragment that lets the user build an RGB color with three seek bars, shows it live in a
 * preview view and hands it to a ColorSelectListener on OK. The starting components and the store
 * flag travel in the arguments bundle and are read in onCreateView. After that, each bar change
 * rewrites one of the red, green and blue fields and recomputes selectedColor. OK can also save
 * the color through ColorStore before passing it on.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.cylarex.birthday.R;

public class ColorPickerFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    public static String KEY_STORE_IN_DB = "storeInDB";
    public static String KEY_RED = "red";
    public static String KEY_GREEN = "green";
    public static String KEY_BLUE = "blue";

    public ColorSelectListener colorListener;

    public ColorStore colorStore;
    public View colorPreview;
    public int selectedColor = Color.WHITE;

    public AppCompatSeekBar redSeekBar, greenSeekBar, blueSeekBar;
    public boolean storeInDb = false;

    public int red = 255, green = 255, blue = 255;

    /**
     * Splits the color into components from 0 to 255 and drops alpha, so 0xFF3366CC gives 51, 102
     * and 204. It replaces the whole arguments bundle, so a storeInDB flag put there earlier is
     * lost; add that flag after calling this.
     */
    public void setInitialColor(int color) {

        try {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            Bundle args = new Bundle();
            args.putInt(KEY_RED, red);
            args.putInt(KEY_GREEN, green);
            args.putInt(KEY_BLUE, blue);
            setArguments(args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setColorListener(ColorSelectListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ColorStore is built from the application context, so the fragment must already be
        // attached to an activity at this point.
        colorStore = new ColorStore(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireDialog needs the fragment to be running as a dialog, and the title is only set
        // when that dialog has a window.
        if (requireDialog().getWindow() != null)
            requireDialog().getWindow().setTitle("Select a Color");

        View view = inflater.inflate(R.layout.fragment_color, container, false);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: nothing is stored, and every component
        // is 255, which is white and matches selectedColor.
        if (args != null) {
            storeInDb = args.getBoolean(KEY_STORE_IN_DB, false);

            red = args.getInt(KEY_RED, 255);
            green = args.getInt(KEY_GREEN, 255);
            blue = args.getInt(KEY_BLUE, 255);

        }

        colorPreview = view.findViewById(R.id.color_bg);
        final AppCompatButton okButton, cancelButton;
        okButton = view.findViewById(R.id.ok);
        cancelButton = view.findViewById(R.id.cancel);

        cancelButton.setOnClickListener(v -> dismiss());

        okButton.setOnClickListener(v -> {
            // The color is rebuilt from the component fields rather than read from selectedColor,
            // so it matches the last bar positions.
            selectedColor = Color.rgb(red, green, blue);
            if (storeInDb)
                colorStore.saveColor(selectedColor);
            // The dialog is dismissed before the listener runs, and a null listener just closes
            // the dialog.
            dismiss();
            if (colorListener != null) {
                colorListener.onColorSelected(selectedColor);
            }

        });

        redSeekBar = view.findViewById(R.id.red);
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar = view.findViewById(R.id.green);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar = view.findViewById(R.id.blue);
        blueSeekBar.setOnSeekBarChangeListener(this);

        // This runs after colorPreview is found, so a setProgress that moves a bar is reported
        // through onProgressChanged and paints the preview with the starting color.
        redSeekBar.setProgress(red);
        greenSeekBar.setProgress(green);
        blueSeekBar.setProgress(blue);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress calls made in code change the color too. An unknown
        // bar id leaves the components as they were, but selectedColor is still recomputed.
        switch (seekBar.getId()) {
            case R.id.blue:
                blue = progress;
                break;
            case R.id.red:
                red = progress;
                break;
            case R.id.green:
                green = progress;
                break;
        }
        selectedColor = Color.rgb(red, green, blue);

        if (colorPreview != null) {
            colorPreview.setBackgroundColor(selectedColor);
            colorPreview.invalidate();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
