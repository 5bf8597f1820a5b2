/*
 * Lists a device's enabled areas so the user can pick one as the target of a move, delete an
 * unzoned area by swiping, or open the create screen. initData reads the device, partition index
 * and origin flag from the bundle and asks the presenter for the areas; the presenter answers
 * through showAreaRoomList, which fills the adapter. Picking a row enables the title's confirm
 * button, which sends the bind request; showAreaEnabled then broadcasts refresh events and closes
 * the screen. Deletes go through the presenter and come back in showAreaOperationResult, and areas
 * created elsewhere arrive as EventBus events that are appended to the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcAreaListConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAreaListPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcAreaAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import kotlinx.android.synthetic.main.activity_arc_area_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArcAreaListActivity<T : ArcAreaListConstract.Presenter> : BaseMvpActivity<T>(),
    ArcAreaListConstract.View {

    private var deviceEntity: DeviceEntity? = null

    private var recyclerView: SwipeRecyclerView? = null

    private var adapter: ArcAreaAdapter? = null

    private var alarmPartIndex: Int? = null // 布撤防分区

    private var selectedArea: AreaRoomBean? = null // 来源于防区列表

    private var areaList: List<AreaRoomBean>? = null

    private var fromAreaDetail: Boolean? = false

    private val menuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        onCreateMenu(leftMenu, rightMenu, viewType)
    }

    private val menuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        onDeleteMenuClick(menuBridge, adapterPosition)
    }


    private fun onCreateAreaClick(view: View) {
        // A missing adapter also counts as full, so the create screen opens only below 32 rows;
        // with 32 rows the max-area toast is shown instead.
        if (adapter == null || (adapter!!.dataSize >= 32)) {
            showToast(R.string.area_is_max)
            return
        }
        val bundle = Bundle()
        // Without a device entity the click does nothing and gives no feedback.
        if (deviceEntity != null) {
            bundle.putSerializable(AppConstant.DEVICE, deviceEntity)
            goToActivity(CreateArcAreaActivity::class.java, bundle)
        }
    }

    private fun onAreaItemClick(position: Int) {
        updateTitleState(true)
        // Only the last clicked row is remembered; the confirm button is enabled as soon as any
        // row is clicked.
        selectedArea = adapter!!.getData(position)
    }

    private fun submitAreaMove() {
        // The unfiltered list from the last query is sent, not only the enabled rows shown on
        // screen; if any input is missing, confirm does nothing.
        if (deviceEntity != null && selectedArea != null && areaList != null && areaList!!.isNotEmpty()) {
            mPresenter.bindAreaRoom(deviceEntity, areaList, selectedArea, alarmPartIndex)
        }
    }

    private fun updateTitleState(enable: Boolean) {
        // 2：标题栏右侧按钮
        are_area_list_title.setTitleEnabled(enable, 2)
        // The same flag drives both the enabled and the selected look of the right-hand title
        // button.
        are_area_list_title.setTitleSelected(enable, 2)
    }

    private fun filterEnabledAreas(areas: List<AreaRoomBean>?): List<AreaRoomBean> {
        val enabledAreas = mutableListOf<AreaRoomBean>()
        // Null or empty input gives an empty list, which makes showAreaRoomList show the no-area
        // view.
        if (areas == null || areas.isEmpty()) {
            return enabledAreas
        }

        for (area in areas) {
            if (area.isEnable) {
                enabledAreas.add(area)
                // 将包含当前分区的防区标记为已选
                if (area.zone != null && area.zone.contains(alarmPartIndex!! - 1)) {
                    area.isSelected = true
                }
            }
        }
        return enabledAreas
    }


    private fun initTitleBar() {
        are_area_list_title.initView(
            R.drawable.mobile_common_title_back,
            R.string.common_confirm,
            R.string.device_arc_area_detail_move
        )
        are_area_list_title.setVisibleBottom(View.VISIBLE)
        are_area_list_title.setTextColorRight(R.drawable.selector_mobile_common_title_right)
        updateTitleState(false)
        // The title reports which part was tapped as an int, handled in onTitleBarClick.
        are_area_list_title.setOnTitleClickListener(CommonTitle.OnTitleClickListener {
            onTitleBarClick(it)
        })
    }

    private fun onTitleBarClick(clickPart: Int) {
        // 0：左侧返回，2：右侧确认
        when (clickPart) {
            // Back just closes the screen; a pending selection is dropped without being sent.
            0 -> {
                finish()
            }
            2 -> {
                submitAreaMove()
            }
        }
    }

    private fun onDeleteMenuClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
        // The menu is closed before the direction check, so it closes even when no request is
        // sent.
        menuBridge.closeMenu()
        val direction = menuBridge.direction
        // Only direction -1 sends a delete; every other direction is ignored.
        if (direction == -1 && deviceEntity != null) {
            val sn = deviceEntity!!.sn
            val username = deviceEntity!!.userName
            val password = deviceEntity!!.realPwd
            val areaId = adapter!!.getData(adapterPosition)!!.id
            val deleteArcReq = ArcDeleteArcReq(sn, username, password, areaId)
            // The adapter position is sent with the request so the result callback can remove the
            // same row.
            mPresenter.deleteArea(deleteArcReq, adapterPosition)
        }
    }


    private fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, viewType: Int) {
        if (viewType != 0) {
            // The view type is passed straight to getData as a position, so this choice depends on
            // what the adapter returns as the view type; a view type of 0 never gets a menu.
            var zone: List<Int>? = adapter!!.getData(viewType)!!.zone
            if (zone != null && zone.size > 0) {
                return
            }
            // Areas with any zone entry, or marked selected by filterEnabledAreas, get no delete
            // item, so they cannot be swiped away.
            if (adapter!!.getData(viewType)!!.isSelected) return
            val width = resources.getDimensionPixelSize(R.dimen.dp_75)
            val deleteItem = SwipeMenuItem(this)
                .setBackground(R.drawable.selector_red)
                .setText(getString(R.string.message_message_deletemsg))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }

    }

    override fun showAreaListLoading() {
        showToast(R.string.device_function_control_failed)
    }

    override fun showAreaListEmpty() {
        ll_no_area.visibility = View.VISIBLE
        showToast(R.string.text_get_failed)
    }

    override fun showAreaRoomList(rooms: List<AreaRoomBean>?) {
        // The raw list is kept for submitAreaMove, while the adapter only shows the enabled
        // subset.
        areaList = rooms
        val enabledAreas = filterEnabledAreas(rooms)
        if (enabledAreas.isNotEmpty()) {
            ll_no_area.visibility = View.GONE
            adapter!!.refreshDatas(enabledAreas)
        } else {
            ll_no_area.visibility = View.VISIBLE
        }

    }

    override fun bindEvent() {
        rtv_create_area.setOnClickListener { onCreateAreaClick(it) }
        // The adapter is created here, and every adapter!! in this class needs this method to have
        // run first.
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(menuCreator)
        recyclerView!!.setOnItemMenuClickListener(menuClickListener)
        adapter = ArcAreaAdapter(R.layout.adapter_arc_area)
        recyclerView!!.adapter = adapter
        adapter!!.setOnAreaItemClickListener {
            onAreaItemClick(it)
        }
    }

    override fun showAreaOperationResult(result: Boolean?, adapterPosition: Int) {
        // A null result throws here, so the presenter must always report true or false.
        removeAreaItem(result!!, adapterPosition)
    }

    fun removeAreaItem(result: Boolean, adapterPosition: Int) {
        if (result) {
            adapter!!.removeData(adapterPosition)
            // Rows after the removed one are rebound so their positions stay correct for later
            // swipe deletes; then other screens are told to refresh their area lists.
            adapter!!.notifyItemRangeChanged(adapterPosition, adapter!!.dataSize)
            DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        }
    }

    override fun initData() {
        // The area query is sent only when a device is present; otherwise the list stays empty
        // with no message.
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            deviceEntity = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
            if (deviceEntity != null) {
                val sn = deviceEntity!!.sn
                val username = deviceEntity!!.userName
                val password = deviceEntity!!.realPwd
                val areaReq = ArcDeviceReq(sn, username, password)
                mPresenter.queryDeviceAreas(areaReq)
            }
        }
        if (bundle != null && bundle.containsKey("alarmPartShortAddr")) {
            alarmPartIndex = bundle.getInt("alarmPartShortAddr")
        }
        if (bundle != null && bundle.containsKey("fromAreaDetail")) {
            fromAreaDetail = bundle.getBoolean("fromAreaDetail")
        }
    }

    override fun initLayout() {
        setContentView(R.layout.activity_arc_area_list)
    }

    override fun initPresenter() {
        // The presenter is cast without a check to the generic type T.
        mPresenter = ArcAreaListPresenter(this, this) as T
    }

    override fun initView() {
        recyclerView = findViewById(R.id.rv)
        initTitleBar()
    }

    override fun showRefreshing() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: ArcAreaOperationEvent) {
        if (messageEvent.areaRoom != null && messageEvent.action == 0) {
            adapter!!.appendData(messageEvent.areaRoom)
        }
    }

    override fun showAddAreaSuccess() {
        showToast(R.string.device_function_control_failed)
    }

    override fun showAreaEnabled(result: Boolean) {
        if (result) {
            // The detail screen is refreshed only on success when opened from it; the area list
            // refresh and finish below happen even when the request failed.
            if (fromAreaDetail!!) {
                DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent()
            }
        }
        DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        finish()

    }

}
