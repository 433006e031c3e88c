/*
 * Starts the web page builder from a bare activity and follows the intent it starts into
 * WebViewActivity. It then checks the URL the WebView finally loads.
 */
package com.zalnerio.student.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void builderOpensThePageInTheWebActivity() {
        // api.host is set before the builder runs: the expected URL keeps the path
        // /m/user_agreement but takes this host in place of the given one.
        System.setProperty("api.host", "http://127.0.0.1:8089");
        Activity host = Robolectric.setupActivity(Activity.class);
        new WebViewHelper.WebPageBuilder(host).setTitle("用户协议").loadUrl("http://www.app.example/m/user_agreement");
        // Nothing runs the started activity; the shadow only records the intent, so the page is
        // built from it by hand.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8089/m/user_agreement", shadowOf(webView).getLastLoadedUrl());
    }
}
