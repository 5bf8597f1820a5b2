package com.mm.android.phone.help;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * The feedback page of the help screen: the web form at the "URL" extra, under the
 * "title_center" title.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.feedback_activity);
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(getIntent().getIntExtra("title_center", com.mm.logic.R.string.setting_feedback));
        findViewById(com.mm.android.AMCREST2.R.id.title_left_image).setOnClickListener(v -> finish());
        WebView webView = findViewById(com.mm.android.AMCREST2.R.id.feedback_web);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
