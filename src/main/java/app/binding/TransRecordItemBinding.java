/*
 * Holds a transfer record row's views in final fields set by the constructor: a FrameLayout root,
 * the source and destination brand texts, the iconTransTo image, and three CardView flag dots for
 * apps, files and media.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

/**
 * Holds the views of one transfer record row (item_trans_record): the two brands and the type dots.
 */
public final class TransRecordItemBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView brandDst;

    @NonNull
    public final TextView brandSrc;

    /**
     * The three flag dots are separate views, so each one's visibility can be set on its own for
     * every record.
     */
    @NonNull
    public final CardView flagDotApp;

    @NonNull
    public final CardView flagDotFile;

    @NonNull
    public final CardView flagDotMedias;

    @NonNull
    public final AppCompatImageView iconTransTo;

    /**
     * brandDst comes before brandSrc in the parameter list, and both are TextViews. A caller that
     * passes source first and destination second will still compile, but the two will show
     * reversed.
     */
    public TransRecordItemBinding(@NonNull FrameLayout root, @NonNull TextView brandDst,
                                  @NonNull TextView brandSrc, @NonNull CardView flagDotApp,
                                  @NonNull CardView flagDotFile, @NonNull CardView flagDotMedias,
                                  @NonNull AppCompatImageView iconTransTo) {
        this.root = root;
        this.brandDst = brandDst;
        this.brandSrc = brandSrc;
        this.flagDotApp = flagDotApp;
        this.flagDotFile = flagDotFile;
        this.flagDotMedias = flagDotMedias;
        this.iconTransTo = iconTransTo;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
