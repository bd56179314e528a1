/*
 * Shows a URL in a WebView with the given title in the action bar. start packs the title and url
 * into intent extras under viewName and viewPath, and onCreate reads them back, configures the
 * WebView, loads the url and attaches a JavaScript bridge plus page and chrome clients. The up
 * button finishes the activity, and onDestroy releases the WebView.
 */
package com.quavetia.lib.app.page.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavetia.app.transfer.R;

import web.ChromeClient;
import web.WebClient;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    public String viewName;
    public String viewPath;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * The extra keys must match the ones onCreate reads, or the page opens with no url and an
     * empty title.
     */
    public static void start(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("viewName", title);
        intent.putExtra("viewPath", url);
        ctx.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Intent intent = getIntent();
        if (intent != null) {
            viewName = intent.getStringExtra("viewName");
            viewPath = intent.getStringExtra("viewPath");
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // A missing title extra becomes an empty title instead of the default label.
            bar.setTitle(viewName == null ? "" : viewName);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        Log.d("WebViewActivity", "open url:" + viewPath);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);                         //支持自动加载图片
        settings.setDomStorageEnabled(true);                                //启用localstorage
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);            //支持通过JS打开新窗口
        settings.setBuiltInZoomControls(true);                              //使用内置的变焦功能
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // No cache, so each open fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(viewPath);
        // Exposes OpenBookBridge to page scripts as the global OpenBook, so
        // OpenBook.postMessage(name) calls the method below.
        webView.addJavascriptInterface(new OpenBookBridge(), "OpenBook");
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // destroy is wrapped so a failure is logged instead of crashing during teardown.
        try {
            webView.destroy();
        } catch (Exception e) {
            Log.d("WebViewActivity", "WebView destroy fail.");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this page instead of navigating to a parent
            // activity.
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Page scripts can call only the methods marked JavascriptInterface on this bridge object.
     */
    public final class OpenBookBridge {
        @JavascriptInterface
        public void postMessage(String name) {}
    }

}
