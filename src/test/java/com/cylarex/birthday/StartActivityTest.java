/*
 * Tests StartActivity, the home screen. Depending on the locale it either shows an ad-consent
 * dialog first or starts StartAppSDK at once. Each answer in the dialog starts the SDK with
 * consent set to true or false. The tests also cover the four cards' pressed and released states
 * and the screens they open, the rate link with its web fallback, the privacy chooser, and
 * lifecycle calls passed on to the ad object. The tests read StartAppSDK's static fields, so each
 * test clears them first.
 */
package com.cylarex.birthday;

import static com.cylarex.birthday.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.cylarex.birthday.frames.FramesActivity;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void resetSdk() {
        // These fields are static, so values from an earlier test would otherwise change the
        // counts here.
        StartAppSDK.initCount = 0;
        StartAppSDK.appId = null;
        StartAppSDK.consentGiven = null;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentOkStartsSdkOnceWithPersonalisedAdsAndIsNotAskedAgain() {
        StartActivity activity = launch(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With a German locale the dialog is shown, and the SDK stays off until it is answered.
        assertEquals(0, StartAppSDK.initCount);

        dialog.findViewById(R.id.okBtn).performClick();
        idle();
        assertEquals(1, StartAppSDK.initCount);
        assertEquals(activity.getString(R.string.app_id), StartAppSDK.appId);
        assertTrue(StartAppSDK.consentGiven);
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        launch(StartActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        // The second launch shows no dialog because the earlier answer is kept, yet it starts the
        // SDK again, which makes the count 2.
        assertEquals(2, StartAppSDK.initCount);
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void consentCancelStartsSdkWithoutPersonalisedAds() {
        launch(StartActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertEquals(1, StartAppSDK.initCount);
        // Cancel still starts the SDK, with consent false rather than unset.
        assertFalse(StartAppSDK.consentGiven);
    }

    @Test
    public void outsideTheEeaNoDialogAndSdkStartsAtOnce() {
        launch(StartActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, StartAppSDK.initCount);
        // With the default locale there is no dialog and consent is never set, so it stays null.
        assertNull(StartAppSDK.consentGiven);
    }

    @Test
    public void cardsShowPressedStateAndOpenTheirScreens() {
        StartActivity activity = launch(StartActivity.class, null);
        // Each row holds the card, its icon, its label, the normal icon drawable and the pressed
        // icon drawable.
        int[][] cards = {{R.id.card1, R.id.start, R.id.start_txt, R.drawable.ic_start, R.drawable.ic_start_clicked},
                {R.id.card2, R.id.frames, R.id.frames_txt, R.drawable.ic_frame, R.drawable.ic_frame_clicked},
                {R.id.card3, R.id.creations, R.id.creation_txt, R.drawable.ic_creations, R.drawable.ic_creations_clicked}};
        Class<?>[] targets = {Main2Activity.class, FramesActivity.class, CreationActivity.class};
        for (int i = 0; i < cards.length; i++) {
            CardView card = activity.findViewById(cards[i][0]);
            AppCompatImageView icon = activity.findViewById(cards[i][1]);
            TextView label = activity.findViewById(cards[i][2]);

            touch(card, MotionEvent.ACTION_DOWN, 10, 10);
            assertEquals(activity.getResources().getDimension(R.dimen.pressed), card.getCardElevation(), 0.01f);
            assertEquals(cards[i][4], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), label.getCurrentTextColor());
            // Pressing only changes how the card looks; nothing opens until the finger is lifted.
            assertNull(shadowOf(activity).peekNextStartedActivity());

            touch(card, MotionEvent.ACTION_UP, 10, 10);
            assertEquals(activity.getResources().getDimension(R.dimen.normal), card.getCardElevation(), 0.01f);
            assertEquals(cards[i][3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(Color.BLACK, label.getCurrentTextColor());
            // Lifting restores the normal elevation, icon and black label, then opens the card's
            // screen.
            assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        touch(activity.findViewById(R.id.card4), MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.findViewById(R.id.card4), MotionEvent.ACTION_UP, 10, 10);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.app_url), rate.getDataString());
    }

    @Test
    public void rateFallsBackToTheWebLinkWhenNoStoreHandlesTheMarketLink() {
        StartActivity activity = launch(StartActivity.class, null);
        String web = activity.getString(R.string.app_url_play);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // Only the web URL has a resolver and activity checking is on, so the market link cannot
        // open and the rate card falls back to R.string.app_url_play.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        touch(activity.findViewById(R.id.card4), MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.findViewById(R.id.card4), MotionEvent.ACTION_UP, 10, 10);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyItemOpensAChooserForThePolicyPage() {
        StartActivity activity = launch(StartActivity.class, null);
        // clickMenuItem returns true because the privacy item is handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_privacy));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void backPauseAndResumeReachTheAdObject() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        List<String> events = new ArrayList<>();
        StartActivity activity = controller.get();
        // The ad object is swapped after setup, so only the calls made after that point are
        // recorded.
        activity.startAppAd = new StartAppAd(activity) {
            @Override
            public void onBackPressed() {
                events.add("back");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onResume() {
                events.add("resume");
            }
        };
        controller.pause().resume();
        activity.onBackPressed();
        // Pause and resume reach the ad in that order, then back; back also finishes the activity.
        assertEquals(List.of("pause", "resume", "back"), events);
        assertTrue(activity.isFinishing());
    }
}
