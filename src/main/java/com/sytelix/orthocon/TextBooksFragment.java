/*
 * Shows a web page in a WebView with JavaScript on: the address comes from the "url" argument, and
 * a progress layout stays visible until a page finishes loading.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the "url" argument.
 */
public class TextBooksFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_textbooks, container, false);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                view.findViewById(R.id.layoutProgress).setVisibility(View.GONE);
                super.onPageFinished(page, url);
            }
        });
        // The fragment must be created with arguments holding "url"; without arguments
        // getArguments is null and this line throws.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
