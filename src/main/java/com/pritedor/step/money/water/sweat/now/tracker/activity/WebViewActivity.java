/*
 * A screen that shows one web page in a WebView, with a title bar, a back button and a progress
 * bar. The URL, the title and an optional page name come from the intent extras "webview_url",
 * "webview_title" and "page_name". onCreate builds the views and configures the WebView before
 * loading the URL. The progress bar appears when a page starts, follows the chrome client's
 * progress with a floor of 10, and hides when the page finishes or fails. Back first steps through
 * the WebView history. On destroy the WebView is hidden and then destroyed after a delay.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.report.EventReport;
import app.track.ClickTracker;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Set to null by the delayed destroy in releaseWebView, which is why onBackPressed checks it
     * for null.
     */
    public WebView webView;
    public Handler handler;
    public TextView titleView;
    public ImageView backButton;
    public ProgressBar progressBar;
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        initData();

        // page_name is optional: with no name, or an empty one, no page-enter event is reported.
        String name = getIntent().getStringExtra("page_name");
        if (!TextUtils.isEmpty(name)) {
            EventReport.reportOtherPageEnter(getApplicationContext(), name);
        }

    }

    public final void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        final WebSettings settingsObj = webView.getSettings();
        settingsObj.setJavaScriptEnabled(true); // allow JS actions
        settingsObj.setDomStorageEnabled(true); // allow localstorage
        webView.requestFocus();

        // setPluginState is applied only above API level 8 (FROYO).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            settingsObj.setPluginState(WebSettings.PluginState.ON);
        }

        settingsObj.setAllowFileAccess(true);
        settingsObj.setUseWideViewPort(true);
        settingsObj.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE, each load goes to the network instead of using cached copies.
        settingsObj.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ClickTracker.trackPageFinished(this, view, url);
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ClickTracker.trackPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Starting at 10 makes the bar visibly non-empty at once. onProgressChanged keeps
                // the same floor, so a report of 3 shows 10 and a report of 65 shows 65.
                progressBar.setProgress(10);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default WebViewClient returns false here, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 10) {
                    newProgress = 10;
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
    }

    public final void releaseWebView() {
        if (webView != null) {
            // The destroy is delayed by the zoom-controls timeout from ViewConfiguration, so it
            // runs only after zoom controls, now enabled, would have timed out. The view is hidden
            // right away.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeOut = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                    webView = null;
                }
            }, timeOut);
        }
    }

    public void initData() {
        // releaseWebView needs this handler. initData runs in onCreate, so the handler exists by
        // the time onDestroy runs.
        handler = new Handler();
        url = getIntent().getStringExtra("webview_url");

        // The URL is loaded exactly as passed in the extra, with no checks.
        loadUrl(url);
    }

    public final void initViews() {
        backButton = findViewById(R.id.imageView_back);
        titleView = findViewById(R.id.textView_title);
        titleView.setText(getIntent().getStringExtra("webview_title"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // The back button goes through onBackPressed, so it gets the same history stepping
                // as the system back key.
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);

        // Must run after the views are found, because the clients it installs use progressBar.
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page in the WebView history if there is one. Otherwise the
        // activity closes as usual.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
