/*
 * Stand-in for the StartApp ad SDK's interstitial ad object (the SDK is not served from a
 * registry, and an ad service is not rebuilt here). It shows no ads; its lifecycle calls do
 * nothing.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onBackPressed() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
