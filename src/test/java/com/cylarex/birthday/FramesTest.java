/*
 * Tests the frames flow and CustomView's touch handling. FramesActivity lists frames and hands the
 * tapped resource id to Main1Activity. There the StickerEditorFragment shows the frame, a
 * FramePickerDialog can swap it, a photo comes from the gallery, and done saves the combined image
 * and opens ShareActivity. The last test feeds CustomView hand-built touch events and compares its
 * matrix with one built the same way by hand. In that view a single pointer drags, two pointers
 * scale and rotate, and lifting a pointer ends the gesture.
 */
package com.cylarex.birthday;

import static com.cylarex.birthday.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylarex.birthday.frames.FramesActivity;
import com.cylarex.birthday.frames.Main1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.FramePickerDialog;
import unnamed.StickerEditorFragment;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    private static Main1Activity frameEditor(int frame) {
        // The frame is passed as a drawable resource id under "frame".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main1Activity.class).putExtra("frame", frame);
        return launch(Main1Activity.class, intent);
    }

    private static int framePixel(Main1Activity activity) {
        // Reads one pixel near the frame bitmap's top-left corner; the tests compare it with a
        // fixed colour for each frame to tell which frame is shown.
        return ((BitmapDrawable) activity.homeFragment.frameView.getDrawable()).getBitmap().getPixel(2, 2);
    }

    @Test
    public void frameListOpensTheEditorWithTheTappedFrame() {
        FramesActivity activity = launch(FramesActivity.class, null);
        View list = activity.getSupportFragmentManager().findFragmentByTag("frames").getView();
        // The list fragment's view sits directly inside the container.
        assertTrue(list.getParent() == activity.findViewById(R.id.container));
        ((RecyclerView) list).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main1Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals(FramePickerDialog.FRAMES[1], editor.getIntExtra("frame", 0));
        // Choosing a frame also finishes the list, so back from the editor skips it.
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorShowsTheFrameAndThePickerReplacesIt() {
        Main1Activity activity = frameEditor(R.drawable.frame_1);
        StickerEditorFragment home = (StickerEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME");
        // The fragment tagged "HOME" receives the frame id in its arguments.
        assertEquals(R.drawable.frame_1, home.getArguments().getInt("frame"));
        assertEquals(Color.rgb(0xD4, 0xAF, 0x37), framePixel(activity));

        activity.bottomNavigation.setSelectedItemId(R.id.action_frames);
        idle();
        ((RecyclerView) shown(activity, FramePickerDialog.class).getView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(Color.rgb(0x00, 0x89, 0x7B), framePixel(activity));
        assertEquals(R.id.action_home, activity.bottomNavigation.getSelectedItemId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromTheGalleryIsShownAndSavedOnlyOnceThere() throws Exception {
        Main1Activity activity = frameEditor(R.drawable.frame_2);
        activity.bottomNavigation.setSelectedItemId(R.id.action_done);
        // A result with empty arrays is what a cancelled request delivers; it must be ignored
        // without failing before the real answer comes.
        activity.onRequestPermissionsResult(54, new String[0], new int[0]);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // Storage is granted but there is no photo yet, so done only shows this toast.
        assertEquals("Please add your image", ShadowToast.getTextOfLatestToast());
        activity.bottomNavigation.setSelectedItemId(R.id.action_done);
        idle();
        // A second done while still without a photo leaves home as the selected item.
        assertEquals(R.id.action_home, activity.bottomNavigation.getSelectedItemId());

        activity.bottomNavigation.setSelectedItemId(R.id.action_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = png(new File(activity.getCacheDir(), "photo.png"), 60, 40, Color.BLUE);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file), activity.homeFragment.imageUri);
        assertEquals(60, ((BitmapDrawable) activity.homeFragment.imageView.getDrawable()).getBitmap().getWidth());
        File folder = appPictures();
        // A plain file placed where the pictures folder should be blocks creating the folder, so
        // saveImage reports false; the file is removed again right after.
        folder.createNewFile();
        assertFalse(activity.homeFragment.saveImage());
        folder.delete();

        activity.bottomNavigation.setSelectedItemId(R.id.action_done);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertTrue(saved.isFile());
        assertEquals(folder, saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG's bottom-centre pixel has the frame colour read earlier, so the frame is
        // drawn over the photo at that edge.
        assertEquals(framePixel(activity), png.getPixel(png.getWidth() / 2, png.getHeight() - 1));
    }

    @Test
    public void rateItemOpensTheStorePage() {
        Main1Activity activity = frameEditor(R.drawable.frame_1);
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens R.string.app_url with ACTION_VIEW.
        assertEquals(activity.getString(R.string.app_url), rate.getDataString());
    }

    /**
     * Builds one event from x,y pairs with pointer ids 0..n-1; for POINTER_DOWN and POINTER_UP the
     * caller adds the pointer index into the action bits.
     */
    private static MotionEvent pointers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void assertMatrix(Matrix expected, Matrix actual) {
        float[] e = new float[9], a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        // Compares all nine values within 0.001, because the rotation and scale values come from
        // float arithmetic.
        assertArrayEquals(e, a, 0.001f);
    }

    @Test
    public void customViewDragsPinchesAndRotatesByItsRules() {
        CustomView view = new CustomView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // A 200×200 layout puts the view's centre at (100,100), the pivot used for rotation below.
        view.layout(0, 0, 200, 200);

        // One finger: the offset since the touch, not the sum of the moves.
        view.onTouchEvent(pointers(MotionEvent.ACTION_DOWN, 20, 40));
        // The matrix saved at touch-down is what each move starts from.
        Matrix start = new Matrix(view.savedMatrix);
        view.onTouchEvent(pointers(MotionEvent.ACTION_MOVE, 30, 40));
        view.onTouchEvent(pointers(MotionEvent.ACTION_MOVE, 50, 30));
        Matrix expected = new Matrix(start);
        // The offset from (20,40) to (50,30) is (30,-10); applying each offset since the touch on
        // top of the previous move would give (40,-10).
        expected.postTranslate(30, -10);
        assertMatrix(expected, view.matrix);

        // Two fingers 100 px apart spread to 200: twice the size about their starting midpoint.
        Matrix dragged = new Matrix(view.matrix);
        view.onTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 40, 120, 40));
        // Mode 2 is the two-pointer mode; the first pointers are (20,40) and (120,40), 100 px
        // apart with their midpoint at (70,40).
        assertEquals(2, view.touchMode);
        view.onTouchEvent(pointers(MotionEvent.ACTION_MOVE, -30, 40, 170, 40));
        expected = new Matrix(dragged);
        expected.postScale(2, 2, 70, 40);
        assertMatrix(expected, view.matrix);

        // Turned a quarter round at the same spacing: rotated by the change of angle about the view's centre.
        view.onTouchEvent(pointers(MotionEvent.ACTION_MOVE, 70, -10, 70, 90));
        // The pointers are again 100 px apart, so the scale goes back to 1, and the result is
        // rebuilt from the matrix at pointer-down, not from the scaled one. The pair turns from
        // pointing along x to pointing along y; -270 degrees is the same turn as +90.
        expected = new Matrix(dragged);
        expected.postRotate(-270, 100, 100);
        assertMatrix(expected, view.matrix);

        // Lifting a finger ends the gesture.
        view.onTouchEvent(pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, -10, 70, 90));
        Matrix lifted = new Matrix(view.matrix);
        view.onTouchEvent(pointers(MotionEvent.ACTION_MOVE, 0, 0));
        assertMatrix(lifted, view.matrix);
        // Mode 0 is no gesture, so the later one-pointer move is ignored.
        assertEquals(0, view.touchMode);
    }
}
