/*
 * Plain holder for the views of one question-and-answer row: the title bar with its text and
 * expand icon, the answer card with its content text, and a divider. It has no bind method, so the
 * row's adapter must find each view and pass them in constructor order. getRoot returns the row's
 * RelativeLayout for use as the item view.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one question row (item_qa_list): the title bar with its expand flag and the
 * answer card.
 */
public final class QaItemBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout divider;

    @NonNull
    public final MaterialCardView answerLayout;

    @NonNull
    public final AppCompatImageView expandFlag;

    @NonNull
    public final AppCompatTextView content;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Stores the arguments without checking them against null.
     */
    public QaItemBinding(@NonNull RelativeLayout root, @NonNull FrameLayout divider,
                         @NonNull MaterialCardView answerLayout, @NonNull AppCompatImageView expandFlag,
                         @NonNull AppCompatTextView content, @NonNull RelativeLayout titleLayout,
                         @NonNull AppCompatTextView title) {
        this.root = root;
        this.divider = divider;
        this.answerLayout = answerLayout;
        this.expandFlag = expandFlag;
        this.content = content;
        this.titleLayout = titleLayout;
        this.title = title;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
