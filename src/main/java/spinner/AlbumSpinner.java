/*
 * A modal ListPopupWindow used as an album chooser. The constructor fixes its width and offsets in
 * dp, setAdapter hands the adapter to both the field and the popup, and show sizes the popup from
 * the adapter's row count before opening it. A click dismisses the popup and then forwards to the
 * item listener, so setAdapter must run before show.
 */
package spinner;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.quavetia.app.transfer.R;

/**
 * The picker's album list, a popup anchored under the toolbar that shows at most six albums.
 */
public final class AlbumSpinner {

    public static final int MAX_SHOWN_ITEMS = 6;

    public final Context context;
    public final ListPopupWindow popup;
    public CursorAdapter adapter;
    public TextView selectedTextView;
    public AdapterView.OnItemSelectedListener itemListener;

    public AlbumSpinner(Context context) {
        this.context = context;
        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
        popup.setModal(true);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density; at density 2, 216 dp gives 432 px and the -48 dp
        // vertical offset lifts the popup 96 px.
        popup.setContentWidth((int) (216 * density));
        popup.setHorizontalOffset((int) (16 * density));
        popup.setVerticalOffset((int) (-48 * density));
        // The popup closes before the listener runs; with no listener set a click only closes it.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (itemListener != null) {
                itemListener.onItemSelected(parent, view, position, id);
            }
        });
    }

    public void setItemListener(AdapterView.OnItemSelectedListener listener) {
        this.itemListener = listener;
    }

    public void setSelectedTextView(TextView textView) {
        this.selectedTextView = textView;
    }

    public void setPopupAnchorView(View view) {
        popup.setAnchorView(view);
    }

    public void setAdapter(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void show() {
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.album_item_height);
        // Height fits the rows up to six: with 72 px rows, 10 albums give 432 px and 3 albums give
        // 216 px; an empty adapter gives 0.
        popup.setHeight(itemHeight * Math.min(adapter.getCount(), MAX_SHOWN_ITEMS));
        popup.show();
    }
}
