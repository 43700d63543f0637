/*
 * Tests the card editor (Main2Activity) from the gallery button through the storage permission,
 * the image picker, ShapeActivity's cut-out and the new sticker, and then the save, which writes a
 * PNG and opens ShareActivity. Each test starts from a fresh launch made by TestSupport helpers.
 * pendingAction records which action waits on the permission: 1 for the gallery and 2 for the
 * save. The grant resumes that action, so no second click is needed. The request codes are fixed:
 * 54 for the permission, 44 for the picker and 46 for the shape screen.
 */
package com.cylarex.birthday;

import static com.cylarex.birthday.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CardEditorPictureTest {

    /**
     * Checks that the permission request used code 54 before replying, so a reply never reaches a
     * request made under another code.
     */
    private static void answer(Activity activity, int result) {
        assertEquals(54, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermissions(activity, result);
    }

    @Test
    public void galleryAsksForStorageThenPicksAnImageAndSaveResumesAfterItsGrant() throws Exception {
        Main2Activity activity = launch(Main2Activity.class, null);
        activity.bottomNavigation.setSelectedItemId(R.id.action_gallery);
        // Storage is not yet granted, so the gallery action is parked as 1 instead of starting the
        // picker.
        assertEquals(1, activity.pendingAction);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(44, pick.requestCode);

        // Revokes storage after the first grant, so the save must ask again instead of writing at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(2, activity.pendingAction);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // Granting with pendingAction 2 runs the save that was waiting, and it ends by starting
        // ShareActivity.
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPickerAToastShows() {
        grantStorage();
        // With activity checking on, Robolectric refuses an intent that no activity resolves, so
        // the pick intent fails and the editor falls back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Main2Activity activity = launch(Main2Activity.class, null);
        activity.bottomNavigation.setSelectedItemId(R.id.action_gallery);
        assertEquals("There is no application to select images.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyASecondDenialOffersTheSettingsSnackbar() {
        Main2Activity activity = launch(Main2Activity.class, null);
        ViewGroup root = activity.findViewById(android.R.id.content);
        activity.bottomNavigation.setSelectedItemId(R.id.action_gallery);
        // After the first denial only the permissionAsked flag is set; the settings snackbar waits
        // for a repeat.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(findText(root, "Go to Settings"));
        assertTrue(activity.permissionAsked);

        activity.bottomNavigation.setSelectedItemId(R.id.action_gallery);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // The second denial shows the snackbar, and its action opens the app's details settings
        // and clears permissionAsked.
        findText(root, "Go to Settings").performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.permissionAsked);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsCutToAShapeAndAddedAsASticker() throws Exception {
        // A 120×80 red PNG; its shorter side (80) becomes both sides of the shaped result.
        File file = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 120, 80, Color.RED);
        grantStorage();
        Main2Activity activity = launch(Main2Activity.class, null);
        activity.bottomNavigation.setSelectedItemId(R.id.action_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult shapeRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(46, shapeRequest.requestCode);
        assertEquals(Uri.fromFile(file), shapeRequest.intent.getParcelableExtra("path"));

        ShapeActivity shape = launch(ShapeActivity.class, shapeRequest.intent);
        ViewGroup row = shape.findViewById(R.id.shape_row);
        assertEquals(ShapeActivity.SHAPES.length, row.getChildCount());
        // Choosing the first shape gives an 80×80 bitmap whose corner pixel (1,1) is fully
        // transparent while the centre (40,40) keeps the source red.
        row.getChildAt(0).performClick();
        assertEquals(80, shape.shaped.getWidth());
        assertEquals(80, shape.shaped.getHeight());
        assertEquals(0, Color.alpha(shape.shaped.getPixel(1, 1)));
        assertEquals(Color.RED, shape.shaped.getPixel(40, 40));
        shape.findViewById(R.id.shape_done).performClick();
        Intent result = shadowOf(shape).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(shape).getResultCode());
        // The result carries the shaped image as a file path in "bit", and that file decodes as a
        // bitmap.
        assertNotNull(BitmapFactory.decodeFile(result.getStringExtra("bit")));

        shadowOf(activity).receiveResult(shapeRequest.intent, Activity.RESULT_CANCELED, null);
        // Neither a cancelled result nor a path that does not decode adds a sticker; only the real
        // file in the next result does.
        shadowOf(activity).receiveResult(shapeRequest.intent, Activity.RESULT_OK, new Intent().putExtra("bit", "/no/such.png"));
        assertEquals(0, activity.stickers.size());
        shadowOf(activity).receiveResult(shapeRequest.intent, Activity.RESULT_OK, result);
        assertEquals(1, activity.stickers.size());
        assertEquals(80, activity.stickers.get(0).bitmap.getWidth());
    }

    @Test
    public void saveWritesTheCanvasAsPngAndOpensShareWithoutDelete() throws Exception {
        grantStorage();
        Main2Activity activity = launch(Main2Activity.class, null);
        // The canvas size matches the container height, and the saved PNG's width is checked
        // against the same value.
        assertEquals(activity.canvasSize, activity.homeContainer.getHeight());
        activity.addSticker(R.drawable.sticker_2);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Saving takes the sticker out of edit mode.
        assertFalse(activity.stickers.get(0).inEdit);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // No "create" extra, so ShareActivity is opened from the editor in the mode without
        // delete.
        assertFalse(share.hasExtra("create"));
        File saved = new File(share.getStringExtra("path"));
        assertEquals(appPictures(), saved.getParentFile());
        assertTrue(saved.getName().startsWith("IMG_") && saved.getName().endsWith(".png"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(activity.canvasSize, bounds.outWidth);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // A second save writes another IMG_*.png instead of overwriting, which leaves two files in
        // the folder.
        assertEquals(2, saved.getParentFile().list().length);
    }
}
