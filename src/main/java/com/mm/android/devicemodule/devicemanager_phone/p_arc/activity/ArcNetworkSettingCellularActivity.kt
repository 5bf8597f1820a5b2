/*
 * Shows and edits the cellular settings of a device with two SIM slots: a master cellular switch,
 * a priority switch, and for each SIM the APN, auth mode, user name, password, dial number and a
 * data usage counter with a reset button. initData gives the intent to the presenter, then asks it
 * to load the settings and calls switchSimCard. The presenter answers through the View callbacks:
 * showSimNetwork fills the fields, showCellularCaps hides unsupported rows, and showDataEnabled
 * and showSimIccid update the priority row. The loaded bean is kept in simNetWork, so the reset
 * buttons and save can carry each SIM's usage count. Saving builds fresh beans from the screen and
 * passes null for a SIM whose text fields are all empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingCellularConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcNetworkSettingCelluarPresenter
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.ByteUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicRightInputView
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView

class ArcNetworkSettingCellularActivity<T : ArcNetworkSettingCellularConstract.Presenter> : BaseMvpActivity<T>(), ArcNetworkSettingCellularConstract.View {
    /**
     * Last bean given to showSimNetwork, null until then; while null, the reset buttons only
     * change the label and save sends a null usage count for both SIMs.
     */
    private var simNetWork: ArcSIMNetWorkBean? = null
    override fun initPresenter() {
        // The presenter is always this concrete class, cast unchecked to the type parameter T.
        mPresenter = ArcNetworkSettingCelluarPresenter(this, this) as T

    }

    override fun initLayout() {
        setContentView(R.layout.activity_arc_network_setting_cellular)
    }

    override fun initView() {
        // The title has a back icon and a save text; the click position it reports goes to
        // onSaveClick.
        findViewById<CommonTitle>(R.id.arc_wired_network_setting_cellular_title).initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.text_wired_network_setting_cellular)
        findViewById<CommonTitle>(R.id.arc_wired_network_setting_cellular_title).setVisibleBottom(View.VISIBLE)
        findViewById<CommonTitle>(R.id.arc_wired_network_setting_cellular_title).setTextColorRight(R.color.color_common_default_main_bg)

        findViewById<CommonTitle>(R.id.arc_wired_network_setting_cellular_title).setOnTitleClickListener { position ->
            onSaveClick(position)
        }

        // The usage fields are display only; only showSimNetwork and the reset buttons change
        // their text.
        getBtUsageSim1().getRightEt().setEnabled(false)
        getBtUsageSim2().getRightEt().setEnabled(false)
        val btSim1 = findViewById<Button>(R.id.reset_sim1_btn)
        btSim1.setOnClickListener(View.OnClickListener {
            // Resetting sets the stored w3gflux to "0", so a later save sends "0" for this SIM; if
            // nothing was loaded, only the label shows "0M".
            if (null != getSimNetWork() && null != getSimNetWork()?.sim1Bean) {
                getSimNetWork()?.sim1Bean?.setW3gflux("0")
            }
            getBtUsageSim1().setRightEtText("0M")
        })
        val btSim2 = findViewById<Button>(R.id.reset_sim2_btn)
        btSim2.setOnClickListener(View.OnClickListener {
            if (null != getSimNetWork() && null != getSimNetWork()?.sim2Bean) {
                getSimNetWork()?.sim2Bean?.setW3gflux("0")
            }
            getBtUsageSim2().setRightEtText("0M")
        })
    }

    override fun initData() {
        // The intent data is handed over first, so the load and switchSimCard calls have the
        // device data they need.
        mPresenter?.dispatchIntentData(intent)
        mPresenter?.loadSimNetwork()
        mPresenter?.switchSimCard()
    }

    override fun bindEvent() {
        // The cellular icon flips its own state through toggleControlView; the priority icon asks
        // the presenter to flip data; tapping the priority row's text starts a retry.
        getSwCellularSwitch().setRightIconClickListener(View.OnClickListener { view -> toggleControlView(view) })
        getSwPrioritySwitch().setRightIconClickListener(View.OnClickListener { view -> onCellularSwitchChanged(view) })
        getSwPrioritySwitch().getRightTvView().setOnClickListener(View.OnClickListener { onPrioritySwitchClick(getSwPrioritySwitch()) })
    }

    override fun showSimNetwork(simNetwork: ArcSIMNetWorkBean?) {
        simNetwork?.let {
            this.simNetWork = it
            // The master switch and the controlView panel follow the loaded enable flag, the same
            // pairing that toggleControlView keeps.
            it.simBean?.let { data ->
                getSwCellularSwitch().getRightIvView().setSelected(data.isEnable())
                if (getSwCellularSwitch().getRightIvView().isSelected()) {
                    findViewById<LinearLayout>(R.id.controlView).setVisibility(View.VISIBLE)
                } else {
                    findViewById<LinearLayout>(R.id.controlView).setVisibility(View.GONE)
                }
            }

            it.sim1Bean?.let { data ->
                getBtApn1().setRightEtText(data.apn)
                getBtAuthMode1().setRightEtText(data.authMode)
                getBtUsername1().setRightEtText(data.userName)
                getBtPassword1().setRightEtText(data.password)
                getBtDailNumber1().setRightEtText(data.dailNumber)

                // A null, non-numeric or exact "0" flux shows "0M"; any other number of bytes goes
                // through ByteUtils.byteToMB. For example, "abc" gives a null from toLongOrNull
                // and falls to the elvis branch, while "00" parses to 0 and still goes through
                // byteToMB.
                if (null != data.w3gflux) {
                    data.w3gflux?.toLongOrNull()?.also { lflux ->
                        if ("0" == data.w3gflux) {
                            getBtUsageSim1().setRightEtText("0M")
                        } else {
                            getBtUsageSim1().setRightEtText(ByteUtils.byteToMB(lflux))
                        }
                    }?:let {
                        getBtUsageSim1().setRightEtText("0M")
                    }
                } else {
                    getBtUsageSim1().setRightEtText("0M")
                }

            }

            // SIM 2 is filled the same way as SIM 1, with the same "0M" rules for its usage.
            it.sim2Bean?.let { data ->
                getBtApn2().setRightEtText(data.apn)
                getBtAuthMode2().setRightEtText(data.authMode)
                getBtUsername2().setRightEtText(data.userName)
                getBtPassword2().setRightEtText(data.password)
                getBtDailNumber2().setRightEtText(data.dailNumber)
                if (null != data.w3gflux) {
                    data.w3gflux?.toLongOrNull()?.also { lflux ->
                        if ("0" == data.w3gflux) {
                            getBtUsageSim2().setRightEtText("0M")
                        } else {
                            getBtUsageSim2().setRightEtText(ByteUtils.byteToMB(lflux))
                        }
                    }?:let {
                        getBtUsageSim2().setRightEtText("0M")
                    }
                } else {
                    getBtUsageSim2().setRightEtText("0M")
                }
            }
        }
    }


    /**
     * The icon shows the reported state, and the text view used for retry is hidden.
     */
    override fun showDataEnabled(dataEnabled: Boolean) {
        getSwPrioritySwitch().setRightIvSelect(dataEnabled)
        getSwPrioritySwitch().getRightTvView().setVisibility(View.GONE)
    }

    override fun showSimIccid(iccid: String?) {
        // The iccid argument is not read; the priority row shows the retry string as its fail
        // message, and tapping that text calls onPrioritySwitchClick.
        getSwPrioritySwitch().setLoadFailMsg(getString(R.string.try_once_more))
    }

    override fun showSimLoading() {
        this@ArcNetworkSettingCellularActivity.finish()
    }

    /**
     * With null caps nothing changes and the layout's own visibility stays. The flux flag shows or
     * hides both usage rows and both reset buttons together.
     */
    override fun showCellularCaps(deviceCaps: DeviceCaps?) {
        deviceCaps?.run {
            if (getSupChangNet()) getSwPrioritySwitch().setVisibility(View.VISIBLE) else getSwPrioritySwitch().setVisibility(View.GONE)
            if (getSupFluxStat()) {
                getBtUsageSim1().setVisibility(View.VISIBLE)
                getBtUsageSim2().setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.reset_sim1_btn).setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.reset_sim2_btn).setVisibility(View.VISIBLE)
            } else {
                getBtUsageSim1().setVisibility(View.GONE)
                getBtUsageSim2().setVisibility(View.GONE)
                findViewById<Button>(R.id.reset_sim1_btn).setVisibility(View.GONE)
                findViewById<Button>(R.id.reset_sim2_btn).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Each getter calls findViewById every time it is used; no view is cached.
     */
    private fun getSwCellularSwitch() = findViewById<DHBasicTextView>(R.id.dbtv_cellular_switch)
    private fun getSwPrioritySwitch() = findViewById<DHBasicTextView>(R.id.priority_cellular_switch)
    private fun getBtApn1() = findViewById<DHBasicRightInputView>(R.id.dbriv_apn1)
    private fun getBtUsageSim1() = findViewById<DHBasicRightInputView>(R.id.mobile_data_usage_sim1)
    private fun getBtUsageSim2() = findViewById<DHBasicRightInputView>(R.id.mobile_data_usage_sim2)
    private fun getBtAuthMode1() = findViewById<DHBasicRightInputView>(R.id.dbriv_auth_mode1)
    private fun getBtUsername1() = findViewById<DHBasicRightInputView>(R.id.dbriv_username1)
    private fun getBtPassword1() = findViewById<DHBasicRightInputView>(R.id.dbriv_password1)
    private fun getBtDailNumber1() = findViewById<DHBasicRightInputView>(R.id.dbriv_dail_number1)
    private fun getBtApn2() = findViewById<DHBasicRightInputView>(R.id.dbriv_apn2)
    private fun getBtAuthMode2() = findViewById<DHBasicRightInputView>(R.id.dbriv_auth_mode2)
    private fun getBtUsername2() = findViewById<DHBasicRightInputView>(R.id.dbriv_username2)
    private fun getBtPassword2() = findViewById<DHBasicRightInputView>(R.id.dbriv_password2)
    private fun getBtDailNumber2() = findViewById<DHBasicRightInputView>(R.id.dbriv_dail_number2)
    private fun getSimNetWork() = simNetWork
    /**
     * The icon's selected state is the source of truth: save reads it as the cellular enable flag.
     */
    private fun toggleControlView(callShield: View) {
        callShield.setSelected(!callShield.isSelected())

        if (callShield.isSelected()) {
            findViewById<LinearLayout>(R.id.controlView).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.controlView).setVisibility(View.GONE)
        }
    }


    /**
     * Sends the inverse of the icon's current state and leaves the icon as it is; showDataEnabled
     * later sets it to what the presenter reports.
     */
    private fun onCellularSwitchChanged(priority: View) {
        mPresenter?.setDataEnabled(!priority.isSelected())
    }

    /**
     * Calls switchSimCard again and puts the priority row into its loading state.
     */
    private fun onPrioritySwitchClick(priority: DHBasicTextView) {
        mPresenter?.switchSimCard()
        getSwPrioritySwitch().setLoading()
    }

    // 0: left (back) title button, 2: right (save) title button
    private fun onSaveClick(position: Int) {
        when (position) {
            0 -> finish()
            2 -> {
                // This bean carries only the enable flag, read from the master switch icon.
                val cellularSwitch = ArcSIMNetWorkBean.ArcSIMBean()
                cellularSwitch.setEnable(getSwCellularSwitch().getRightIvView().isSelected())

                val sim1NetWork = ArcSIMNetWorkBean.ArcSIMBean()
                var sim1isNull = true
                // SIM 1 counts as empty only when all five fields are empty. If any field has
                // text, all five are copied, empty ones included, and the usage count is taken
                // from the loaded bean. That count is "0" after a reset, or null if nothing was
                // loaded.
                if (TextUtils.isEmpty(getBtApn1().getRightEtText())
                    && TextUtils.isEmpty(getBtAuthMode1().getRightEtText())
                    && TextUtils.isEmpty(getBtUsername1().getRightEtText())
                    && TextUtils.isEmpty(getBtPassword1().getRightEtText())
                    && TextUtils.isEmpty(getBtDailNumber1().getRightEtText())
                ) {
                    sim1isNull = true
                } else {
                    sim1NetWork?.setApn(getBtApn1().getRightEtText())
                    sim1NetWork?.setAuthMode(getBtAuthMode1().getRightEtText())
                    sim1NetWork?.setUserName(getBtUsername1().getRightEtText())
                    sim1NetWork?.setPassword(getBtPassword1().getRightEtText())
                    sim1NetWork?.setDailNumber(getBtDailNumber1().getRightEtText())
                    sim1NetWork?.setW3gflux(getSimNetWork()?.sim1Bean?.w3gflux)
                    sim1isNull = false
                }

                val sim2NetWork = ArcSIMNetWorkBean.ArcSIMBean()
                var sim2isNull = true
                // SIM 2 uses the same rule: any non-empty field sends all five, plus the usage
                // count from the loaded bean.
                if (TextUtils.isEmpty(getBtApn2().getRightEtText())
                    && TextUtils.isEmpty(getBtAuthMode2().getRightEtText())
                    && TextUtils.isEmpty(getBtUsername2().getRightEtText())
                    && TextUtils.isEmpty(getBtPassword2().getRightEtText())
                    && TextUtils.isEmpty(getBtDailNumber2().getRightEtText())
                ) {
                    sim2isNull = true
                } else {
                    sim2NetWork.setApn(getBtApn2().getRightEtText())
                    sim2NetWork.setAuthMode(getBtAuthMode2().getRightEtText())
                    sim2NetWork.setUserName(getBtUsername2().getRightEtText())
                    sim2NetWork.setPassword(getBtPassword2().getRightEtText())
                    sim2NetWork.setDailNumber(getBtDailNumber2().getRightEtText())
                    sim2NetWork.setW3gflux(getSimNetWork()?.sim2Bean?.w3gflux)
                    sim2isNull = false
                }

                // For example, with only SIM 2's APN filled in, the presenter receives the switch
                // bean, null for SIM 1, and a SIM 2 bean whose other four fields are empty
                // strings.
                mPresenter?.saveSimSettings(cellularSwitch,
                    if (sim1isNull) null else sim1NetWork,
                    if(sim2isNull) null else sim2NetWork)
            }
        }
    }
}
