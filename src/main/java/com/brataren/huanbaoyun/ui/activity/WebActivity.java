/*
 * Reads a URL from the launching intent's webUri extra and loads it into a WebView whose client
 * keeps navigation inside the view. A missing or empty URL shows a toast and closes the screen,
 * and the WebView is released when the screen is destroyed.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

/**
 * Shows the page whose URL comes in the extra webUri. Links open inside the WebView.
 */
public class WebActivity extends BaseTitleBarActivity {
    public static final String webUri = "webUri";
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(webUri);
        // Returning before setContentView leaves web_view null on this path, which is why
        // onDestroy checks it.
        if (StringUtils.isEmptyNull(url)) {
            ToastUtils.showMessage("地址出错");
            finish();
            return;
        }
        setContentView(R.layout.activity_web);
        initBar();
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            web_view.destroy();
        }
        super.onDestroy();
    }
}
