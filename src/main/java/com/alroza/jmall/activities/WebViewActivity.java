/*
 * Shows a titled WebView page. With a "key" extra it opens a loading dialog, asks the server for
 * either a page URL or raw HTML depending on the key, and passes the answer to init. With a "page"
 * extra it loads that address directly. init picks the title from the key, configures the WebView
 * and loads the URL or HTML; link navigation inside the page is then blocked.
 */
package com.alroza.jmall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;

    /**
     * keys used to fetch the page url or html content from the server
     */
    public static final String URL_KEY_COUPON = "101";

    public static final String URL_KEY_FPXZ = "102";

    public static final String URL_KEY_SHOPPING = "103";

    public static final String URL_KEY_YHXY = "104";

    public static final String URL_KEY_BRAND = "105";
    // 隐私协议
    public static final String URL_KEY_YSXY = "YSXY";

    public static final String URL_KEY_CSJSRZXY = "CSJSRZXY";

    public static final String URL_KEY_SYTK = "SYTK";

    public static final String URL_KEY_DESIGNER_EXAMPLE = "CCWSJSSL"; //设计示例

    /**
     * Stays "" when the screen is opened with "page", which makes init fall through to the "活动"
     * title.
     */
    private String urlKey = "";

    /**
     * Shown in getHtmlUrl and dismissed by the callback's onFinished.
     */
    private LoadingDialog dialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_webview);
        Intent intent = getIntent();
        // When both extras are present, "key" wins and "page" is ignored.
        if (intent.hasExtra("key")) {
            urlKey = intent.getStringExtra("key");
            getHtmlUrl(urlKey);
        } else {
            String pageUrl = intent.getStringExtra("page");
            // The page path always loads its argument as a URL.
            init(true, pageUrl);
        }
    }

    /**
     * get the url or html content by the given key
     */
    private void getHtmlUrl(String key) {
        dialog.show(getSupportFragmentManager(),"get url dialog");
        // The same flag chooses the endpoint and which response field the callback reads, so both
        // must agree.
        boolean isUrl = isUrl();
        DefaultHttpCallBack callBack = new DefaultHttpCallBack(isUrl);
        if (isUrl) {
            ApiDataMemberAndItem.getInstance().getHtmlUrl(key, callBack);
        } else {
            ApiDataMemberAndItem.getInstance().getHtmlData(key, callBack);
        }
    }

    /**
     * Carries the isUrl flag so the response is read and loaded the same way it was requested.
     */
    class DefaultHttpCallBack extends HttpCallBack{
        private boolean isUrl;

        public DefaultHttpCallBack(boolean isUrl){
            this.isUrl = isUrl;
        }
        @Override
        public void onOk(JSONObject data) throws JSONException {
            String key;
            // Example: key "SYTK" gives isUrl true, so "value" is read and loaded with loadUrl;
            // key "104" gives false, so "content" is read and rendered as HTML.
            if (isUrl) {
                key = "value";
            } else {
                key = "content";
            }
            // A null or missing field skips init, leaving the title unset and the WebView empty.
            if (!data.isNull(key)) {
                init(isUrl, data.optString(key));
            }
        }

        @Override
        public void onFail(JSONObject error) {

        }

        @Override
        public void onFinished() {
            super.onFinished();
            dialog.dismiss();
        }
    }

    /**
     * Only the five numeric keys return false (HTML content); every other value, including unknown
     * keys, returns true (URL).
     */
    public boolean isUrl() {
        boolean result = false;
        switch (urlKey) {
            case URL_KEY_BRAND:
            case URL_KEY_COUPON:
            case URL_KEY_FPXZ:
            case URL_KEY_YHXY:
            case URL_KEY_SHOPPING:
                break;
            case URL_KEY_SYTK:
                result = true;
                break;
            case URL_KEY_YSXY:
                result = true;
                break;
            case URL_KEY_DESIGNER_EXAMPLE:
                result = true;
                break;
            case URL_KEY_CSJSRZXY:
                result = true;
                break;
            default:
                result = true;
        }
        return result;
    }

    /**
     * @param isUrl whether the data is a url or html content
     */
    private void init(boolean isUrl, String pageUrl) {
        // An empty or unknown key gets the "活动" title.
        if (urlKey.equals(URL_KEY_BRAND)) {
            setTitle("品牌介绍");
        } else if (urlKey.equals(URL_KEY_COUPON)) {
            setTitle("使用说明");
        } else if (urlKey.equals(URL_KEY_YHXY)) {
            setTitle("用户协议");
        } else if (urlKey.equals(URL_KEY_YSXY)){
            setTitle("隐私协议");
        }else if (urlKey.equals(URL_KEY_DESIGNER_EXAMPLE)){
            setTitle("示例");
        } else if (urlKey.equals(URL_KEY_FPXZ)) {
            setTitle("发票须知");
        } else if (urlKey.equals(URL_KEY_SHOPPING)) {
            setTitle("购物须知");
        } else if (urlKey.equals(URL_KEY_CSJSRZXY)) {
            setTitle("设计师入驻协议");
        } else {
            setTitle("活动");
        }

        mWebView = (WebView) findViewById(R.id.id_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        if (isUrl) {
            mWebView.loadUrl(pageUrl);
        } else {
            // The HTML string is rendered as utf-8 text/html with about:blank as its base URL.
            mWebView.loadDataWithBaseURL("about:blank", pageUrl, "text/html", "utf-8", null);
        }
        // Returning true stops the WebView from following links the user taps, so the page cannot
        // navigate away; the first load above is not affected.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }
}
