/*
 * Process-wide holder for a single Context. The holder itself is created eagerly when the class
 * loads.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context that MainApp hands over when the app starts.
 */
public final class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    /**
     * Null until MainApp.onCreate has run. The last setContext call wins.
     */
    private Context context;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
