package com.mm.android.base.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.logic.R;

/**
 * The web page screen under the name the legal, help and guide pages open it by; it is the same
 * screen as CommonWebViewActivity ("URL", "title_center"). The help topics and the help search
 * open it on a topic instead ("webHelpDocumentType", e.g. help_Preview, titled
 * "webHelpDocumentTitle"): the topic's page among the app's help pages, with the searched word
 * ("webHelpDocumentKeyword") marked once the page is loaded.
 */
public class WebViewActivity extends CommonWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String helpType = getIntent().getStringExtra("webHelpDocumentType");
        if (helpType != null) {
            getIntent().putExtra("URL", "file:///android_asset/help/html-en/" + helpType + ".html")
                    .putExtra("WEBTITLE", getIntent().getStringExtra("webHelpDocumentTitle"));
        }
        super.onCreate(savedInstanceState);
        String keyword = getIntent().getStringExtra("webHelpDocumentKeyword");
        if (keyword != null) {
            ((WebView) findViewById(R.id.common_webview)).setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.findAllAsync(keyword);
                }
            });
        }
    }
}
