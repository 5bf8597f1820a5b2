/*
 * Lists a doorbell's quick-response rings in two lists, default and custom, and lets the user
 * pick, delete or record rings through the presenter. initData shows the empty placeholder and
 * asks the presenter to load rings for the deviceSN from the bundle. The presenter answers through
 * showRingtoneConfig, which hides the placeholder and splits the list by ring mode. A tap on any
 * row asks the presenter to set that ring. A swipe menu on the custom list deletes a ring after a
 * confirm dialog. The title's add icon opens the recorder, and a RESULT_OK return reloads the
 * whole list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.QuickResponseConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.QuickResponsePresenter
import com.mm.android.devicemodule.devicemanager_phone.adapter.QuickResponseAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView

class DoorQuickResponseActivity<T : QuickResponseConstract.Presenter> : BaseMvpActivity<T>(), QuickResponseConstract.View {
    private var titleBar: CommonTitle? = null
    private var defaultRecycler: RecyclerView? = null
    private var customRecycler: SwipeRecyclerView? = null
    private var defaultAdapter: QuickResponseAdapter? = null
    private var customAdapter: QuickResponseAdapter? = null
    private var deviceSn: String? = null
    /**
     * Last loaded config, null until showRingtoneConfig runs; it is handed to the recorder as the
     * config extra.
     */
    private var ringConfig: RingstoneConfig? = null
    var viewCache = mutableMapOf<Int, View>()


    /**
     * Adds one delete item, R.dimen.dp_75 wide and full row height, to the right menu only; the
     * left menu stays empty.
     */
    private val menuCreator: SwipeMenuCreator = SwipeMenuCreator { leftMenu: SwipeMenu, rightMenu: SwipeMenu, viewType: Int ->
        val width = resources.getDimensionPixelSize(R.dimen.dp_75)

        val deleteItem = SwipeMenuItem(this@DoorQuickResponseActivity)
                .setBackground(R.drawable.selector_red)
                .setText(getString(R.string.message_message_deletemsg))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(deleteItem)
    }

    private val menuClickListener: OnItemMenuClickListener = OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
        menuBridge.closeMenu()
        // The menu is closed in every case, but only direction -1 opens the confirm dialog.
        // position is captured now and used after confirmation.
        if (menuBridge.direction == -1) {
            CommonAlertDialog.Builder(this)
                    .setMessage(R.string.message_msg_del_confirm)
                    .setCancelable(false)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_title_del) { _, _ ->
                        deleteRing(position)
                    }.show()

        }
    }

    private fun deleteRing(position: Int) {
        // Both the bean's index and the row position go to the presenter; its reply reaches
        // showRingtoneIndex, which removes the row at the index it receives.
        val data: RingstoneConfig.RingBean = customAdapter!!.getData(position) as RingstoneConfig.RingBean
        val mIndex = data.index


        mPresenter.saveQuickResponse(deviceSn, mIndex, position)
    }

    override fun showReplySaved() {
        showToast(R.string.talking_tip)
    }

    override fun showReplyError() {
        showToast(getString(R.string.text_get_failed))
        // Switches the placeholder to the connection-failed image and text and makes it visible,
        // even if lists were already shown.
        showNetworkError()
    }

    override fun showRingtoneLoading() {
        showToast(getString(R.string.message_message_deletefailed))
    }

    override fun showReplyEmpty() {
        showToast(getString(R.string.mobile_common_bec_operate_fail))

    }

    override fun showRingtoneIndex(index: Int) {
        // Drops the row, rebinds rows from index onward so they show their shifted data, then
        // hides the custom heading if no rows remain.
        customAdapter!!.removeData(index)
        customAdapter!!.notifyItemRangeChanged(index, customAdapter!!.dataSize)
        updateCustomTips()

    }

    override fun initLayout() {
        setContentView(R.layout.activity_door_quick_response)
    }

    override fun initData() {
        if (bundle != null && bundle.containsKey("deviceSN")) {
            deviceSn = bundle?.getString("deviceSN")
            if (StringUtils.notNullNorEmpty(
                            deviceSn)) {
                // The placeholder stays visible until showRingtoneConfig gets a non-empty list.
                showNoContent()
                mPresenter.setQuickReply(deviceSn)
            }
        }
    }

    override fun initView() {
        initTitleBar()
        defaultRecycler = findViewById(R.id.rv_default)
        customRecycler = findViewById(R.id.srv)

    }


    override fun bindEvent() {
        // Both lists share one item layout and one tap action: the tapped bean's index is sent
        // with deviceSn to setRingtone. Only the custom list gets the swipe menu.
        defaultRecycler!!.layoutManager = LinearLayoutManager(this)
        defaultAdapter = QuickResponseAdapter(R.layout.adapter_door_quick_response)
        defaultRecycler!!.adapter = defaultAdapter
        defaultAdapter!!.setOnItemClickListener { _, i ->
            val data = defaultAdapter!!.getData(i) as RingstoneConfig.RingBean
            val index = data.index
            mPresenter.setRingtone(deviceSn, index)

        }

        customRecycler!!.layoutManager = LinearLayoutManager(this)
        customRecycler!!.setSwipeMenuCreator(menuCreator)
        customRecycler!!.setOnItemMenuClickListener(menuClickListener)
        customAdapter = QuickResponseAdapter(R.layout.adapter_door_quick_response)
        customRecycler!!.adapter = customAdapter
        customAdapter!!.setOnItemClickListener { _, i ->
            val data = customAdapter!!.getData(i) as RingstoneConfig.RingBean
            val index = data.index
            mPresenter.setRingtone(deviceSn, index)

        }


    }

    override fun initPresenter() {
        mPresenter = QuickResponsePresenter(this) as? T
    }

    override fun showRingtoneConfig(config: RingstoneConfig?) {
        ringConfig = config
        // A null config, null list or empty list changes nothing, so the placeholder shown in
        // initData remains.
        if (config != null && config.list != null && config.list.size > 0) {
            hideNoContent()
            showDefaultRings(config)
            showCustomRings(config)

        }
    }

    private fun hideNoContent() {
        val mNocontainer = getCachedView(R.id.ll_no_content) as RelativeLayout
        mNocontainer.visibility = View.GONE
    }

    private fun showDefaultRings(config: RingstoneConfig?) {

        if (config != null && config.list != null && config.list.size > 0) {
            val defaultRings: MutableList<RingstoneConfig.RingBean> = ArrayList()
            for (value in config.list) {
                // Modes are matched ignoring case, default rows against the literal default and
                // custom rows against the custom enum name. Example: modes default, custom and
                // CUSTOM give one default row and two custom rows; any other mode appears in
                // neither list.
                if ("default".equals(value.getRingMode(), true)) {
                    defaultRings.add(value)
                }
            }
            // Heading and adapter change only when this split is non-empty; an empty split leaves
            // the heading visibility and the adapter rows as they were.
            if (defaultRings.size > 0) {
                (getCachedView(R.id.tv_default_tips) as TextView).visibility = View.VISIBLE
                defaultAdapter!!.refreshDatas(defaultRings)
            }
        }
    }

    private fun showCustomRings(config: RingstoneConfig?) {
        if (config != null && config.list != null && config.list.size > 0) {
            val customRings: MutableList<RingstoneConfig.RingBean> = ArrayList()
            for (value in config.list) {
                if (RingstoneConfig.RingType.custom.name.equals(value.ringMode, true)) {
                    customRings.add(value)
                }
            }
            if (customRings.size > 0) {
                (getCachedView(R.id.tv_custom_tips) as TextView).visibility = View.VISIBLE
                customAdapter!!.refreshDatas(customRings)
            }
        }
    }

    /**
     * Run after each delete so the custom heading tracks whether any custom rows remain.
     */
    private fun updateCustomTips() {
        if (customAdapter!!.dataSize <= 0) {
            (getCachedView(R.id.tv_custom_tips) as TextView).visibility = View.GONE

        } else {
            (getCachedView(R.id.tv_custom_tips) as TextView).visibility = View.VISIBLE
        }
    }

    private fun showNoContent() {
        (getCachedView(R.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_image_bg)
        (getCachedView(R.id.tv_no_content_tip) as TextView).text = getString(R.string.common_no_project)
        (getCachedView(R.id.ll_no_content) as RelativeLayout).visibility = View.VISIBLE
    }

    private fun showNetworkError() {
        (getCachedView(R.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_nowifi_bg)
        (getCachedView(R.id.tv_no_content_tip) as TextView).text = getString(R.string.common_connect_failed)
        val mNocontainer = getCachedView(
                R.id.ll_no_content) as RelativeLayout
        mNocontainer.visibility = View.VISIBLE
    }

    private fun initTitleBar() {
        titleBar = findViewById<CommonTitle>(R.id.title)
        titleBar!!.setVisibleBottom(0)
        // The add drawable is the right icon, which the title reports as position 2.
        titleBar!!.initView(R.drawable.mobile_common_title_back, R.drawable.selector_home_menu_add_device, 0)
        titleBar!!.setTitleTextCenter(getString(R.string.door_quick_response))
        titleBar!!.setOnTitleClickListener { position ->
            when (position) {
                0 -> finish()
                // The limit check reads the adapter's current rows, so it reflects deletes made
                // since the last load.
                2 -> if (canAddCustomRing()) {
                    openRingRecord(10000)
                } else {
                    showToastInfo(R.string.device_manager_quick_response_is_limit)
                }
            }
        }
    }

    private fun openRingRecord(requestCode: Int) {
        val adIntent = Intent(this@DoorQuickResponseActivity,
                CustomRingRecordActivity::class.java)
        // This writes into the activity's own bundle, so RelateType stays there afterwards.
        // putExtras copies every entry, including deviceSN, into the recorder's intent.
        bundle.putString(
                "RelateType",
                "reply")
        adIntent.putExtras(bundle)
        adIntent.putExtra("config", ringConfig)
        // Request code 10000 must match the check in onActivityResult, or the list is not reloaded
        // after recording.
        startActivityForResult(adIntent, requestCode)
    }

    // At most three custom rings may be recorded.
    private fun canAddCustomRing(): Boolean {
        // Before bindEvent creates the adapter, adding is refused.
        if (customAdapter != null) {

            // Only rings whose mode equals the custom name, ignoring case, are counted. Example: with
            // three custom rows, size is 3 and adding is refused.
            val size = (customAdapter!!.datas as List<RingstoneConfig.RingBean>).filter { ringBean -> RingstoneConfig.RingType.custom.name.equals(ringBean.ringMode, true) }.size
            return size < 3
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, keeps the current lists without reloading.
        if (requestCode == 10000 && resultCode == RESULT_OK) mPresenter.setQuickReply(deviceSn)
    }

    // Finds a view by id and caches it for later lookups.
    fun getCachedView(id: Int): View? {
        var view = viewCache[Integer.valueOf(id)]
        if (view == null) {
            view = findViewById(id)
            // An id with no view is not cached, so later lookups for it repeat findViewById.
            if (view == null) {
                return null
            }
            viewCache.put(id, view)
        }
        return view
    }

}
