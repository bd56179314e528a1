/*
 * Binds album rows from a Cursor into list cells showing each album's name, its media count in
 * full-width parentheses and a cover thumbnail. The constructor reads the thumbnail size and the
 * theme's placeholder once. newView inflates an empty row, bindView turns the cursor's current row
 * into an AlbumInfo and fills the row, and getItem returns the row at a position as an AlbumInfo.
 */
package album.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.media.AlbumInfo;
import app.settings.SharedPools;
import androidx.viewbinding.ViewBindings;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.RoundedRectangleImageView;

import java.util.Locale;

public final class AlbumCursorAdapter extends CursorAdapter {

    public final int thumbSize;
    public final Drawable placeholder;

    public AlbumCursorAdapter(Context context){
        // No cursor is given and autoRequery is off, so the list stays empty until a cursor is
        // supplied.
        super(context, null, false);
        thumbSize = context.getResources().getDimensionPixelSize(R.dimen.media_grid_size);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{ R.attr.album_thumbnail_placeholder });
        placeholder = ta.getDrawable(0);
        // The drawable read above stays usable after the typed array is recycled.
        ta.recycle();
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        AlbumInfo albumInfo = AlbumInfo.fromCursor(c);
        // id always holds the view currently being looked up, so if a lookup fails the exception
        // names the first missing child; for example, with the cover present but the count view
        // absent, it ends up as album_media_count.
        int id = R.id.album_cover;
        RoundedRectangleImageView albumCover = (RoundedRectangleImageView) ViewBindings.findChildViewById(view, R.id.album_cover);
        if (albumCover != null) {
            id = R.id.album_media_count;
            AppCompatTextView albumNum = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.album_media_count);
            if (albumNum != null) {
                id = R.id.album_name;
                AppCompatTextView albumName = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.album_name);
                if (albumName != null) {
                    RelativeLayout root = (RelativeLayout) view;
                    // The row with ALL_ALBUMS_ID shows a fixed label instead of its stored name.
                    String name = AlbumInfo.ALL_ALBUMS_ID.equals(albumInfo.id) ? "全部" : albumInfo.name;
                    albumName.setText(name);
                    // Locale.US keeps the digits ASCII whatever the device locale; a count of 12
                    // becomes "（12）".
                    albumNum.setText(String.format(Locale.US, "（%d）", albumInfo.count));
                    // set album cover
                    SharedPools.logger.loadThumbnail(context, thumbSize, placeholder, albumCover, albumInfo.cover);
                    return;
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public AlbumInfo getItem(int position) {
        Object obj = super.getItem(position);
        // Any result that is not a Cursor, such as when no cursor is set, yields null instead of
        // an AlbumInfo.
        return obj instanceof Cursor ? AlbumInfo.fromCursor((Cursor) obj) : null;
    }
}
