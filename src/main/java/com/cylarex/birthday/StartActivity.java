/*
 * The app's home screen: four cards open the frames, start and creations screens or a store page,
 * and the ad SDK is started behind a one-time consent dialog. Each card has a TouchEffectListener
 * that shows a pressed look on touch-down, restores the normal look on release or cancel, and runs
 * the card's action only on release. On every onStart, initSdkAfterConsent checks whether consent
 * is needed and whether a saved flag says the dialog was already answered. Either showGdprDialog
 * collects the choice first or the SDK is initialised at once. The ad helper also receives this
 * activity's back, pause and resume events.
 */
package com.cylarex.birthday;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.cylarex.birthday.frames.FramesActivity;

import unnamed.BaseActivity;

public class StartActivity extends BaseActivity {

    /**
     * Ad helper bound to this activity. onBackPressed, onPause and onResume each forward their
     * event to it after or before the framework call.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    /* Your native ad object */
    public StartAppNativeAd nativeAd = new StartAppNativeAd(this);
    /**
     * Guards initSdk so init runs at most once per activity instance. The field is not saved, so a
     * recreated activity initialises again.
     */
    public boolean sdkInitialized = false;
    /** The consent dialog last shown, so a return to this screen while it is up adds no second one. */
    public Dialog gdprDialog;

    /**
     * Static, so it takes any Context. Any exception from the first start, such as no app handling
     * the Uri, triggers the fallback. A failure there is only logged, so callers never see an
     * exception and may get no screen at all.
     */
    public static void openLink(Context ctx, String linkUrl, String fallbackLinkUrl) {
        /*
            Try to open the first link, use the fallback link if that fails
         */
        try {
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(linkUrl));
            ctx.startActivity(link);
        }catch (Exception e){
            e.printStackTrace();
            try {
                Intent link = new Intent(Intent.ACTION_VIEW);
                link.setData(Uri.parse(fallbackLinkUrl));
                ctx.startActivity(link);
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ad helper sees the back press before the activity's default back handling runs.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_start);

        final AppCompatImageView start = findViewById(R.id.start);
        final AppCompatImageView creation = findViewById(R.id.creations);
        final AppCompatImageView frame = findViewById(R.id.frames);
        TextView frame_txt = findViewById(R.id.frames_txt);
        TextView start_txt = findViewById(R.id.start_txt);
        TextView creation_txt = findViewById(R.id.creation_txt);
        TextView rate_txt = findViewById(R.id.rate_txt);
        final AppCompatImageView rate = findViewById(R.id.rate);

        CardView startCard = findViewById(R.id.card1);
        CardView rateCard = findViewById(R.id.card4);
        CardView creationCard = findViewById(R.id.card3);
        CardView frameCard = findViewById(R.id.card2);

        //Set on touch listeners for card buttons to show the pressed state and open their targets
        frameCard.setOnTouchListener(new TouchEffectListener(4, frameCard, frame, frame_txt, R.drawable.ic_frame, R.drawable.ic_frame_clicked));
        // Each listener receives the card, its icon and its label so it can restyle all three. The
        // leading number is the action code that onTouch matches on release.
        startCard.setOnTouchListener(new TouchEffectListener(1, startCard, start, start_txt, R.drawable.ic_start, R.drawable.ic_start_clicked));
        creationCard.setOnTouchListener(new TouchEffectListener(2, creationCard, creation, creation_txt, R.drawable.ic_creations, R.drawable.ic_creations_clicked));
        rateCard.setOnTouchListener(new TouchEffectListener(3, rateCard, rate, rate_txt, R.drawable.ic_rate, R.drawable.ic_rate_clicked));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    /**
     * Listener used for handling buttons touch events to change appearance and go to target activities.
     */
    public class TouchEffectListener implements View.OnTouchListener{

        public final CardView view;
        public final TextView viewLabel;
        public final AppCompatImageView iconView;
        /**
         * ACTION_DOWN shows pressedResId, while ACTION_UP and ACTION_CANCEL restore resId.
         */
        public final int resId;
        public final int pressedResId;
        /**
         * Codes 1 to 4 each open something in onTouch. Any other value still restyles on release
         * but opens nothing.
         */
        public final int action;

        /**
         * Creates new on touch listener
         * @param targetView the target view
         * @param normalIconResource the normal icon to use
         * @param pressedIconResource the icon to use when pressed
         * @param targetAction the target action identifier
         */
        public TouchEffectListener(int targetAction, CardView targetView, AppCompatImageView targetIconView, TextView targetViewLabel, int normalIconResource, int pressedIconResource) {
            this.view = targetView;
            this.iconView = targetIconView;
            this.resId = normalIconResource;
            this.pressedResId = pressedIconResource;
            this.action = targetAction;
            this.viewLabel = targetViewLabel;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true on ACTION_DOWN is what lets this card receive the later UP or CANCEL.
            // Other events, such as MOVE, fall to the final return false.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    //show pressed card and icon
                    this.view.setCardElevation(getResources().getDimension(R.dimen.pressed));
                    this.iconView.setImageResource(this.pressedResId);
                    this.viewLabel.setTextColor(ContextCompat.getColor(StartActivity.this, R.color.colorPrimary));
                    return true;
                case MotionEvent.ACTION_UP:
                // CANCEL falls through to UP. Both restore the normal look, and only UP then runs
                // the card's action.
                case MotionEvent.ACTION_CANCEL:
                    //show normal card and icon
                    this.view.setCardElevation(getResources().getDimension(R.dimen.normal));
                    this.iconView.setImageResource(this.resId);
                    this.viewLabel.setTextColor(Color.BLACK);
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        return true;
                    }

                    //handle clicked action
                    if(this.action == 4) {//Frames
                        startActivity(new Intent(StartActivity.this, FramesActivity.class));
                    }else if(this.action == 1) {//Start
                        startActivity(new Intent(StartActivity.this, Main2Activity.class));

                    }else if(this.action == 2){//Creations
                        startActivity(new Intent(StartActivity.this, CreationActivity.class));
                    }else if(this.action == 3){//Rate
                        // Rate tries app_url first and falls back to app_url_play through
                        // openLink.
                        openLink(StartActivity.this, getString(R.string.app_url), getString(R.string.app_url_play));
                    }
                    return true;
            }
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_privacy) {
            Intent open = new Intent(Intent.ACTION_VIEW);
            open.setData(Uri.parse("https://policy.example/privacy"));
            startActivity(Intent.createChooser(open, "Open the link with"));
            return true;
        }
        // Any other item, including the up button, goes through onBackPressed, so the ad helper
        // sees it, before the default handling.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    public final void initSdk() {
        if (!sdkInitialized) {
            // The flag is set before init, so a second call from a later onStart skips the SDK
            // init.
            sdkInitialized = true;
            StartAppSDK.init(this, getString(R.string.app_id), true);
        }
    }

