/*
 * Exercises the sticker flow of the card editor (Main2Activity) and the frame editor
 * (Main1Activity) under Robolectric. pickSticker selects the stickers item in an editor's bottom
 * bar, catches the StickersActivity it started for a result, taps a grid cell or presses back
 * there, and replays that activity's result into the editor. The tests then check the editor's
 * sticker list, its sticker layout and which sticker is selected and in edit. They use
 * single-pointer touches from TestSupport to drag, select, scale, rotate and delete stickers,
 * calling idle() after steps whose effect is posted to the main looper.
 */
package com.cylarex.birthday;

import static com.cylarex.birthday.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarex.birthday.frames.Main1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /** Opens StickersActivity from the editor's bottom bar, taps the sticker at position, and hands its result back. */
    private static void pickSticker(Activity editor, int bottomNavId, int position) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) editor.findViewById(bottomNavId))
                .setSelectedItemId(R.id.action_stickers);
        // The bottom-bar selection must have started the picker for a result; this request keeps
        // the intent that receiveResult needs below to route the answer back.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickersActivity.class.getName(), request.intent.getComponent().getClassName());
        StickersActivity stickers = launch(StickersActivity.class, request.intent);
        if (position < 0) {
            stickers.onBackPressed();
        } else {
            // The grid is taken as the first child of the content frame;
            // findViewHolderForAdapterPosition gives null for a cell that is not laid out, which
            // would end the test with a NullPointerException.
            RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) stickers.findViewById(android.R.id.content)).getChildAt(0);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent result = shadowOf(stickers).getResultIntent();
            // The result carries the tapped entry of StickersActivity.STICKERS under "sticker",
            // with "ok" set true.
            assertEquals(StickersActivity.STICKERS[position], result.getIntExtra("sticker", 0));
            assertTrue(result.getBooleanExtra("ok", false));
        }
        assertTrue(stickers.isFinishing());
        // Both paths replay whatever the picker set, so at position -1 the editor gets the
        // back-press result and must add nothing.
        shadowOf(editor).receiveResult(request.intent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        idle();
    }

    @Test
    public void cardEditorAddsThePickedStickerSelectedAndBackAddsNothing() {
        Main2Activity activity = launch(Main2Activity.class, null);
        // Position -1 presses back instead of tapping a cell.
        pickSticker(activity, R.id.bottom_navigation, -1);
        assertEquals(0, activity.stickers.size());

        pickSticker(activity, R.id.bottom_navigation, 1);
        assertEquals(1, activity.stickers.size());
        assertEquals(1, activity.stickerLay.getChildCount());
        assertSame(activity.stickers.get(0), activity.selectedSticker);
        assertTrue(activity.selectedSticker.inEdit);
    }

    @Test
    public void recreatedFrameEditorAddsThePickedStickerToItsCanvasAndItsDeleteHandleRemovesIt() {
        // recreate() runs the frame editor through a configuration change first, so the picked
        // result must reach the fragment of the new instance.
        Main1Activity activity = Robolectric.buildActivity(Main1Activity.class).setup().recreate().get();
        pickSticker(activity, R.id.bottom_navigation, 0);
        StickerView sticker = activity.homeFragment.stickers.get(0);
        assertEquals(1, activity.homeFragment.stickerLayout.getChildCount());
        assertTrue(sticker.inEdit);

        float[] corners = sticker.corners();
        // The point at corners()[0], corners()[1] is the delete handle; the down event alone
        // removes the sticker.
        touch(activity.homeFragment.stickerLayout, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertEquals(0, activity.homeFragment.stickers.size());
        assertEquals(0, activity.homeFragment.stickerLayout.getChildCount());
    }

    @Test
    public void textStickerShowsTheTypedTextAndEmptyTextAddsNothing() {
        Main2Activity activity = launch(Main2Activity.class, null);
        // Selecting the home item opens the "text" dialog; the blank entry must add no sticker and
        // the real text exactly one.
        for (String typed : new String[]{"  ", "Happy birthday"}) {
            activity.bottomNavigation.setSelectedItemId(R.id.action_home);
            idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("text");
            EditText input = dialog.getDialog().findViewById(R.id.text_input);
            input.setText(typed);
            dialog.getDialog().findViewById(R.id.text_ok).performClick();
            idle();
        }
        assertEquals(1, activity.stickers.size());
        assertEquals("Happy birthday", activity.stickers.get(0).getContentDescription());
        assertSame(activity.stickers.get(0), activity.selectedSticker);
        assertTrue(activity.selectedSticker.inEdit);
    }

    @Test
    public void editingSelectsDragsScalesRotatesAndDeletesStickers() {
        Main2Activity activity = launch(Main2Activity.class, null);
        activity.addSticker(R.drawable.sticker_1);
        activity.addSticker(R.drawable.sticker_4);
        idle();
        List<StickerView> stickers = activity.stickers;
        StickerView first = stickers.get(0), second = stickers.get(1);
        assertFalse(first.inEdit);
        // Adding a sticker takes edit mode from the one added before it.
        assertTrue(second.inEdit);

        // Drag the top sticker left by its image: it moves by the finger's offset.
        float[] c = second.corners();
        // corners() holds x,y pairs, and entries 0-1 and 4-5 are opposite corners, so their
        // midpoint is the centre: corners (100,50) and (300,250) give (200,150).
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        touch(activity.stickerLay, MotionEvent.ACTION_DOWN, cx, cy);
        touch(activity.stickerLay, MotionEvent.ACTION_MOVE, cx - 100, cy + 5);
        touch(activity.stickerLay, MotionEvent.ACTION_UP, cx - 100, cy + 5);
        assertEquals(c[0] - 100, second.corners()[0], 0.01f);
        assertEquals(c[1] + 5, second.corners()[1], 0.01f);

        // A touch on the first sticker's image, now outside the second's, passes through to it.
        float[] f = first.corners();
        // This point is 5 px inside the first sticker's far x at its mid height, a spot the moved
        // second sticker no longer covers.
        float x = f[4] - 5, y = (f[1] + f[5]) / 2;
        assertFalse(second.isOnImage(x, y));
        assertTrue(touch(activity.stickerLay, MotionEvent.ACTION_DOWN, x, y));
        touch(activity.stickerLay, MotionEvent.ACTION_UP, x, y);
        // Touching a sticker moves it to the end of the list, the top of the stack, and gives it
        // edit mode.
        assertEquals(List.of(second, first), stickers);
        assertTrue(first.inEdit);
        assertFalse(second.inEdit);
        assertSame(first, activity.selectedSticker);

        // A touch on no image is not consumed.
        assertFalse(touch(activity.stickerLay, MotionEvent.ACTION_DOWN, 2, activity.stickerLay.getHeight() - 2));

        // The corner handle scales by the distance from the centre and rotates about it:
        // moving it to twice its offset, turned by 90 degrees, carries the corner there.
        f = first.corners();
        float mx = (f[0] + f[4]) / 2, my = (f[1] + f[5]) / 2;
        float dx = f[4] - mx, dy = f[5] - my;
        // Turning the offset (dx, dy) by 90 degrees gives (-dy, dx), and doubling it scales by 2.
        // With centre (200,150) and corner (250,180), dx=50 and dy=30, so the target is (200-60,
        // 150+100) = (140,250).
        float tx = mx - 2 * dy, ty = my + 2 * dx;
        touch(activity.stickerLay, MotionEvent.ACTION_DOWN, f[4], f[5]);
        touch(activity.stickerLay, MotionEvent.ACTION_MOVE, tx, ty);
        touch(activity.stickerLay, MotionEvent.ACTION_UP, tx, ty);
        assertEquals(tx, first.corners()[4], 0.05f);
        assertEquals(ty, first.corners()[5], 0.05f);
        assertEquals(mx, (first.corners()[0] + first.corners()[4]) / 2, 0.05f);

        // The delete handle removes the sticker from the layout and the list alike.
        float[] d = first.corners();
        // After the rotation, corners()[0..1] still marks the delete handle.
        touch(activity.stickerLay, MotionEvent.ACTION_DOWN, d[0], d[1]);
        assertEquals(List.of(second), stickers);
        assertEquals(1, activity.stickerLay.getChildCount());
        assertSame(second, activity.stickerLay.getChildAt(0));
    }
}
