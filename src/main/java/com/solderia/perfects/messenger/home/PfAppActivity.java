/*
 * Shows a URL in a WebView, with an ad in a separate container and an up button that closes the
 * screen. start packs the URL, title and type into extras and always opens a new task; onCreate
 * reads back only the URL. The page's own title replaces the screen title, a progress bar tracks
 * loading, and load errors show a toast. Ad slot 30 is prefetched on create, shown on each resume
 * and released on destroy.
 */
package com.solderia.perfects.messenger.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solderia.perfects.messenger.R;
import com.mirenex.appbase.BaseActivity;
import com.mirenex.wuflos.loader.DesUtil;
import com.mirenex.wuflos.service.PbCacheService;

import java.io.File;

public class PfAppActivity extends BaseActivity {

    /**
     * Extra keys come from DesUtil.decrypt; start and onCreate must use these same constants.
     */
    private static final String EXTRA_URL = DesUtil.decrypt("");
    private static final String EXTRA_TITLE = DesUtil.decrypt("");
    private static final String EXTRA_TYPE = DesUtil.decrypt("");
    private FrameLayout adContainer;
    private WebView webView;
    private ProgressBar progressBar;

    public static void start(Context context, String url, String title, int type) {
        Intent starter = new Intent(context, PfAppActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_TYPE, type);
        starter.putExtra(EXTRA_URL, url);
        // setFlags replaces any flags with NEW_TASK alone, which also lets a non-Activity context
        // start this screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new IncompatibleClassChangeError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appwebview);

        PbCacheService.prefetch(30);
        adContainer = findViewById(R.id.ad_container);

        webView = findViewById(R.id.app_webview);
        progressBar = findViewById(R.id.progressBar);

        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            // JavaScript and DOM storage are on for page scripts; the app cache path is set to the
            // app's cache dir and enabled only when that dir is available.
            webSettings.setJavaScriptEnabled(true);
            File cacheDir = getCacheDir();
            if (cacheDir != null) {
                webSettings.setAppCachePath(cacheDir.getAbsolutePath());
                webSettings.setAppCacheEnabled(true);
            }
            webSettings.setDomStorageEnabled(true);
            // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
            // hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setAllowContentAccess(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint("WrongConstant")
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden when a page finishes and shown again when the next one starts,
                // so each navigation shows it.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This four-argument callback fires for main-page load failures; the toast text
                // comes from DesUtil.decrypt.
                Toast.makeText(PfAppActivity.this, DesUtil.decrypt(""), Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // A URL with either prefix is loaded into this same WebView and reported as
                    // handled; any other URL, including an empty one, goes to the default, which
                    // returns false so the WebView loads it itself.
                    if (url.startsWith(DesUtil.decrypt("")) || url.startsWith(DesUtil.decrypt(""))) {
                        view.loadUrl(url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, so the ad is shown into the container again each time the screen
        // returns.
        PbCacheService.showAd(30, adContainer);
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad slot is released and the WebView destroyed before super.onDestroy.
        PbCacheService.release(30);
        webView.destroy();

        super.onDestroy();
    }
}
