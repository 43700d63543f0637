/*
 * Full-screen form of the frame picker. It builds the shared grid and turns a tap into a
 * navigation request instead of a direct callback.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid of frames. A tap navigates to "HOME" with the frame's drawable id under "frame".
 */
public class FramesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cells are the screen width divided by 3.5, e.g. 308 px on 1080 px, which gives three
        // columns.
        int size = (int) (getResources().getDisplayMetrics().widthPixels / 3.5f);
        return FramePickerDialog.thumbnailGrid(requireContext(), FramePickerDialog.FRAMES, size, frame -> {
            Bundle extras = new Bundle();
            extras.putInt("frame", frame);
            // Without a listener the tap is ignored. With one, the request is not added to the
            // back stack.
            if (navigationListener != null) {
                navigationListener.onNavigate("HOME", extras, false);
            }
        });
    }
}
