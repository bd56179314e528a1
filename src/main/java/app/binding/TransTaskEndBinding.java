/*
 * Holds the views of the task-end screen in final fields set by the constructor: a RelativeLayout
 * root, a bottom bar, a completion tip, one RelativeLayout status layout, three TransActionView
 * status layouts and a TransResourceView. The caller finds each view and passes it in, and getRoot
 * returns the root for attaching the screen.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * Holds the views of frag_trans_task_end: the bottom bar, one state view per connection status and
 * the resource view.
 */
public final class TransTaskEndBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout bottomOptBar;

    @NonNull
    public final AppCompatTextView completeTip;

    /**
     * statusLayoutComS is a RelativeLayout, unlike the other three status layouts, so it cannot be
     * handled through TransActionView methods.
     */
    @NonNull
    public final RelativeLayout statusLayoutComS;

    @NonNull
    public final TransActionView statusLayoutDisconnect;

    @NonNull
    public final TransActionView statusLayoutDoing;

    @NonNull
    public final TransActionView statusLayoutWait;

    @NonNull
    public final TransResourceView transTaskView;

    /**
     * statusLayoutDisconnect, statusLayoutDoing and statusLayoutWait share one type, so mixing up
     * their order compiles and only shows the wrong state view on screen.
     */
    public TransTaskEndBinding(@NonNull RelativeLayout root, @NonNull FrameLayout bottomOptBar,
                               @NonNull AppCompatTextView completeTip,
                               @NonNull RelativeLayout statusLayoutComS,
                               @NonNull TransActionView statusLayoutDisconnect,
                               @NonNull TransActionView statusLayoutDoing,
                               @NonNull TransActionView statusLayoutWait,
                               @NonNull TransResourceView transTaskView) {
        this.root = root;
        this.bottomOptBar = bottomOptBar;
        this.completeTip = completeTip;
        this.statusLayoutComS = statusLayoutComS;
        this.statusLayoutDisconnect = statusLayoutDisconnect;
        this.statusLayoutDoing = statusLayoutDoing;
        this.statusLayoutWait = statusLayoutWait;
        this.transTaskView = transTaskView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
