package app.binding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Holds the views of one question module (widget_custom_module_inner): the icon and title bar; the
 * question rows are added to the root below it.
 */
public final class QaModuleBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final RelativeLayout titleLayout;

    public QaModuleBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView icon,
                           @NonNull AppCompatTextView title, @NonNull RelativeLayout titleLayout) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
