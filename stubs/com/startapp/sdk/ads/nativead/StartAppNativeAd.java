/*
 * Stand-in for the StartApp ad SDK's native ad object. It loads and shows nothing.
 */
package com.startapp.sdk.ads.nativead;

import android.content.Context;

public class StartAppNativeAd {

    public StartAppNativeAd(Context context) {
    }
}
