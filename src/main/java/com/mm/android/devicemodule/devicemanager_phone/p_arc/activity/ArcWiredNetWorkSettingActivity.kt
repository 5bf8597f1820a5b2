/*
 * Lets the user view and edit a device's wired network settings: the DHCP on/off toggle, IP
 * address, subnet mask, gateway and two DNS servers. initData passes the launching intent to the
 * presenter and then asks it to load the settings. showWiredNetWork fills the form from a loaded
 * ArcWiredNetWorkBean, and setDhcpEnabledState locks or unlocks the manual fields to match the
 * DHCP toggle. The title-bar save button builds a bean from the fields and hands it to
 * saveWiredNetWork, and onSaveSuccess closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.Toast

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcWiredNetWorkSettingConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcWiredNetWorkSettingPresenter
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringHelper

import kotlinx.android.synthetic.main.activity_arc_wired_network_setting.*

class ArcWiredNetWorkSettingActivity<T : ArcWiredNetWorkSettingConstract.Presenter> :
    BaseMvpActivity<T>(), ArcWiredNetWorkSettingConstract.View {

    override fun initLayout() {
        setContentView(R.layout.activity_arc_wired_network_setting)
    }

    override fun initPresenter() {
        // The presenter is built concretely and cast to T without a check; this activity is passed
        // for both of its constructor arguments.
        mPresenter = ArcWiredNetWorkSettingPresenter(this, this) as T
    }

    override fun initView() {
        arc_wired_network_setting_title.initView(
            R.drawable.mobile_common_title_back,
            R.string.common_save,
            R.string.smartconfig_step1
        )
        // 0: left (back), 2: right (save)
        arc_wired_network_setting_title.setOnTitleClickListener { id ->
            when (id) {
                0 -> finish()
                2 -> {
                    // With DHCP selected, the manual fields are disabled, so their current text is
                    // sent without any IP validation and isDhcpEnable is true here.
                    if (dhcp_item.rightIvView.isSelected) {
                        val item = ArcWiredNetWorkBean().apply {
                            isDhcpEnable = dhcp_item.rightIvView.isSelected
                            ipAddress = ip_edit.text.trim().toString()
                            subnetMask = subnet_edit.text.trim().toString()
                            defaultGateway = gateway_edit.text.trim().toString()
                            // DNS order matters: dns1 goes to index 0 and dns2 to index 1, the
                            // same positions that showWiredNetWork reads back.
                            val dnsLs = arrayListOf<String>()
                            dnsLs.add(dns1_edit.text.trim().toString())
                            dnsLs.add(dns2_edit.text.trim().toString())
                            dnsServers = dnsLs
                        }
                        mPresenter.saveWiredNetWork(item)
                    } else {
                        // With DHCP off, all five fields must pass StringHelper.isIP. If any one
                        // fails, nothing is sent to the presenter and only the ip_not_right2 toast
                        // is shown.
                        if (StringHelper.isIP(ip_edit.text.trim().toString()) &&
                            StringHelper.isIP(subnet_edit.text.trim().toString()) &&
                            StringHelper.isIP(gateway_edit.text.trim().toString()) &&
                            StringHelper.isIP(dns1_edit.text.trim().toString()) &&
                            StringHelper.isIP(dns2_edit.text.trim().toString())
                        ) {
                            val item = ArcWiredNetWorkBean().apply {
                                isDhcpEnable = dhcp_item.rightIvView.isSelected
                                ipAddress = ip_edit.text.trim().toString()
                                subnetMask = subnet_edit.text.trim().toString()
                                defaultGateway = gateway_edit.text.trim().toString()
                                val dnsLs = arrayListOf<String>()
                                dnsLs.add(dns1_edit.text.trim().toString())
                                dnsLs.add(dns2_edit.text.trim().toString())
                                dnsServers = dnsLs
                            }
                            mPresenter.saveWiredNetWork(item)
                        } else {
                            showToastInfo(R.string.ip_not_right2, Toast.LENGTH_SHORT)
                        }
                    }
                }
            }
        }
        arc_wired_network_setting_title.setTextColorRight(R.color.color_common_default_main_bg)

        // Tapping the DHCP icon flips the current selection and updates the lock on the manual
        // fields in one step.
        dhcp_item.setRightIconClickListener(View.OnClickListener {
            setDhcpEnabledState(!dhcp_item.rightIvView.isSelected)
        })

    }

    override fun initData() {
        // The intent is handed over before loading, so the load runs only after the presenter has
        // received the intent.
        mPresenter.dispatchIntentData(intent)
        mPresenter.loadWiredNetWork()
    }

    override fun showWiredNetWork(item: ArcWiredNetWorkBean?) {
        // A null item leaves the form untouched. dnsServers must hold at least two entries,
        // because indexes 0 and 1 are read directly.
        item?.let {
            dhcp_item.rightIvView.isSelected = it.isDhcpEnable
            ip_edit.setText(it.ipAddress)
            subnet_edit.setText(it.subnetMask)
            gateway_edit.setText(it.defaultGateway)
            dns1_edit.setText(it.dnsServers[0])
            dns2_edit.setText(it.dnsServers[1])
            // This is called last so that the enabled state and alpha of the fields match the DHCP
            // flag just shown; it also sets the selection again.
            setDhcpEnabledState(it.isDhcpEnable)
        }
    }

    // This is the one place that ties the DHCP toggle to the five manual rows. Passing true
    // disables each EditText and dims its row to 0.5 alpha; passing false re-enables them at full
    // alpha.
    private fun setDhcpEnabledState(dhcp: Boolean) {
        dhcp_item.rightIvView.isSelected = dhcp
        if (dhcp) {
            ip_edit.isEnabled = false
            ip_item.alpha = 0.5f
            subnet_edit.isEnabled = false
            subnet_item.alpha = 0.5f
            gateway_edit.isEnabled = false
            gateway_item.alpha = 0.5f
            dns1_edit.isEnabled = false
            dns1_item.alpha = 0.5f
            dns2_edit.isEnabled = false
            dns2_item.alpha = 0.5f
        } else {
            ip_edit.isEnabled = true
            ip_item.alpha = 1f
            subnet_edit.isEnabled = true
            subnet_item.alpha = 1f
            gateway_edit.isEnabled = true
            gateway_item.alpha = 1f
            dns1_edit.isEnabled = true
            dns1_item.alpha = 1f
            dns2_edit.isEnabled = true
            dns2_item.alpha = 1f
        }
    }

    override fun onSaveSuccess() {
        // The screen closes once the presenter reports that the save succeeded.
        finish()
    }
}
