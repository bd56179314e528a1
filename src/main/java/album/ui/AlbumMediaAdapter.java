/*
 * Feeds a RecyclerView media grid that has an optional capture cell at the front. When showCapture
 * is true, position 0 is the capture cell and each media item moves one position later. Media
 * holders share one listener that reads the host when called. On bind, each holder reads the host
 * fragment's SelectionModel to set a numbered or plain check and to disable checking unselected
 * items once the selection is full. Taps on the capture cell reach host.captureClick, and taps on
 * media cells go through MediaClickListener.
 */
package album.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaItem2;
import viewmodel.SelectionModel;
import app.picker.ui.ActionClickListener;
import app.picker.ui.PickerGridFragment;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"RestrictedApi", "RecyclerView"})
public final class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // A copy of the constructor's list. It holds no type, so each element is cast to MediaItem2
    // when bound.
    public final ArrayList items;
    // Changing this changes getItemCount and moves every media position by one.
    public boolean showCapture;
    public final Drawable placeholder;
    public final int thumbSize;
    public final boolean countable;
    public final MediaHost host;
    public final MediaViewHolder.MediaViewListener listener;

    public AlbumMediaAdapter(
            MediaHost host, List items,
            Drawable placeholder, int thumbSize, boolean countable) {
        super();
        this.items = new ArrayList();
        this.showCapture = false;
        // The listener reads host on each call, so it sees the value assigned below even though it
        // is built first.
        this.listener = new MediaViewHolder.MediaViewListener(){
            @Override
            public MediaHost getHost() {
                return AlbumMediaAdapter.this.host;
            }
        };
        this.host = host;
        if(items != null){
            this.items.addAll(items);
        }
        this.placeholder = placeholder;
        this.thumbSize = thumbSize;
        this.countable = countable;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with the capture cell shown give 11.
        return this.items.size() + (this.showCapture ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // 1: capture entry in the first cell, 2: media item
        if (this.showCapture && position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // viewType is one of the values returned by getItemViewType.
        if(viewType == 1) {
            int captureType = CaptureViewHolder.captureType;
            return new CaptureViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_media_grid_photo_capture, parent, false),
                    host::captureClick);
        }
        // Any type other than 1 or 2 is rejected.
        if(viewType != 2) {
            String defMsg = "invalid ViewType: " + viewType;
            throw new IllegalStateException(defMsg);
        }
        int mediaType = MediaViewHolder.viewType;
        // Every media cell gets the same size, placeholder and countable setting.
        return new MediaViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_grid_media, parent, false),
                new MediaGrid.Options(thumbSize, placeholder, countable),
                listener);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        // The capture cell has nothing to bind.
        if( !(holder instanceof MediaViewHolder) ) {
            return;
        }
        // Removes the capture offset; with showCapture on, position 3 maps to items index 2.
        int p = this.showCapture ? position - 1 : position;
        MediaViewHolder vh = (MediaViewHolder) holder;
        MediaItem2 item = (MediaItem2) this.items.get(p);
        vh.bind(item);
    }

    public static final class CaptureViewHolder
            extends RecyclerView.ViewHolder {
        public static final int captureType = 0;

        public CaptureViewHolder(
                View itemView, CaptureHost host) {
            super(itemView);
            itemView.setOnClickListener(new ActionClickListener(host, 1));
            TextView hint = itemView.findViewById(R.id.hint);
            @SuppressLint("ResourceType")
            TypedArray ta = itemView.getContext().
                    getTheme().obtainStyledAttributes(
                            new int[]{ R.attr.capture_textColor });
            // The color falls back to 0 (fully transparent) when the theme does not define the
            // attribute.
            int color = ta.getColor(0, 0);
            ta.recycle();
            // tint the hint's compound drawables with the theme's capture text color
            Drawable[] drawables = hint.getCompoundDrawables();
            // The array has four slots: left, top, right and bottom. Empty slots and drawables
            // without a constant state are left as they are.
            for(int i = 0; i < drawables.length; ++ i) {
                Drawable drawable = drawables[i];
                if(drawable == null) continue;
                Drawable.ConstantState state =
                        drawable.getConstantState();
                if(state == null) continue;
                // mutate on a fresh instance keeps the tint from reaching other drawables that
                // share the same constant state.
                drawable = state.newDrawable().mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // setCompoundDrawables uses each drawable's own bounds, so the original bounds are
                // copied across.
                drawable.setBounds(drawables[i].getBounds());
                drawables[i] = drawable;
            }
            hint.setCompoundDrawables(drawables[0],
                    drawables[1], drawables[2], drawables[3]);
        }

        public interface CaptureHost {
            void onCaptureClick();
        }
    }

    public static final class MediaViewHolder
            extends RecyclerView.ViewHolder {
        public static final int viewType = 0;

        public final MediaViewListener listener;
        public final MediaGrid grid;
        public final boolean countable;
        public MediaItem2 item;

        public MediaViewHolder(
                @NonNull View itemView, MediaGrid.Options options,
                MediaViewListener listener) {
            super(itemView);
            this.listener = listener;
            this.countable = options.countable;
            // The inflated root must itself be a MediaGrid, or this cast throws.
            this.grid = (MediaGrid) itemView;
            this.grid.options = options;
            this.grid.checkView.setCountable(this.countable);
            // The click listener holds this holder, so it acts on whatever item is bound at click
            // time.
            this.grid.setOnMediaGridClickListener(
                    new MediaClickListener(this, listener));
        }

        public void bind(MediaItem2 item) {
            // Stored for MediaClickListener, which ignores clicks while this is null.
            this.item = item;
            this.grid.bind(item);
            if( this.countable ) {
                SelectionModel model = this.listener.getHost().getFragment().viewModel;
                // Check numbers follow selection order. With a selection of [a, b, c], binding b
                // gives index 1 and num 2.
                int index = new ArrayList<>(model.selectedItems).indexOf(item);
                // checked numbers are 1-based, MIN_VALUE marks an unchecked item
                int num = index == -1 ? Integer.MIN_VALUE : index + 1;
                // A selected item always stays enabled. An unselected item is enabled only while
                // the selection is not full.
                boolean enabled = num > 0
                        || !this.listener.getHost().getFragment().viewModel.isFull();
                if(!enabled) num = Integer.MIN_VALUE;
                this.grid.setCheckEnabled(enabled);
                this.grid.setCheckedNum(num);
            } else if(this.listener.getHost().getFragment()
                    .viewModel.selectedItems.contains(item)) {
                this.grid.setCheckEnabled(true);
                this.grid.setChecked(true);
            } else {
                // Unselected items can be checked only while the selection is not full.
                boolean full = this.listener.getHost()
                        .getFragment().viewModel.isFull();
                this.grid.setCheckEnabled(!full);
                this.grid.setChecked(false);
            }
        }

        public interface MediaViewListener {
            MediaHost getHost();
        }
    }

    // Implemented by the grid's owner. The fragment supplies viewModel and selectionConfig, and
    // onMediaClick receives the absolute adapter position, which includes the capture cell when it
    // is shown.
    public interface MediaHost {
        PickerGridFragment getFragment();

        void onMediaClick(int position, MediaItem2 item);

        void captureClick();
    }
}
