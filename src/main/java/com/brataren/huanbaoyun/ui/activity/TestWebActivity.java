/*
 * Shows a fixed HTML image snippet in a WebView. The snippet, with its image set to full width,
 * goes through StringUtils.initContent and is loaded with loadDataWithBaseURL. A WebViewClient
 * logs when loading finishes, and a long-click listener swallows long presses on the view.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.StringUtils;

public class TestWebActivity extends BaseActivity {

    WebView web_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_web);


        web_content = (WebView) findViewById(R.id.web_content);
        web_content.setVisibility(View.VISIBLE);

        String json = "<img src='' width=\"100%\" /><br/>";

        json = StringUtils.initContent(getActivity(), json, true, false);

        // The base URL and history URL are both null, and the content is parsed as UTF-8 HTML.
        web_content.loadDataWithBaseURL(null, json, "text/html", "utf-8", null);
        // Set after loading starts; onPageFinished only logs.
        web_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                L.ii("WebView加载完成");

            }
        });
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        web_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });


    }


}
