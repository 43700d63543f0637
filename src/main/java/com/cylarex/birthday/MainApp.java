/*
 * Builds app-wide state at start-up and answers the ad consent question. onCreate hands the
 * application context to AppHolder first. It then rebuilds the shared colour list from a fixed
 * picker slot, the colours ColorStore has saved and the preset colours, and the colour screens and
 * tests read that list through getColors. The typefaces are created once when the class loads and
 * are shared by every caller. needsConsentDialog does not touch that state and works with any
 * Context.
 */
package com.cylarex.birthday;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.AppHolder;
import unnamed.ColorItem;
import unnamed.ColorStore;

/**
 * The application: shared typefaces, the colour list of the colour picker, and whether the ad
 * consent dialog is needed.
 */
public class MainApp extends Application {

    /** EEA member states and the United Kingdom, as ISO 3166 country codes. */
    public static final List<String> CONSENT_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    /**
     * Appended after the saved colours on every start, so their list indexes shift by the number
     * of saved colours.
     */
    public static final int[] PRESET_COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.rgb(0xFF, 0x98, 0x00),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY};

    /**
     * Static and shared by reference: getColors returns this very list, so a change made by any
     * caller is seen everywhere.
     */
    private static final ArrayList<ColorItem> colors = new ArrayList<>();
    private static final Typeface TITLE_TYPEFACE = Typeface.create("sans-serif-medium", Typeface.BOLD);
    private static final Typeface BODY_TYPEFACE = Typeface.create("sans-serif", Typeface.NORMAL);

    @Override
    public void onCreate() {
        super.onCreate();
        // AppHolder gets the context before anything else runs. The list is then cleared, so
        // calling onCreate again rebuilds it instead of appending duplicates.
        AppHolder.getInstance().setContext(getApplicationContext());

        // Slot 0 opens the custom colour picker; the saved colours follow, newest first.
        colors.clear();
        colors.add(new ColorItem("picker", Color.WHITE));
        // The helper is closed when the block ends. With two saved colours they land at indexes 1
        // and 2, and the presets start at 3.
        try (ColorStore store = new ColorStore(this)) {
            for (int color : store.getColors()) {
                colors.add(new ColorItem("saved", color));
            }
        }
        // Presets always come last, so PRESET_COLORS[0] sits at index 1 plus the number of saved
        // colours.
        for (int color : PRESET_COLORS) {
            colors.add(new ColorItem("preset", color));
        }
    }

    public static ArrayList<ColorItem> getColors() {
        return colors;
    }

    public static Typeface getTitleTypeface() {
        return TITLE_TYPEFACE;
    }

    public static Typeface getBodyTypeface() {
        return BODY_TYPEFACE;
    }

    /**
     * True where the device's country (from the SIM, else the network, else the locale) is in the
     * EEA or the UK.
     */
    public static boolean needsConsentDialog(Context context) {
        String country = null;
        // getSystemService can return null where no telephony service exists, hence the guard.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // The SIM country is tried first. An empty string counts as missing just like null, so
            // the network country is tried next.
            country = telephony.getSimCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            // The last resort is the configured locale's country, which may itself be empty. An
            // empty code is not in the list, so the answer is then false.
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Codes are upper-cased with Locale.ROOT so that, for example, "de" matches "DE" under any
        // default locale.
        return CONSENT_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }
}
