/*
 * Bundles the views of a transfer task panel: five text views for size and speed, a status bar
 * frame, six TransItemHolder rows and a progress bar. There is no root field and no bind method
 * here, so the caller builds each TransItemHolder (for example through TransItemHolder.bind) and
 * passes all thirteen views to the constructor.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.ruffian.library.widget.RFrameLayout;

/**
 * Holds the views of widget_trans_task: the size and speed texts, the status bar, the six type rows
 * and the progress bar.
 */
public final class ResourceViewHolder {
    @NonNull
    public final AppCompatTextView fileSizeUnit;

    @NonNull
    public final AppCompatTextView fileSizeValue;

    @NonNull
    public final AppCompatTextView speedLabel;

    @NonNull
    public final AppCompatTextView speedUnit;

    @NonNull
    public final AppCompatTextView speedValue;

    @NonNull
    public final RFrameLayout statusBar;

    /**
     * The six rows are separate fields rather than an array, so code that treats them alike must
     * name each one, and adding a row needs a new field and constructor argument.
     */
    @NonNull
    public final TransItemHolder transItem1;

    @NonNull
    public final TransItemHolder transItem2;

    @NonNull
    public final TransItemHolder transItem3;

    @NonNull
    public final TransItemHolder transItem4;

    @NonNull
    public final TransItemHolder transItem5;

    @NonNull
    public final TransItemHolder transItem6;

    /**
     * ContentLoadingProgressBar delays its show and hide calls for a minimum time, so a visibility
     * change may not appear at once.
     */
    @NonNull
    public final ContentLoadingProgressBar progressBar;

    /**
     * Argument order matters: the five leading views share one type, so swapping two of them
     * compiles and only shows up as wrong text on screen.
     */
    public ResourceViewHolder(@NonNull AppCompatTextView fileSizeUnit,
                              @NonNull AppCompatTextView fileSizeValue,
                              @NonNull AppCompatTextView speedLabel, @NonNull AppCompatTextView speedUnit,
                              @NonNull AppCompatTextView speedValue, @NonNull RFrameLayout statusBar,
                              @NonNull TransItemHolder transItem1, @NonNull TransItemHolder transItem2,
                              @NonNull TransItemHolder transItem3, @NonNull TransItemHolder transItem4,
                              @NonNull TransItemHolder transItem5, @NonNull TransItemHolder transItem6,
                              @NonNull ContentLoadingProgressBar progressBar) {
        this.fileSizeUnit = fileSizeUnit;
        this.fileSizeValue = fileSizeValue;
        this.speedLabel = speedLabel;
        this.speedUnit = speedUnit;
        this.speedValue = speedValue;
        this.statusBar = statusBar;
        this.transItem1 = transItem1;
        this.transItem2 = transItem2;
        this.transItem3 = transItem3;
        this.transItem4 = transItem4;
        this.transItem5 = transItem5;
        this.transItem6 = transItem6;
        this.progressBar = progressBar;
    }
}
