/*
 * Lists the alarm parts of one area of a gateway device and lets the user refresh, add, move or
 * delete them. initView reads the area, the full area list and the device from the launch bundle.
 * initData then sets the title and asks the presenter for the parts. The presenter answers through
 * showAlarmParts, showDetailEmpty or showPartDeleteResult. bindEvent dereferences the device's
 * caps, so it relies on initView having filled the device first. Shared devices (isShared == 1)
 * get no swipe menu and a disabled add button, and any change is refused while isEditable reports
 * an enabled area in mode p1 or T.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDetailConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDetailPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.unifiedapimodule.ProviderManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArcAreaDetailActivity<T : ArcDetailConstract.Presenter> : BaseMvpActivity<T>(), ArcDetailConstract.View, OnRefreshListener {

    /**
     * The area whose parts are shown; while it is null no query is ever sent.
     */
    private var areaRoom: AreaRoomBean? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var adapter: DeviceArcSensorAdapter? = null

    private var device: DeviceEntity? = null
    /**
     * Every area of the device; isEditable walks it with !!, so opening without "allAreaDatas"
     * fails on the first edit attempt.
     */
    private var allAreas: ArrayList<AreaRoomBean>? = null

    /**
     * Maps view id to view, filled lazily by findCachedView.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun initLayout() {
        setContentView(R.layout.activity_arc_area_detail)
    }

    override fun initData() {
        // The title is set even without an area, but the first query and its progress dialog need
        // both the area and the device.
        initTitle(areaRoom)
        if (areaRoom != null && device != null) {
            showProgressDialog(R.string.common_msg_wait, false)
            requestAlarmParts()
        }
    }

    override fun initPresenter() {
        // Unchecked cast: the presenter is always an ArcDetailPresenter, whatever T is bound to.
        mPresenter = ArcDetailPresenter(this, this) as T
    }

    override fun initView() {
        refreshLayout = findViewById(R.id.srl)
        // Only pull-to-refresh is used, with no load-more; this activity itself receives
        // onRefresh.
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        (findCachedView(R.id.srh_head) as SmartRefreshHeader).setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))
        recyclerView = findViewById(R.id.rv)
        // The counter reads zero until the first result arrives.
        updateAlarmPartCount(0)
        // Each value is read only when its key is present, so a missing key leaves the field null.
        if (bundle != null && bundle.containsKey("allAreaDatas")) {
            allAreas = bundle.getSerializable("allAreaDatas") as ArrayList<AreaRoomBean>?
        }
        if (bundle != null && bundle.containsKey("arcArea")) {
            areaRoom = bundle.getSerializable("arcArea") as AreaRoomBean?
        }
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
    }

    override fun bindEvent() {
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        recyclerView!!.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView!!.setOnItemMenuClickListener(menuClickListener)
        // The adapter gets capabilities parsed from the device's caps JSON; device!! throws if no
        // device came in the bundle.
        adapter = DeviceArcSensorAdapter(R.layout.adapter_device_arc_sensor, Gsoner.getInstance().fromJson<DeviceCaps>(device!!.caps, DeviceCaps::class.java))
        recyclerView!!.setAdapter(adapter)
        adapter!!.setOnItemClickListener { view, position -> openPartDetail(view,position) }
        // A missing device counts as not shared, so the add button is enabled; shared devices get
        // a faded button with no click handler.
        if (device == null || device!!.isShared != 1) {
            (findCachedView(R.id.ll_add_fitting) as LinearLayout?)!!.isEnabled = true
            (findCachedView(R.id.ll_add_fitting) as LinearLayout?)!!.alpha = 1.0f
            (findCachedView(R.id.ll_add_fitting) as LinearLayout?)!!.setOnClickListener { view -> openAddFitting(view) }
        } else {
            (findCachedView(R.id.ll_add_fitting) as LinearLayout?)!!.isEnabled = false
            (findCachedView(R.id.ll_add_fitting) as LinearLayout?)!!.alpha = 0.5f
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(deviceEvent: DeviceManagerCommonEvent) {
        // Either event code triggers only the refresh animation and a new query; the list updates
        // when showAlarmParts is called back.
        if ("refresh_arc_detail_alarm_part_list_action" == deviceEvent.code ||
                "device_arc_part_delete" == deviceEvent.code) {
            if (areaRoom != null && device != null) {
                refreshLayout!!.autoRefreshAnimationOnly()
                requestAlarmParts()
            }
        }
    }

    override fun showAlarmParts(list: MutableList<AlarmPartEntity>?) {
        finishRefreshing()
        // A null list and an empty list are handled alike: count 0, empty view shown, adapter
        // given a fresh empty list.
        if (list != null && list.size > 0) {
            updateAlarmPartCount(list.size)
            (findCachedView(R.id.ll_no_area) as RelativeLayout).visibility = View.GONE
            adapter!!.refreshDatas(list)
        } else {
            updateAlarmPartCount(0)
            (findCachedView(R.id.ll_no_area) as RelativeLayout).visibility = View.VISIBLE
            adapter!!.refreshDatas(ArrayList<AlarmPartEntity>())
        }
    }

    override fun showDetailLoading() {
        (findCachedView(R.id.rv_area_detail_head) as RelativeLayout).visibility = View.VISIBLE
    }

    override fun showDetailEmpty() {
        // On failure the adapter keeps its old rows, but the empty view and a toast are shown on
        // top.
        finishRefreshing()
        (findCachedView(R.id.ll_no_area) as RelativeLayout).visibility = View.VISIBLE
        showToast(R.string.text_get_failed)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh re-queries through the same path as the initial load.
        if (areaRoom != null && device != null) {
            requestAlarmParts()
        }
    }

    override fun showPartDeleteResult(position: Int) {
        // The order matters: the count is read from the adapter after the row is removed, and the
        // empty view is checked last against that new size.
        removeAdapterItem(position)
        updateAlarmPartCount(adapter!!.dataSize)
        postRefreshHome()
        updateEmptyView()
    }

    private fun openPartDetail(view: View, position: Int) {
        if (device != null) {
            // The settings screen comes from the provider and gets the device, all areas and the
            // tapped part.
            val intent = Intent(this, ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceSettingsActivityClass())
            intent.putExtra("device", device)
            intent.putExtra("allAreaDatas", allAreas)
            intent.putExtra("device_part", adapter!!.getData(position) as Serializable)
            goToActivity(intent)
        }
    }

    private fun finishRefreshing() {
        if (refreshLayout != null) {
            // finishRefresh with 800 ends the refresh animation after an 800 ms delay.
            refreshLayout!!.finishRefresh(800)
        }
    }

    private fun openAddFitting(view: View) {
        // Adding is refused with the same toast as moving or deleting when editing is blocked or
        // data is missing; request code 100 goes to the add flow.
        if (isEditable() && device != null && areaRoom != null) {
            val bundle = Bundle()
            bundle.putSerializable("aboutGateDevice", device)
            bundle.putSerializable("arcTargetArea", areaRoom)
            ProviderManager.getDeviceAddProvider().goToAddArcPart(this, 100, bundle)
        } else {
            showToastInfo(R.string.defence_is_setting_please_dis)
        }
    }

    private fun showDeleteConfirm(device: DeviceEntity, sn: String, position: Int) {
        // The message names the part at the given position; only the positive button sends the
        // delete.
        CommonAlertDialog.Builder(this)
                .setMessage(getString(R.string.device_arc_part_delete_confirm, (adapter!!.getData(position) as AlarmPartEntity).name))
                .setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del) { dialog, which -> deleteAlarmPart(device, sn, position, dialog, which) }
                .show()
    }

    private fun deleteAlarmPart(device: DeviceEntity, sn: String, position: Int, dialog: CommonAlertDialog, which: Int) {
        // The request pairs the gateway's sn and credentials with the part's sn; position is
        // passed along so showPartDeleteResult can remove that row.
        mPresenter!!.deleteAlarmPart(ArcDeleteAlarmPartReq(device.sn, device.userName, device.realPwd, sn), position)
    }

    private fun initTitle(arcArea: AreaRoomBean?) {
        (findCachedView(R.id.arc_area_detail_title) as CommonTitle).initView(R.drawable.mobile_common_title_back, 0, 0)
        (findCachedView(R.id.arc_area_detail_title) as CommonTitle).setVisibleBottom(0)
        // The centre title is set only for a non-empty area name.
        if (arcArea != null && StringUtils.notNullNorEmpty(arcArea.name)) {
            (findCachedView(R.id.arc_area_detail_title) as CommonTitle).setTitleTextCenter(arcArea.name)
        }
        (findCachedView(R.id.arc_area_detail_title) as CommonTitle).setOnTitleClickListener { position ->
            if (position == 0) {
                finish()
            }
        }
    }

    private fun isEditable(): Boolean {
        // Editing is blocked if any enabled area is in mode p1 or T, ignoring case; for areas
        // [disabled P1, enabled t] the result is false, and an empty list gives true.
        for (area in allAreas!!) {
            if (area.isEnable && ("p1".equals(area.mode, ignoreCase = true) || "T".equals(area.mode, ignoreCase = true))) {
                return false
            }
        }
        return true
    }

    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
        if (device != null) {
            // Shared devices get no swipe items at all.
            if (device!!.isShared == 1) return@SwipeMenuCreator
        }
        //设置的增加右划菜单
        val deleteItemWidth = resources.getDimensionPixelSize(R.dimen.dp_75)
        // Index 0 is move and index 1 is delete; menuClickListener relies on this order.
        swipeRightMenu.addMenuItem(SwipeMenuItem(this).setBackground(R.drawable.selector_blue)
                .setText(getString(R.string.device_arc_area_detail_move))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(deleteItemWidth)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
        swipeRightMenu.addMenuItem(SwipeMenuItem(this).setBackground(R.drawable.selector_red)
                .setText(getString(R.string.message_message_deletemsg))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(deleteItemWidth)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private val menuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        if (isEditable()) {
            val menuPosition = menuBridge.position
            val direction = menuBridge.direction
            // Only direction -1 is acted on, which the code pairs with the two right-side items
            // built above.
            if (direction == -1) {
                if (device != null && menuPosition == 0) {
                    val bundle = Bundle()
                    // Move hands the part's shortAddr and the device to the area list, flagged as
                    // coming from this screen.
                    bundle.putInt("alarmPartShortAddr", (adapter!!.getData(adapterPosition) as AlarmPartEntity).shortAddr)
                    bundle.putSerializable(AppConstant.DEVICE, device)
                    bundle.putBoolean("fromAreaDetail", true)
                    goToActivity(ArcAreaListActivity::class.java, bundle)
                } else if (device != null && menuPosition == 1) {
                    showDeleteConfirm(device!!, (adapter!!.getData(adapterPosition) as AlarmPartEntity).sn, adapterPosition)
                }
            }
        } else {
            showToastInfo(R.string.defence_is_setting_please_dis)
        }
    }

    private fun requestAlarmParts() {
        // Requires a non-null device and area; every caller checks both first.
        mPresenter!!.queryAlarmParts(AreaAlarmPartListReq(device!!.sn, device!!.userName, device!!.realPwd, areaRoom!!.id))
    }

    private fun postRefreshHome() {
        if (device != null) {
            val bundle = Bundle()
            bundle.putSerializable(AppConstant.DEVICE, device!!.toDevice())
            // This code differs from the two handled in onMessageEvent, so posting it does not
            // re-query this list.
            EventBus.getDefault().post(DeviceManagerCommonEvent("device_arc_part_delete_only_refresh_home", bundle))
        }
    }

    private fun removeAdapterItem(position: Int) {
        adapter!!.removeData(position)
        // After removal the rows from position onward are rebound; with 5 rows and position 2
        // deleted, 4 remain and the range (2, 4) is notified.
        adapter!!.notifyItemRangeChanged(position, adapter!!.dataSize)
    }

    private fun updateAlarmPartCount(count: Int) {
        (findCachedView(R.id.tv_alarm_part_sum) as TextView).text = getString(R.string.gate_detector) + "(" + count + ")"
    }

    private fun updateEmptyView() {
        // The empty view shows once no rows remain, and it is hidden otherwise.
        if (adapter != null && adapter!!.dataSize <= 0) {
            (findCachedView(R.id.ll_no_area) as RelativeLayout?)!!.visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.ll_no_area) as RelativeLayout?)!!.visibility = View.GONE
        }
    }

    // Looks up a view by id, remembering views already found
    fun findCachedView(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        // A null lookup is not cached, so a missing id is searched again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cache[id] = view
            }
        }
        return view
    }
}
