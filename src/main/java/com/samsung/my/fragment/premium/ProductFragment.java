package com.samsung.my.fragment.premium;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.common.deeplink.DeepLinkManager;
import com.samsung.common.preferences.RadioProperties;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

public class ProductFragment extends BaseServiceFragment {
    private WebView webView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(2130968959, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);
        loadingView = rootView.findViewById(R.id.loading_view);

        // JavaScript is on for the page, and LOAD_NO_CACHE makes each load go to the network
        // instead of the WebView cache.
        webView.getSettings().setJavaScriptEnabled(true);
        // A color of 0 is fully transparent, so the fragment's own background shows through.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new ProductBrowser());
        return rootView;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        MLog.debug("ProductFragment", "onServiceConnected","name : " + componentName + " service : " + iBinder);

        // Only the MilkService connection triggers the load; other service connections are logged
        // and ignored.
        if ("com.samsung.common.service.MilkService".equalsIgnoreCase(componentName.getClassName())) {
            String productUrl = RadioProperties.get(MilkApplication.getContext().getResources()).optString("productUrl", "https://cdn.product-intro.example/static/kor/intro.html");
            String finalUrl = productUrl +"?access_token="+getRadioService().getAccessToken();

            // Logs the base URL only, so the access token does not appear in the log.
            MLog.debug("ProductFragment", "onServiceConnected", "url : " + productUrl);
            webView.loadUrl(finalUrl);

        }
    }

    private boolean handleDeepLink(String url) {
        Uri uri = Uri.parse(url);
        MLog.debug("ProductFragment", "handleDeepLink", url);
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        DeepLinkManager.getInstance().handleDeepLink(getActivity(), intent);
        return true;
    }

    private class ProductBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // Any other URL uses the default WebViewClient behaviour, which lets the WebView load
            // it in place.
            if (url.startsWith("radio://")) {
                MLog.debug("ProductFragment", "shouldOverrideUrlLoading", "deeplink - " + url);
                result = handleDeepLink(url);
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, so the loading view also stays hidden for later
            // navigations within the WebView.
            loadingView.setVisibility(View.GONE);
        }
    }
}
