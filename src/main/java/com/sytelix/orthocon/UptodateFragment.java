/*
 * Shows a fixed web page in a WebView with the footer icons below it. onCreateView configures
 * caching and JavaScript, installs a WebViewClient that toggles a progress layout and hides parts
 * of each loaded page, and loads the page, reading from cache first when isOnline reports no
 * connection. Links followed inside the page load in the same WebView.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UptodateFragment extends Fragment {

    Context context;
    TextView homeIcon, disclaimerIcon, logoutIcon, contactIcon;
    WebView webView ;
    String url = "";
    private ProgressBar progressBar;
    private LinearLayout layoutProgress;
    private ImageView imgRefresh;

    /**
     * Same footer wiring as the textbook list: home, disclaimer and contact replace the content
     * container without a back-stack entry, and logout starts SignInActivity and finishes the
     * activity.
     */
    private void inializeFooter(View view) {
        homeIcon        =   view.findViewById(R.id.home_icon_footer_view);
        logoutIcon      =   view.findViewById(R.id.logout_icon_footer_view);
        disclaimerIcon =   view.findViewById(R.id.disclaimer_icon_footer_view);
        contactIcon =   view.findViewById(R.id.contact_icon_footer_view);

        Typeface font = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");

        homeIcon.setTypeface(font);
        logoutIcon.setTypeface(font);
        disclaimerIcon.setTypeface(font);
        contactIcon.setTypeface(font);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new MainFragment();
                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, frag);
                fragTransaction.commit();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SplashActivity().setLogOut(context);

                Intent i = new Intent(context, SignInActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                getActivity().finish();
            }
        });

        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new DisclaimerFragment();
                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, frag);
                fragTransaction.commit();
            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag = new ContactFragment();
                android.app.FragmentTransaction fragTransaction =   getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.content_home_acivity, frag);
                fragTransaction.commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_textbooks, container, false);
        // Must be set before inializeFooter and isOnline, which both use it.
        context = this.getActivity();

        inializeFooter(view);

        url = "https://content-proxy.example/contents/table-of-contents";

        imgRefresh = view.findViewById(R.id.img_refresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });


        webView= view.findViewById(R.id.webView);

        // The no-connection frame is shown, but loading still goes ahead below from the cache.
        if(!isOnline()){
            FrameLayout no_internet = view.findViewById(R.id.frame_no_internet);
            no_internet.setVisibility(View.VISIBLE);
        }
        // Caps the WebView application cache at 10 MB (10 * 1024 * 1024 bytes) and keeps it in the
        // app's cache directory.
        webView.getSettings().setAppCacheMaxSize( 10 * 1024 * 1024 ); // 10MB
        webView.getSettings().setAppCachePath( getActivity().getApplicationContext().getCacheDir().getAbsolutePath() );
        webView.getSettings().setAllowFileAccess( true );
        webView.getSettings().setAppCacheEnabled( true );
        webView.getSettings().setJavaScriptEnabled( true );
        // LOAD_DEFAULT uses cached pages only while they are still valid; the offline branch below
        // switches to LOAD_CACHE_ELSE_NETWORK.
        webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);


        progressBar = view.findViewById(R.id.progressBar);
        layoutProgress = view.findViewById(R.id.layoutProgress);
        // Hidden until the first page has finished loading
        webView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so the WebView is revealed and the progress layout
                // hidden after the first load and after every followed link.
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);

                // Hide the page header elements
                view.loadUrl("javascript:(function() { document.getElementById('masthead').style.display='none';" +
                        "document.querySelector('.gutterless.row-fluid').style.display='none';})()");
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress layout with an indeterminate bar whenever a page begins
                // loading, including links followed inside the view.
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });

        // set the cache mode
        if(!isOnline()){
            // Offline, pages come from the cache even when stale and the network is tried only for
            // pages not cached, so a page seen earlier can still show.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(url);
        }else if (isOnline()) {
            // go regularly
            webView.loadUrl(url);
        }else{
            FrameLayout no_internet = view.findViewById(R.id.frame_no_internet);
            no_internet.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Returns true only when an active network exists and is connected; it does not check whether
     * the server itself answers.
     */
    private boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
