package com.mm.android.base.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.logic.R;

/**
 * A web page inside the app: help, feedback, privacy policy, cloud-storage orders. The caller
 * gives the page ("URL") and its title, a string id ("title_center") or a text ("WEBTITLE").
 * Back goes back in the page's history first; the title bar's back button closes the screen.
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_common_webview);
        TextView title = findViewById(R.id.title_center);
        String webTitle = getIntent().getStringExtra("WEBTITLE");
        int titleId = getIntent().getIntExtra("title_center", 0);
        if (!TextUtils.isEmpty(webTitle)) {
            title.setText(webTitle);
        } else if (titleId != 0) {
            title.setText(titleId);
        }
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        webView = findViewById(R.id.common_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
