/*
 * Single-method callback that receives the chosen colour as an int.
 */
package unnamed;

/**
 * Receives a colour picked in ColorPickerDialog or ColorPickerFragment.
 */
public interface ColorSelectListener {
    void onColorSelected(int color);
}
