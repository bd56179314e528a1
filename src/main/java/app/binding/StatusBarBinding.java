/*
 * Holds four views under generic View fields. They are filled either by one binder for a media
 * grid screen or directly through four constructors that take different view types. bind finds the
 * bottom status bar, casts the root to RelativeLayout, then finds the media grid and the status
 * text. It throws a NullPointerException naming the first missing child. Which view lands in which
 * field depends on the constructor used.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.lib.mpicker.ui.widget.CheckView;

import androidx.viewbinding.ViewBindings;

public final class StatusBarBinding {
    @NonNull
    public final View bottomStatusBar;

    @NonNull
    public final View root;

    @NonNull
    public final View mediaGrid;

    @NonNull
    public final View statusText;

    /**
     * Used by bind; stores each view in the field named like its parameter.
     */
    public StatusBarBinding(@NonNull FrameLayout bottomStatusBar,
                            RelativeLayout root,
                            RecyclerView mediaGrid,
                            AppCompatTextView statusText) {
        this.bottomStatusBar = bottomStatusBar;
        this.root = root;
        this.mediaGrid = mediaGrid;
        this.statusText = statusText;
    }

    /**
     * The parameter named root becomes statusText, the third view becomes root and the
     * TransResourceView becomes mediaGrid.
     */
    public StatusBarBinding(@NonNull FrameLayout bottomStatusBar,  AppCompatTextView root, FrameLayout mediaGrid, TransResourceView detail) {
        this.bottomStatusBar = bottomStatusBar;
        this.statusText = root;
        this.root = mediaGrid;
        this.mediaGrid = detail;
    }

    /**
     * Assigns the first argument to statusText, the second to bottomStatusBar, the third to root
     * and the fourth to mediaGrid.
     */
    public StatusBarBinding( AppCompatImageView bottomStatusBar,AppCompatImageView root, TextView mediaGrid,
                             TextView statusText) {
        this.statusText = bottomStatusBar;
        this.bottomStatusBar = root;
        this.root = mediaGrid;
        this.mediaGrid = statusText;
    }
    /**
     * The icon goes to root, the CheckView to bottomStatusBar and the title to mediaGrid.
     */
    public StatusBarBinding(@NonNull AppCompatImageView iconView,  AppCompatTextView root, AppCompatTextView titleView, CheckView optionRoot) {
        this.root = iconView;
        this.statusText = root;
        this.mediaGrid = titleView;
        this.bottomStatusBar = optionRoot;
    }
    @NonNull
    public static StatusBarBinding bind(@NonNull View view) {
        // id tracks the lookup in progress, so the final exception names the first child not
        // found.
        int id = R.id.bottom_status_bar;
        FrameLayout bottomStatusBar = ViewBindings.findChildViewById(view, R.id.bottom_status_bar);
        if (bottomStatusBar != null) {
            // Cast before the other lookups, so a root that is not a RelativeLayout throws
            // ClassCastException even if the grid or text is also missing.
            RelativeLayout root = (RelativeLayout) view;
            id = R.id.media_grid;
            RecyclerView mediaGrid = ViewBindings.findChildViewById(view, R.id.media_grid);
            if (mediaGrid != null) {
                id = R.id.status_text;
                AppCompatTextView statusText = ViewBindings.findChildViewById(view, R.id.status_text);
                if (statusText != null) {
                    return new StatusBarBinding(bottomStatusBar, root, mediaGrid, statusText);
                }
            }
        }
        // Thrown with the resource name of the first child not found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
