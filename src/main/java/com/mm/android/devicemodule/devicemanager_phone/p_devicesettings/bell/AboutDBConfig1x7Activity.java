/*
 * Shows how many door stations are linked, as one line of text under the ring title. The presenter
 * reads the intent and fetches the door-station list. It then calls back either with the list,
 * whose count it supplies, or with a status code that becomes an error text. The wait dialog opens
 * through showDataLoading.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDBConfig1x7Constract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AboutDBConfig1x7Presenter;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * How many door stations a cloud doorbell chime rings for.
 */
public class AboutDBConfig1x7Activity extends BaseMvpActivity<AboutDBConfig1x7Presenter<AboutDBConfig1x7Activity>> implements AboutDBConfig1x7Constract.View {
    private TextView infoText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_info);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AboutDBConfig1x7Presenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_about_ring);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        infoText = (TextView) findViewById(R.id.info_text);
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter before the request, so the request runs after the
        // presenter has seen the launch data.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.requestDsInfo();
    }

    @Override
    public void showDsInfoList(List<AboutDSInfo> dsInfoList) {
        // The list argument itself is not read; the number shown comes from the presenter's count.
        infoText.setText(getString(R.string.devset_linked_door_stations, mPresenter.getDsInfoCount()));
    }

    @Override
    public void showStatusCode(int statusCode) {
        infoText.setText(ProviderManager.getDMSSMainProvider().getErrorDescription(this, statusCode, ""));
    }

    @Override
    public void showDataLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }
}
