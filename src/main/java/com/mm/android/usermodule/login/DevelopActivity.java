/*
 * Developer debug screen that shows the current server environment and a build label and lets the
 * user switch environment through ChangeServerDialog. Environment state comes from the main
 * provider: getServerEnvKey turns the first true of the online, test, dev and E2E checks into the
 * key string the dialog understands, while getServerEnvLabel builds a display label with a P2P
 * suffix. When the dialog reports a choice, the listener makes one local-data provider call chosen
 * by the key and then restarts the app through AppManager. onCreate runs initView before bindEvent
 * and initData because both use the views it finds.
 */
package com.mm.android.usermodule.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

public class DevelopActivity extends BaseActivity {
    private TextView buildDateText;
    private View changeServerButton;
    private TextView currentServerText;
    private ChangeServerDialog serverDialog;
    private CommonTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop);
        initView();
        bindEvent();
        initData();
    }

    private void initView() {
        initTitle();
        this.currentServerText = (TextView) findViewById(R.id.tv_current_server);
        this.buildDateText = (TextView) findViewById(R.id.tv_build_date);
        this.changeServerButton = findViewById(R.id.rtv_change_server);
    }

    private void bindEvent() {
        this.changeServerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty key means none of the four environment checks was true, in which case
                // no dialog is shown.
                String serverEnvKey = DevelopActivity.this.getServerEnvKey();
                if (StringUtils.notNullNorEmpty(serverEnvKey)) {
                    // A new dialog is built on every click, replacing the previous reference in
                    // the field.
                    DevelopActivity.this.serverDialog = new ChangeServerDialog(DevelopActivity.this, serverEnvKey);
                    DevelopActivity.this.serverDialog.setOnChangeServerListener(new ChangeServerDialog.OnChangeServerListener() {
                        public void onServerChanged(String serverEnv) {
                            // Case-sensitive equals is enough here because the dialog sends these
                            // exact literals.
                            if ("Debug_Dcloud_Online_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().resetLocalData();
                            } else if ("Debug_Dcloud_Test_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().clearLocalData();
                            } else if ("Debug_Dcloud_Dev_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().syncLocalData();
                            } else if ("Debug_Dcloud_E2E_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().flushLocalCache();
                            }
                            // Runs after the branch chain for every reported key, including one
                            // that matches no branch.
                            DevelopActivity.this.restartApplication();
                        }
                    });
                    DevelopActivity.this.serverDialog.show();
                    DevelopActivity.this.setDialogAttribute(DevelopActivity.this.serverDialog);
                }
            }
        });
    }

    private void initData() {
        this.currentServerText.setText(getServerEnvLabel());
        this.buildDateText.setText(buildDateLabel());
    }

    private String buildDateLabel() {
        return "Build Date: " + ProviderManager.getDMSSMainProvider().getAppTitle();
    }

    /**
     * Checks run in a fixed order, so the first true check wins; if both isOnlineEnv and isTestEnv
     * are true, the Online key is returned.
     */
    private String getServerEnvKey() {
        if (ProviderManager.getDMSSMainProvider().isOnlineEnv()) {
            return "Debug_Dcloud_Online_Env";
        }
        if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            return "Debug_Dcloud_Test_Env";
        }
        if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            return "Debug_Dcloud_Dev_Env";
        }
        return ProviderManager.getDMSSMainProvider().isE2EEnv() ? "Debug_Dcloud_E2E_Env" : "";
    }

    /**
     * The environment part is empty when no check matches. For example, dev environment with P2P
     * not online gives "DCloudDev&&P2P-Test", and no matching environment gives "&&P2P-Test".
     */
    private String getServerEnvLabel() {
        String label = "";
        if (ProviderManager.getDMSSMainProvider().isOnlineEnv()) {
            label = "DCloudOnline";
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            label = "DCloudTest";
        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            label = "DCloudDev";
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            label = "DCloudE2E";
        }
        if (ProviderManager.getDMSSMainProvider().isP2POnline()) {
            return label + "&&P2P-Online";
        }
        return label + "&&P2P-Test";
    }

    private void initTitle() {
        this.title = (CommonTitle) findViewById(R.id.develop_title);
        // Only a left back icon is set; the two zeros pass no resource for the other title slots.
        this.title.initView(R.drawable.user_module_title_back, 0, 0);
        this.title.setTitleTextCenter("Develop Debug");
        this.title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            public void onCommonTitleClick(int id) {
                // Only click id 0 is handled and finishes the screen; any other id is ignored.
                if (id == 0) {
                    DevelopActivity.this.finish();
                }
            }
        });
    }

    private void restartApplication() {
        AppManager.getAppManager().restartApp(this);
    }
}
