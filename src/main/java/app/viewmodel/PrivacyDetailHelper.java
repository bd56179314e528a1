/*
 * Holder factory subclass that keeps the privacy detail activity it was created for in a final
 * field.
 */
package app.viewmodel;

import com.quavetia.app.transfer.page.uc.about.PrivacyDetailActivity;

import privacy.view.PrivacyViewHolder;

public final class PrivacyDetailHelper extends PrivacyViewHolder.PrivacyHolderFactory {
    public final PrivacyDetailActivity activity;

    public PrivacyDetailHelper(PrivacyDetailActivity activity) {
        super();
        this.activity = activity;
    }
}
