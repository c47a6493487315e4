/*
 * Hosts a web page in a WebView, configured for JavaScript, DOM storage and caching, and shows a
 * progress layout while each page loads. Once a page finishes, it injects a call to the page's
 * loadVideoSource function, passing a fixed stream URL. On creation it always loads youtubeUrl.
 * When offline it first switches the cache mode to LOAD_CACHE_ELSE_NETWORK and shows the
 * frame_no_internet overlay. isOnline asks ConnectivityManager through the context field, so it
 * works only after onCreateView has set that field.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class LiveLearningFragment extends Fragment {
    Context context;
    WebView webView;
    private ProgressBar progressBar;
    private LinearLayout layoutProgress;
    private ImageView imgRefresh;
    /**
     * Start page loaded on every creation, whether or not a network is available.
     */
    String youtubeUrl = "https://www.youtube.com/channel/UCexamplechannel0000000";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must provide img_refresh, webView, frame_no_internet, progressBar
        // and layoutProgress, which are all looked up below.
        View rootView = inflater.inflate(R.layout.fragment_textbooks, container, false);
        context = getActivity();
        imgRefresh = rootView.findViewById(R.id.img_refresh);


        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        webView = rootView.findViewById(R.id.webView);


        if (isOnline()) {

        } else {
            // When offline, the overlay is shown over the WebView, but loading still goes ahead
            // below from cache.
            FrameLayout frameLayout = rootView.findViewById(R.id.frame_no_internet);
            frameLayout.setVisibility(View.VISIBLE);
        }
        // Points the WebView's application cache at the app's cache directory; LOAD_DEFAULT uses
        // cached copies only as normal HTTP caching allows.
        webView.getSettings().setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        progressBar = rootView.findViewById(R.id.progressBar);
        layoutProgress = rootView.findViewById(R.id.layoutProgress);

        // Hidden until the first onPageFinished makes it visible; the progress layout stands in
        // for it meanwhile.
        webView.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Every link the page follows is loaded in this same WebView, and returning true tells
            // the WebView the navigation is already handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Runs on each finished page: it shows the WebView, stops the spinner, then runs
            // loadVideoSource with the stream URL. The call only has effect if the loaded page
            // defines that function.
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
                String urlHttps = "https://stream-host.example/viewer";
                webView.loadUrl("javascript:loadVideoSource(" + "'" + urlHttps + "'" + ")");

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                view.clearSslPreferences();
                view.clearCache(true);
                view.clearFormData();
                view.clearHistory();
            }

        });

        // With no active connection, LOAD_CACHE_ELSE_NETWORK serves a cached copy of the page when
        // one exists.
        if (!isOnline()) {
            // Loading cached data
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(youtubeUrl);
        } else if (isOnline()) {
            // When online, the page loads with the LOAD_DEFAULT mode set earlier.
            webView.loadUrl(youtubeUrl);
        } else {
            rootView.findViewById(R.id.frame_no_internet).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Returns true only when an active network exists and reports connected; getActiveNetworkInfo
     * returns null when there is none, which gives false. onCreateView calls it more than once, so
     * the answer can change between calls.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
