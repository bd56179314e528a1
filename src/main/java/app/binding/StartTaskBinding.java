/*
 * Holds the views of the start-task screen in final fields set by the constructor: a
 * RelativeLayout root, a bottom bar with a resend button, two TransActionView state views, two
 * FrameLayout state layouts and a TransResourceView. The caller finds these views and passes them
 * in, and getRoot returns the root for attaching the screen.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * Holds the views of frag_trans_start_task: the bottom bar, one state view per connection status and
 * the resource view.
 */
public final class StartTaskBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout bottomOptBar;

    @NonNull
    public final AppCompatTextView btnStartResend;

    @NonNull
    public final TransActionView completeFailView;

    @NonNull
    public final FrameLayout completeSuccessLayout;

    @NonNull
    public final TransActionView connectedView;

    @NonNull
    public final FrameLayout disConnectLayout;

    @NonNull
    public final TransResourceView transView;

    /**
     * completeFailView and connectedView share one type, as do completeSuccessLayout and
     * disConnectLayout. Their arguments can therefore be swapped without a compile error, which
     * would only show as the wrong state on screen.
     */
    public StartTaskBinding(@NonNull RelativeLayout root, @NonNull FrameLayout bottomOptBar,
                            @NonNull AppCompatTextView btnStartResend,
                            @NonNull TransActionView completeFailView,
                            @NonNull FrameLayout completeSuccessLayout,
                            @NonNull TransActionView connectedView, @NonNull FrameLayout disConnectLayout,
                            @NonNull TransResourceView transView) {
        this.root = root;
        this.bottomOptBar = bottomOptBar;
        this.btnStartResend = btnStartResend;
        this.completeFailView = completeFailView;
        this.completeSuccessLayout = completeSuccessLayout;
        this.connectedView = connectedView;
        this.disConnectLayout = disConnectLayout;
        this.transView = transView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
