/*
 * Shows a bottom sheet with a horizontal row of square color swatches taken from the shared list
 * in MainApp.getColors(). Tapping any swatch except the first reports its color to the host
 * activity and closes the sheet. Tapping the first swatch opens a ColorPickerFragment. A color
 * chosen there is inserted at index 1 of the shared list, reported to the activity, and the row is
 * refreshed so the new swatch appears.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.cylarex.birthday.MainApp;
import com.cylarex.birthday.R;

public class ColorPickerDialog extends BottomSheetDialogFragment {

    public ColorAdapter adapter;
    public int itemSize;
    public ColorPickerFragment colorDialog;
    public ColorSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ColorSelectListener, or this cast throws
        // ClassCastException.
        listener = (ColorSelectListener) getActivity();
        adapter = new ColorAdapter(getActivity());
        // Five swatches fill the screen width. For example, a 1080 px wide screen gives 216 px
        // squares.
        itemSize = (int) (getResources().getDisplayMetrics().widthPixels / 5f);
        colorDialog = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ColorPickerFragment.KEY_STORE_IN_DB, true);
        colorDialog.setArguments(args);
        colorDialog.setColorListener(color -> {
            try {

                // Inserting at index 1 keeps index 0 as the picker entry and puts the newest
                // custom color first among the swatches. Existing colors shift one place right.
                MainApp.getColors().add(1,new ColorItem("none", color));
                // Index 1 holds the item that was just inserted, so this reports the chosen color.
                listener.onColorSelected(MainApp.getColors().get(1).getColor());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any failure in the insert or the callback is only logged, and the sheet stays
                // open.
                e.printStackTrace();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_item_list_dialog,
                container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        public Context context;

        public ColorAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.color_item, parent, false);
            // The fixed square size replaces whatever size the inflated layout declares.
            view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // The first entry opens the custom color picker
            if (position == 0) {
                // Entry 0 is always drawn white with the selection overlay shown, and its stored
                // color is not displayed.
                holder.imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                holder.selectView.setVisibility(View.VISIBLE);
            }else {
                // Holders are recycled, so the overlay shown for entry 0 must be hidden explicitly
                // here.
                holder.selectView.setVisibility(View.GONE);
                holder.imageView.setColorFilter(MainApp.getColors().get(position).getColor(), PorterDuff.Mode.SRC_IN);
            }
            holder.imageView.setOnClickListener(v -> {
                if (position == 0){
                    colorDialog.show(getFragmentManager(), "colorsD");
                }else {
                    listener.onColorSelected(MainApp.getColors().get(position).getColor());
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the picker entry at index 0.
            return MainApp.getColors().size();
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final View selectView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.color_iv);
            selectView = itemView.findViewById(R.id.color_select);
        }
    }
}
