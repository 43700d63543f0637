/*
 * Tests the list of saved creations in CreationActivity and the ShareActivity it opens. The
 * storage permission either fails the load, with retry and then settings offered, or the list
 * shows one cell per PNG in the app's pictures folder. Opening a cell starts ShareActivity for a
 * result with "create" set. The test forwards ShareActivity's result code back to the list, and
 * the list removes the file only on OK. Other tests cover the share grid: the send intents it
 * builds, the optional text and the cases with no target app or no path.
 */
package com.cylarex.birthday;

import static com.cylarex.birthday.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsShareTest {

    /**
     * The app's pictures folder, which the tests fill with images before CreationActivity loads
     * it.
     */
    private File folder;

    @Before
    public void pictures() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so the folder scan is finished when
        // launch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = appPictures();
    }

    private File image(int i) throws Exception {
        // Creates the folder first because it may not exist yet; each image is an 8×8 green PNG
        // named IMG_<i>.png.
        folder.mkdirs();
        return png(new File(folder, "IMG_" + i + ".png"), 8, 8, Color.GREEN);
    }

    /**
     * Writes the files before granting storage and launching, so the first scan already finds all
     * of them.
     */
    private CreationActivity creations(int files) throws Exception {
        for (int i = 0; i < files; i++) {
            image(i);
        }
        grantStorage();
        return launch(CreationActivity.class, null);
    }

    private static boolean deleteVisible(ShareActivity share) {
        // Builds a menu that is never shown and lets ShareActivity fill it, so the delete item's
        // visibility can be read without a toolbar.
        MenuBuilder menu = new MenuBuilder(share);
        share.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_delete).isVisible();
    }

    private static View cell(CreationActivity activity, int position, int id) {
        // Idles first so the RecyclerView has laid out its rows; an unlaid-out position has no
        // view holder to find.
        idle();
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void deniedStorageShowsRetryAndARepeatedDenialOffersSettings() {
        CreationActivity activity = launch(CreationActivity.class, null);
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, activity.failedText.getVisibility());
        assertNull(findText(activity.findViewById(android.R.id.content), "Go to Settings"));

        // The retry button asks again, and the second denial is what brings up the settings
        // snackbar.
        activity.failedButton.performClick();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertNotNull(findText(activity.findViewById(android.R.id.content), "Go to Settings"));
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void gridListsTheSavedFilesAndShareDeletesOnlyOnOk() throws Exception {
        CreationActivity activity = creations(3);
        assertEquals(3, activity.adapter.getItemCount());

        cell(activity, 1, R.id.creations).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(50, open.requestCode);
        // Opening a creation uses request code 50 and sets "create", which is what makes the
        // delete item visible.
        assertTrue(open.intent.getBooleanExtra("create", false));
        File opened = new File(open.intent.getStringExtra("path"));

        ShareActivity share = launch(ShareActivity.class, open.intent);
        share.onBackPressed();
        // Back ends ShareActivity with a non-OK result, so the file and all three list entries
        // stay.
        shadowOf(activity).receiveResult(open.intent, shadowOf(share).getResultCode(), null);
        assertTrue(opened.exists());
        assertEquals(3, activity.files.size());

        share = launch(ShareActivity.class, open.intent);
        assertTrue(deleteVisible(share));
        shadowOf(share).clickMenuItem(R.id.action_delete);
        // Delete returns OK, and only then does the list remove the file from disk and from files.
        shadowOf(activity).receiveResult(open.intent, shadowOf(share).getResultCode(), null);
        assertFalse(opened.exists());
        assertEquals(2, activity.files.size());
        assertFalse(activity.files.contains(opened));
    }

    @Test
    public void longPressShowsOneDeleteOverlayWhoseButtonDeletes() throws Exception {
        CreationActivity activity = creations(2);
        cell(activity, 0, R.id.creations).performLongClick();
        assertEquals(View.VISIBLE, cell(activity, 0, R.id.delete_lay).getVisibility());
        cell(activity, 1, R.id.creations).performLongClick();
        // Only one overlay is open at a time: a long press on another cell hides the first with
        // INVISIBLE.
        assertEquals(View.INVISIBLE, cell(activity, 0, R.id.delete_lay).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 1, R.id.delete_lay).getVisibility());

        File second = activity.files.get(1);
        cell(activity, 1, R.id.delete).performClick();
        assertFalse(second.exists());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void shareSendsTheImageAndTextToTheChosenApp() throws Exception {
        File image = image(1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", image.getPath());
        ShareActivity share = launch(ShareActivity.class, open);
        // Opened without "create", so delete stays hidden.
        assertFalse(deleteVisible(share));

        share.findViewById(R.id.add).performClick();
        // The add button toggles the text field: the first press enables it and the second
        // disables it.
        assertTrue(share.extraInput.isEnabled());
        share.extraInput.setText("Happy birthday!");
        GridView grid = share.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        // Six share targets, and the last one ends inside the grid's height, so none is cut off.
        assertTrue(grid.getChildAt(5).getBottom() <= grid.getHeight());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // Position 1 sends the image to one fixed package together with the typed text.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Happy birthday!", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI whose authority is the app's R.string.provider, not a file
        // URI.
        assertEquals(share.getString(R.string.provider), stream.getAuthority());

        share.findViewById(R.id.add).performClick();
        assertFalse(share.extraInput.isEnabled());
        share.extraInput.setText("");
        grid.getAdapter().getView(5, null, grid).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With the field disabled no text is attached, even if the field held some; position 5
        // wraps the send in a chooser.
        assertFalse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).hasExtra(Intent.EXTRA_TEXT));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Position 0 targets an app that activity checking cannot resolve, so the not-installed
        // toast appears.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("This Application is not installed in your mobile", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutAPathCloses() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("create", true);
        // Without a "path" extra, ShareActivity finishes during launch.
        assertTrue(launch(ShareActivity.class, open).isFinishing());
    }
}
