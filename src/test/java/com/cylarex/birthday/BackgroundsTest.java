/*
 * Robolectric tests of the canvas background set from the frame sheet, the colour sheet and the
 * custom colour picker. Each test launches Main2Activity and drives the bottom navigation and the
 * sheet lists by performing clicks. It calls idle after each action so fragment transactions and
 * dialogs settle before the asserts. Expected colours are read back from MainApp's shared list, so
 * the tests follow whatever order MainApp builds. The mixing test also calls onCreate on the
 * running application to check what the colour database kept.
 */
package com.cylarex.birthday;

import static com.cylarex.birthday.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ColorPickerDialog;
import unnamed.ColorPickerFragment;
import unnamed.FramePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {

    private static int canvasColor(Main2Activity activity) {
        // Casts the container background to ColorDrawable, so it is called only after a colour has
        // been applied.
        return ((ColorDrawable) activity.homeContainer.getBackground()).getColor();
    }

    /** Opens the colour sheet and taps the colour at position. */
    private static ColorPickerDialog tapColor(Main2Activity activity, int position) {
        // Selecting the action_done item is what brings up the colour sheet here.
        activity.bottomNavigation.setSelectedItemId(R.id.action_done);
        idle();
        ColorPickerDialog sheet = shown(activity, ColorPickerDialog.class);
        RecyclerView list = (RecyclerView) sheet.getView();
        // Clicks the item's color_iv child, not the whole row.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.color_iv).performClick();
        idle();
        return sheet;
    }

    /** Opens the custom colour picker from slot 0 and sets its seek bars. */
    private static ColorPickerFragment mix(Main2Activity activity, int red, int green, int blue) {
        tapColor(activity, 0);
        // The custom picker is found by its fragment tag, "colorsD".
        ColorPickerFragment picker = (ColorPickerFragment) activity.getSupportFragmentManager().findFragmentByTag("colorsD");
        picker.redSeekBar.setProgress(red);
        picker.greenSeekBar.setProgress(green);
        picker.blueSeekBar.setProgress(blue);
        return picker;
    }

    @Test
    public void framePickerSetsTheTappedFrameAsCanvasBackground() {
        Main2Activity activity = launch(Main2Activity.class, null);
        activity.bottomNavigation.setSelectedItemId(R.id.action_frames);
        idle();
        FramePickerDialog picker = shown(activity, FramePickerDialog.class);
        RecyclerView grid = (RecyclerView) picker.getView();
        // Position 2 is the third frame, frame_3, which is asserted after the click.
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(2);
        // The cell width must equal the screen width divided by 3.5, truncated as the code does.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / 3.5f), cell.itemView.getLayoutParams().width);

        cell.itemView.performClick();
        idle();
        assertEquals(R.drawable.frame_3, shadowOf(activity.homeContainer.getBackground()).getCreatedFromResId());
        // The sheet must have dismissed itself after the tap.
        assertNull(shown(activity, FramePickerDialog.class));
    }

    @Test
    public void tappedColourPaintsTheCanvasAndClosesTheSheet() {
        Main2Activity activity = launch(Main2Activity.class, null);
        int position = 3;
        tapColor(activity, position);
        // The expected colour is whatever MainApp lists at that index.
        assertEquals(MainApp.getColors().get(position).getColor(), canvasColor(activity));
        assertNull(shown(activity, ColorPickerDialog.class));
    }

    @Test
    public void mixedColourPaintsTheCanvasIsListedAtSlotOneAndSurvivesARestart() {
        Main2Activity activity = launch(Main2Activity.class, null);
        // The test expects OK in the picker dialog both to apply the mixed colour and to save it.
        mix(activity, 10, 20, 30).requireDialog().findViewById(R.id.ok).performClick();
        idle();
        int first = Color.rgb(10, 20, 30);
        assertEquals(first, canvasColor(activity));
        // A newly saved colour is listed at slot 1, right after the picker slot.
        assertEquals(first, MainApp.getColors().get(1).getColor());
        // The colour sheet is closed by hand before mixing again.
        shown(activity, ColorPickerDialog.class).dismiss();

        mix(activity, 200, 100, 0).requireDialog().findViewById(R.id.ok).performClick();
        idle();
        int second = Color.rgb(200, 100, 0);

        MainApp restarted = (MainApp) RuntimeEnvironment.getApplication();
        // Rebuilds the list from the database, as on a restart. The newest saved colour comes
        // first, then the older one, then the first preset at index 3, which holds when the
        // database started empty.
        restarted.onCreate();
        assertEquals(second, MainApp.getColors().get(1).getColor());
        assertEquals(first, MainApp.getColors().get(2).getColor());
        assertEquals(MainApp.PRESET_COLORS[0], MainApp.getColors().get(3).getColor());
    }

    @Test
    public void cancelLeavesTheCanvasAsItWas() {
        Main2Activity activity = launch(Main2Activity.class, null);
        tapColor(activity, 3);
        // A colour is applied first, so the background is a ColorDrawable to compare against.
        int before = canvasColor(activity);
        int listed = MainApp.getColors().size();
        mix(activity, 1, 2, 3).requireDialog().findViewById(R.id.cancel).performClick();
        idle();
        assertEquals(before, canvasColor(activity));
        // Cancel must neither repaint the canvas nor add a list entry.
        assertEquals(listed, MainApp.getColors().size());
    }

    @Test
    public void pickerChannelsComeFromItsArgumentsAndMissingOnesAre255() {
        Main2Activity activity = launch(Main2Activity.class, null);
        ColorPickerFragment picker = new ColorPickerFragment();
        Bundle args = new Bundle();
        // Only green is given, so red and blue must take the default of 255.
        args.putInt(ColorPickerFragment.KEY_GREEN, 40);
        picker.setArguments(args);
        picker.show(activity.getSupportFragmentManager(), "picker");
        idle();
        SeekBar[] bars = {picker.redSeekBar, picker.greenSeekBar, picker.blueSeekBar};
        int[] expected = {255, 40, 255};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], bars[i].getProgress());
        }
        assertNotNull(picker.colorPreview.getBackground());
        assertEquals(Color.rgb(255, 40, 255), ((ColorDrawable) picker.colorPreview.getBackground()).getColor());
        // A picker created directly, without the flag in its arguments, must not write to the
        // database.
        assertFalse(picker.storeInDb);
    }
}
