/*
 * Stand-in for the StartApp ad SDK's entry point. It serves no ads; it only keeps what the app
 * handed it: the app id it was started with, how often it was started, and the consent given.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    public static String appId;
    public static int initCount;
    public static String consentType;
    public static long consentTimestamp;
    public static Boolean consentGiven;

    private StartAppSDK() {
    }

    /**
     * This stub only records appId and counts calls, ignoring context and returnAds; the StartApp
     * SDK's init sets up ad serving.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
        initCount++;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        StartAppSDK.consentType = consentType;
        consentTimestamp = timestamp;
        consentGiven = enabled;
    }
}
