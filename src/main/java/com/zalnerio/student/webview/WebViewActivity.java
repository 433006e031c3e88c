/*
 * Displays one web page under a KplCommonTitleView. The title comes from EXTRA_TITLE, and a
 * right-hand button closes the screen unless EXTRA_CLOSEABLE is false. HTML text in EXTRA_HTML
 * takes precedence over EXTRA_URL, which is passed through HttpClient.applyApiHost before loading.
 */
package com.zalnerio.student.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.network.HttpClient;
import com.zalnerio.student.uikit.KplCommonTitleView;

/**
 * Shows one web page, from EXTRA_URL or from the HTML text in EXTRA_HTML, under a title bar.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_HTML = "EXTRA_HTML";
    public static final String EXTRA_CLOSEABLE = "EXTRA_CLOSEABLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        KplCommonTitleView titleView = findViewById(R.id.web_title);
        titleView.setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        if (getIntent().getBooleanExtra(EXTRA_CLOSEABLE, true)) {
            titleView.setTitleRightText("关闭");
            titleView.setOnRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String html = getIntent().getStringExtra(EXTRA_HTML);
        if (html != null) {
            // The asset folder as base URL lets relative links and images in the HTML resolve to
            // the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(HttpClient.applyApiHost(getIntent().getStringExtra(EXTRA_URL)));
        }
    }
}
