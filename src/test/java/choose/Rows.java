/*
 * Taps a RecyclerView row by adapter position after laying the list out at 1080×1920; when the row
 * has no holder, it fails with the list's state.
 */
package choose;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLooper;

final class Rows {
    private Rows() {
    }

    /** Lays the list out as the screen would and taps its row at position. */
    static void click(Object list, int position) {
        // The parameter is Object so callers can pass binding fields as they are; anything but a
        // RecyclerView throws ClassCastException.
        RecyclerView rv = (RecyclerView) list;
        ShadowLooper.idleMainLooper();
        // Scrolling before layout lets the layout place rows around position, so a far row still
        // gets a holder.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown: items " + rv.getAdapter().getItemCount() + " children "
                + rv.getChildCount() + " attached " + rv.isAttachedToWindow() + " lm " + rv.getLayoutManager()
                + " shown " + rv.isShown(), holder);
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
