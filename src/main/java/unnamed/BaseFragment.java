/*
 * Base for fragments that either sit in a container or appear as a dialog. They report navigation
 * requests to a listener that the host sets.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A fragment that is placed in a container or shown as a dialog, and that tells its host where to
 * go through a NavigationListener.
 */
public class BaseFragment extends DialogFragment {

    /**
     * May be null when the host never set it, so subclasses check it before calling.
     */
    public NavigationListener navigationListener;

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * The extras become the fragment's arguments.
     */
    public void applyExtras(Bundle extras) {
        // Replaces any earlier arguments instead of merging with them.
        setArguments(extras);
    }
}
