/*
 * Default navigation callback that only writes the fragment id to the debug log. Extras and the
 * back-stack flag are ignored unless a subclass overrides onNavigate.
 */
package unnamed;

import android.os.Bundle;

/**
 * Told by a fragment which fragment to show next; hosts override onNavigate.
 */
public class NavigationListener {
    public void onNavigate(String fragmentId, Bundle extras, boolean addToBackStack) {
        DebugLog.log("navigate " + fragmentId);
    }
}
