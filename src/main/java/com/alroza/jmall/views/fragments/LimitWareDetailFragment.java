/*
 * Fragment whose whole view is a WebView created in code and filled with the HTML string passed to
 * newInstance.
 */
package com.alroza.jmall.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 商品描述fragment: 显示商品的网页版描述(html)
 */
public class LimitWareDetailFragment extends Fragment {

    public static LimitWareDetailFragment newInstance(String descriptionWeb) {
        LimitWareDetailFragment fragment = new LimitWareDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("descriptionWeb", descriptionWeb);
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // Missing arguments and a missing key both end up as an empty page rather than null
        // content.
        String html = getArguments() == null ? null : getArguments().getString("descriptionWeb");
        // With a null base URL, relative links and images in the HTML have no origin to resolve
        // against.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        return webView;
    }
}
