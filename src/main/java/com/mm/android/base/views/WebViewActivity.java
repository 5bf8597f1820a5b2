package com.mm.android.base.views;

/**
 * The web page screen under the name the legal, help and guide pages open it by; it is the same
 * screen as CommonWebViewActivity ("URL", "title_center").
 */
public class WebViewActivity extends CommonWebViewActivity {
}
