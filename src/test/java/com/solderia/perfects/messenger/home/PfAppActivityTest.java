/*
 * Tests the in-app web page: PfAppActivity.start queues an intent with a URL, title and number,
 * and the activity is built from that queued intent so its extras reach it. The test then calls
 * the WebView's client callbacks directly, because Robolectric's WebView loads no page, and checks
 * the progress bar, in-view navigation, the title and the home button.
 */
package com.solderia.perfects.messenger.home;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solderia.perfects.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PfAppActivityTest {

    @Test
    public void webPageLoadsTheUrlShowsProgressAndTitle() {
        Application app = RuntimeEnvironment.getApplication();
        PfAppActivity.start(app, "https://example.com/", "Example", 1);
        // Taking the intent from the shadow application ties the activity to what start actually
        // put in it.
        PfAppActivity activity = Robolectric.buildActivity(PfAppActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.app_webview);
        View progressBar = activity.findViewById(R.id.progressBar);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://example.com/", null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        client.onPageFinished(webView, "https://example.com/");
        assertEquals(View.GONE, progressBar.getVisibility());
        // Returning true while the WebView's last URL becomes the new one means links open in this
        // same view, not in another app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());

        // The received title replaces the activity title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example Domain");
        assertEquals("Example Domain", activity.getTitle().toString());
        // The home (up) item finishes the activity, not only the page.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
