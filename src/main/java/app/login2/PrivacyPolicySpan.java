/*
 * Opens the privacy policy URL in WebViewActivity under a fixed title when its span is tapped;
 * requireContext throws IllegalStateException if the fragment is no longer attached.
 */
package app.login2;

import android.text.style.ClickableSpan;
import android.view.View;

import com.quavetia.lib.app.page.webview.WebViewActivity;

public final class PrivacyPolicySpan extends ClickableSpan {

  public final PhoneLoginFragment fragment;
  public final String url;

  public PrivacyPolicySpan(PhoneLoginFragment fragment, String url) {
    this.fragment = fragment;
    this.url = url;
  }

  @Override
  public void onClick(View widget) {
    WebViewActivity.start(fragment.requireContext(), "《隐私政策》", url);
  }
}
