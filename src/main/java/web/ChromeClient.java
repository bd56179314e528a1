package web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavetia.lib.app.page.webview.WebViewActivity;

/**
 * Shows the page's load progress in the activity's progress bar, hiding it once loaded.
 */
public final class ChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public ChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
