package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

/**
 * A bottom panel of the live preview (wiper, PIR, image settings) with a back button that closes
 * it; the panel acts on the window through the preview presenter.
 */
public class PlayBottomBaseView extends BaseView {

    protected BasePreviewPresenter presenter;
    protected ImageView backImg;

    public PlayBottomBaseView(Context context) {
        super(context);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /** Looks up the back button; subclasses look up theirs after calling this. */
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.back);
        if (backImg != null) {
            backImg.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
        }
    }
}
