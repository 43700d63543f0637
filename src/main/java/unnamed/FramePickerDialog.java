/*
 * Bottom sheet that offers the frame drawables, and also provides the grid builder that the
 * sticker and frame screens share. newInstance stores the cell size in the arguments, and
 * onCreateView reads it back to build the grid. A tap passes the frame id to the host activity
 * before the sheet dismisses. thumbnailGrid keeps no state: columns, cell size and padding all
 * follow from the size passed in.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarex.birthday.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet of frame thumbnails. A tap hands the frame's drawable id to the host activity's
 * ValueListener and closes the sheet.
 */
public class FramePickerDialog extends BottomSheetDialogFragment {

    /** The frames offered by this picker and by FramesFragment. */
    public static final int[] FRAMES = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3};

    public static FramePickerDialog newInstance(int size) {
        FramePickerDialog dialog = new FramePickerDialog();
        Bundle args = new Bundle();
        // Kept in the arguments so the size is available again when the sheet is recreated.
        args.putInt("size", size);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement ValueListener, or the cast in the tap handler throws.
        // The host is told before the sheet is dismissed.
        return thumbnailGrid(requireContext(), FRAMES, requireArguments().getInt("size"), frame -> {
            ((ValueListener) requireActivity()).onValueChanged(frame);
            dismiss();
        });
    }

    /**
     * A grid of square thumbnails of the given drawables, as many columns as fit the screen; a tap
     * hands the drawable id to the listener.
     */
    public static RecyclerView thumbnailGrid(Context context, int[] drawables, int size, ValueListener listener) {
        RecyclerView grid = new RecyclerView(context);
        // Integer division: e.g. 1080 px over 308 px gives 3 columns. The max keeps at least one
        // column when size exceeds the screen width, and size must be positive.
        int columns = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / size);
        grid.setLayoutManager(new GridLayoutManager(context, columns));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                // Padding is a twelfth of the cell on each side, e.g. 25 px for a 308 px cell.
                view.setPadding(size / 12, size / 12, size / 12, size / 12);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView view = (ImageView) holder.itemView;
                // The cell may not be laid out yet at bind time, and then ImageLoader decodes to
                // the screen size.
                ImageLoader.with(context).loadResource(drawables[position]).into(view);
                // Set on every bind because holders are recycled. The id comes from the position
                // bound here.
                view.setOnClickListener(v -> listener.onValueChanged(drawables[position]));
            }

            @Override
            public int getItemCount() {
                return drawables.length;
            }
        });
        return grid;
    }
}
