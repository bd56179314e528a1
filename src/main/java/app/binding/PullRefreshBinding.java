/*
 * Holds the views of a screen built around a pull-to-refresh container. These are a toolbar, seven
 * option rows each wrapped in its own OptionBarBinding, an empty-state layout, three icons, a
 * title, a subtitle, a footer and a card. There is no bind method, so a caller must look up the
 * views and pass them to the constructor, which stores each one in a final field.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.quavetia.lib.app.ui.layout.PullRefreshLayout;

public final class PullRefreshBinding {
    @NonNull
    public final PullRefreshLayout refreshLayout;

    @NonNull
    public final RelativeLayout toolbar;

    /**
     * The rows are nested bindings, not views; reach a row's views through its own binding.
     */
    @NonNull
    public final OptionBarBinding firstRow;

    @NonNull
    public final OptionBarBinding secondRow;

    @NonNull
    public final OptionBarBinding thirdRow;

    @NonNull
    public final OptionBarBinding fourthRow;

    @NonNull
    public final OptionBarBinding fifthRow;

    @NonNull
    public final OptionBarBinding sixthRow;

    @NonNull
    public final OptionBarBinding seventhRow;

    @NonNull
    public final RelativeLayout emptyView;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final AppCompatImageView secondIcon;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final AppCompatImageView thirdIcon;

    @NonNull
    public final TextView footer;

    /**
     * Filled from the constructor's optionRoot parameter.
     */
    @NonNull
    public final CardView card;

    public PullRefreshBinding(@NonNull PullRefreshLayout refreshLayout,
                              @NonNull RelativeLayout toolbar,
                              OptionBarBinding firstRow,
                              OptionBarBinding secondRow,
                              OptionBarBinding thirdRow,
                              OptionBarBinding fourthRow,
                              OptionBarBinding fifthRow,
                              OptionBarBinding sixthRow,
                              OptionBarBinding seventhRow,
                              RelativeLayout emptyView,
                              AppCompatImageView icon,
                              AppCompatTextView title,
                              AppCompatImageView secondIcon,
                              AppCompatTextView subtitle,
                              AppCompatImageView thirdIcon,
                              TextView footer,
                              CardView optionRoot) {
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;
        this.seventhRow = seventhRow;
        this.emptyView = emptyView;
        this.icon = icon;
        this.title = title;
        this.secondIcon = secondIcon;
        this.subtitle = subtitle;
        this.thirdIcon = thirdIcon;
        this.footer = footer;
        this.card = optionRoot;
    }
}
