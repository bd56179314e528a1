/*
 * Keeps direct references to the eight views of the home start layout, each stored once by the
 * constructor; getRoot returns the ConstraintLayout root.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the views of frag_home_start: the app name and the three entry cards.
 */
public final class HomeBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * appName is an AppCompatTextView, while the three intro and word fields are plain TextView.
     */
    @NonNull
    public final AppCompatTextView appName;

    @NonNull
    public final CardView entryLanShare;

    @NonNull
    public final CardView entryNew;

    @NonNull
    public final CardView entryOld;

    @NonNull
    public final TextView newPhoneWordIntro;

    @NonNull
    public final TextView oldPhoneWord;

    @NonNull
    public final TextView oldPhoneWordIntro;

    /**
     * Stores each argument unchanged; the three CardView parameters and the three trailing
     * TextView parameters can be swapped without a compile error, which would wire callers to the
     * wrong view.
     */
    public HomeBinding(@NonNull ConstraintLayout root, @NonNull AppCompatTextView appName,
                       @NonNull CardView entryLanShare, @NonNull CardView entryNew,
                       @NonNull CardView entryOld, @NonNull TextView newPhoneWordIntro,
                       @NonNull TextView oldPhoneWord, @NonNull TextView oldPhoneWordIntro) {
        this.root = root;
        this.appName = appName;
        this.entryLanShare = entryLanShare;
        this.entryNew = entryNew;
        this.entryOld = entryOld;
        this.newPhoneWordIntro = newPhoneWordIntro;
        this.oldPhoneWord = oldPhoneWord;
        this.oldPhoneWordIntro = oldPhoneWordIntro;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
