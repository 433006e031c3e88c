/*
 * Starts WebViewActivity to show either a URL or an HTML text. WebPageBuilder collects a title and
 * a closeable flag through chained setters. loadUrl or loadHtml then passes both values, plus the
 * URL or the HTML under its own key, to start, which builds the Intent and launches the activity.
 * start reads the fields only at that moment, so setters must be called before the load call.
 */
package com.zalnerio.student.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a web page (a URL or an HTML text) in WebViewActivity.
 */
public class WebViewHelper {

    public static class WebPageBuilder {
        private final Context context;
        /**
         * With no setters called, the page gets an empty title and is closeable.
         */
        private String title = "";
        private boolean closeable = true;

        public WebPageBuilder(Context context) {
            this.context = context;
        }

        public WebPageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Whether the title bar offers a close button besides back.
         */
        public WebPageBuilder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public void loadUrl(String url) {
            start(WebViewActivity.EXTRA_URL, url);
        }

        public void loadHtml(String html) {
            start(WebViewActivity.EXTRA_HTML, html);
        }

        /**
         * Each call builds a fresh Intent, so a builder can be reused, and each intent carries
         * only one of the URL or HTML extras.
         */
        private void start(String key, String value) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
            intent.putExtra(WebViewActivity.EXTRA_CLOSEABLE, closeable);
            intent.putExtra(key, value);
            // Android rejects starting an activity from a non-Activity context, such as the
            // application, unless FLAG_ACTIVITY_NEW_TASK is set.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