    /**
     * runnable runs only after initSdk. When the app reports that consent is needed and the flag
     * written by saveUserConsent is unset, both wait for a dialog button. Otherwise both run
     * immediately. getPreferences is this activity's private preference file, so the flag is kept
     * per activity.
     */
    public final void initSdkAfterConsent(final Runnable runnable) {
        if (MainApp.needsConsentDialog(this) && !getPreferences(MODE_PRIVATE).getBoolean("gdpr_dialog_was_shown", false)) {
            showGdprDialog(() -> {
                initSdk();
                runnable.run();
            });
        } else {
            initSdk();
            runnable.run();
        }
    }

    public final void showGdprDialog(final Runnable listener) {
        if (gdprDialog != null && gdprDialog.isShowing()) {
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.dialog_gdpr, null);
        // Full-screen light theme with no title bar, so the dialog covers the screen.
        final Dialog d = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        gdprDialog = d;
        d.setContentView(v);

        TextView tView = v.findViewById(R.id.title);
        tView.setTypeface(MainApp.getTitleTypeface());
        tView = v.findViewById(R.id.body);
        tView.setTypeface(MainApp.getBodyTypeface());

        Button btn = v.findViewById(R.id.okBtn);
        btn.setTypeface(MainApp.getTitleTypeface());
        // Both buttons run the listener (SDK init plus callback) before saving, and they differ
        // only in the personalised-ads value. Declining therefore still starts the SDK.
        btn.setOnClickListener(view -> {
            if(listener != null)
                listener.run();
            saveUserConsent(true);
            d.dismiss();
        });
        btn = v.findViewById(R.id.cancelBtn);
        btn.setTypeface(MainApp.getTitleTypeface());
        btn.setOnClickListener(view -> {
            if(listener != null){
                listener.run();
            }
            saveUserConsent(false);
            d.dismiss();
        });
        d.show();
    }

    public final void saveUserConsent(boolean personalizedAds){
        // Records the choice with the current time in milliseconds, then sets the flag that
        // initSdkAfterConsent reads. apply() writes asynchronously. Closing the dialog any other
        // way saves nothing, so the dialog can appear again on a later start.
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                personalizedAds);
        getPreferences(MODE_PRIVATE)
                .edit()
                .putBoolean("gdpr_dialog_was_shown", true)
                .apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is empty, so each start only initialises the SDK, after the consent dialog
        // when one is needed.
        initSdkAfterConsent(() -> {

        });
    }
}
