/*
 * Clickable span over the privacy-policy name that opens the fragment's privacy contract URL in a
 * web view page titled with that name.
 */
package agreement;

import android.text.style.ClickableSpan;
import android.view.View;

import com.quavetia.lib.app.page.webview.WebViewActivity;

public final class PrivacyPolicySpan extends ClickableSpan {
    public final AgreementFragment fragment;
    public final String text;

    public PrivacyPolicySpan(AgreementFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(View widget) {
        // While the fragment's privacy field is null, taps do nothing.
        if (this.fragment.privacy != null) {
            WebViewActivity.start(this.fragment.requireContext(), text, this.fragment.privacy.getContractUrl());
        }
    }
}
