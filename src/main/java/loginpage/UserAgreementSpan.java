/*
 * A clickable span in the login agreement text that opens the user agreement page in
 * WebViewActivity, titled 《用户协议》, using the fragment's context and the stored URL.
 */
package loginpage;

import android.text.style.ClickableSpan;
import android.view.View;

import com.quavetia.lib.app.page.webview.WebViewActivity;

public final class UserAgreementSpan extends ClickableSpan {

    public final LoginFragment dialog;
    public final String url;

    public UserAgreementSpan(LoginFragment dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        WebViewActivity.start(dialog.requireContext(), "《用户协议》",this.url);
    }
}
