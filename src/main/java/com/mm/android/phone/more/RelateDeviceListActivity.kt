/*
 * Shows a paged list of related devices that a presenter loads, with pull-to-refresh and pull-up
 * load-more. Tapping a row opens a QR scanner, first asking for camera permission if needed. The
 * scanned text goes back to the presenter. Swiping a row opens a menu that asks the presenter to
 * unrelate that device. The presenter answers through the view callbacks here, and onDevicesLoaded
 * uses pageNo to decide what the next load-more requests.
 */
package com.mm.android.phone.more

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.RelateDeviceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshFoot
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.phone.me.checkTool.ResetPwdCodeActivity
import com.mm.android.phone.me.checkTool.constract.RelateDeviceListConstract
import com.mm.android.phone.me.checkTool.presenter.RelateDeviceListPresenter
import com.mm.android.phone.more.adapter.CloudDeviceListAdapter
import com.mm.logic.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.LinkedHashMap
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

/**
 * T is only a type parameter for the base class; initPresenter always builds a
 * RelateDeviceListPresenter and casts it to T.
 */
class RelateDeviceListActivity<T : RelateDeviceListConstract.Presenter> : BaseMvpActivity<T>(), RelateDeviceListConstract.View, OnRefreshListener, OnLoadMoreListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: CloudDeviceListAdapter? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var titleBar: CommonTitle? = null
    private var emptyView: View? = null
    // Views already looked up by id
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Holds the page the next request asks for. Each refresh resets it to 1, and onDevicesLoaded
     * raises it only after a full page arrives.
     */
    private var pageNo: Int = 1
    /**
     * A page counts as full when it returns exactly this many rows, and that is what keeps
     * load-more enabled.
     */
    private var pageSize: Int = 20

    /**
     * Each row gets one item in its right-hand swipe menu, a red cancel button 75dp wide and as
     * tall as the row; the left menu stays empty.
     */
    private val swipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, i: Int) {
            val width = resources.getDimensionPixelSize(R.dimen.dp_75)
            swipeRightMenu.addMenuItem(SwipeMenuItem(this@RelateDeviceListActivity)
                    .setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.device_function_about_ring_cancel))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * The lambda delegates to onSwipeMenuItemClick, which reads the direction and position from
     * the bridge.
     */
    private val itemMenuClickListener = OnItemMenuClickListener { bridge, i -> onSwipeMenuItemClick(bridge, i) }

    /**
     * The view and position are ignored, so every row starts the same scan type.
     */
    private fun onResetPwdItemClick(view: View, i: Int) {
        startCameraScan("newResetPwd")
    }

    /**
     * Without camera permission, the app_name meta-data from the manifest fills the tip dialog and
     * no scan starts yet. A NameNotFoundException is only printed. With permission, the scanner
     * opens under request code 124, which onActivityResult checks for.
     */
    private fun startCameraScan(type: String) {
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val mAppName = appInfo.metaData.getString("app_name")
                val message = String.format(getString(R.string.permission_camera_tips), mAppName)
                showPermissionTipDialog(message, type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, 124)
        }
    }

    private fun refreshFirstPage() {
        loadDevices(true)
    }

    /**
     * Depends on initView having assigned titleBar; only the click id 0 (the back icon set up
     * here) does anything.
     */
    private fun initTitleBar() {
        titleBar!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        titleBar!!.setTitleTextCenter(getString(R.string.text_un_relate_device))
        titleBar!!.setVisibleBottom(0)
        titleBar!!.setOnTitleClickListener { i -> onTitleBarClick(i) }
    }

    private fun onTitleBarClick(i: Int) {
        if (i == 0) {
            finish()
        }
    }

    /**
     * The menu closes before the call so the row does not stay open while unrelating. Only
     * direction -1 triggers it, and the row's serial number is taken from the adapter at position
     * i.
     */
    private fun onSwipeMenuItemClick(bridge: SwipeMenuBridge, i: Int) {
        bridge.closeMenu()
        if (bridge.direction == -1) {
            mPresenter.unrelateDevice(adapter!!.getData(i).getSn())
        }
    }

    /**
     * A refresh restarts at page 1. A load-more reuses pageNo as onDevicesLoaded last advanced it,
     * so the page requested is always the one after the last full page.
     */
    private fun loadDevices(refresh: Boolean) {
        if (refresh) {
            pageNo = 1
        }
        mPresenter.getRelateDeviceList(refresh, pageNo, pageSize)
    }

    private fun hideEmptyView() {
        emptyView!!.visibility = View.GONE
    }

    /**
     * Reuses the empty view's image and tip to show the no-devices state; findCachedView avoids
     * repeated lookups across calls.
     */
    private fun showNoSearchResult() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_image_bg)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.tv_no_search_result_tip) as TextView).text = getString(R.string.device_module_no_search_device_tip)
        emptyView!!.visibility = View.VISIBLE
    }

    /**
     * Shares the no-search-result layout but swaps in the no-network image and the connect-failed
     * text.
     */
    private fun showNoNetworkView() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_nowifi_bg)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.tv_no_search_result_tip) as TextView).text = getString(R.string.common_connect_failed)
        emptyView!!.visibility = View.VISIBLE
    }

    /**
     * The scan type is passed through to the positive button so that the scan started after the
     * grant uses the same type.
     */
    private fun showPermissionTipDialog(message: String, type: String) {
        CommonAlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.smartconfig_next) { dialog, which -> requestCameraPermission(type, dialog, which) }
                .show()
    }

    /**
     * The dialog and index arguments are not used. On grant, the scanner opens exactly as in the
     * permitted branch of startCameraScan, with request code 124. A denial shows a toast, and
     * closing or finishing does nothing.
     */
    private fun requestCameraPermission(type: String, dialog: CommonAlertDialog, i: Int) {
        HiPermission.create(this)
                .checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback {
                    override fun onClose() {

                    }

                    override fun onDeny(permission: String, requestCode: Int) {
                        Toast.makeText(this@RelateDeviceListActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                    }

                    override fun onFinish() {

                    }

                    override fun onGuarantee(permission: String, requestCode: Int) {
                        val intent = Intent(this@RelateDeviceListActivity, CaptureActivity::class.java)
                        intent.putExtra("type", type)
                        startActivityForResult(intent, 124)
                    }

                })
    }

    /**
     * Plays only the header animation and reloads page 1 directly, so onRefresh does not fire a
     * second load.
     */
    override fun onRefreshDone() {
        refreshLayout!!.autoRefreshAnimationOnly()
        loadDevices(true)
    }

    override fun onGetFailed() {
        showToast(R.string.text_get_failed)
    }

    override fun onConnectFailed() {
        showToast(R.string.common_connect_failed)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadDevices(true)
    }

    /**
     * The code is stored under "DeviceRelateCode" even when null, and the reset-password screen
     * opens with it.
     */
    override fun goToResetPwdCode(code: String?) {
        val bundle = Bundle()
        bundle.putString("DeviceRelateCode", code)
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    /**
     * A null list shows the empty view and ends the pending refresh or load-more. An empty list on page 1 clears the adapter before
     * showing it. An empty list on a later page keeps the rows already loaded.
     */
    override fun onDevicesLoaded(refresh: Boolean, cloudDevices: List<RelateDeviceInfo>?) {
        if (null == cloudDevices) {
            showNoSearchResult()
            if (refresh) refreshLayout!!.finishRefresh(800) else refreshLayout!!.finishLoadMore(800)
        } else {
            if (cloudDevices.isEmpty()) {
                // This checks pageNo rather than the refresh flag. With pageNo at 1 the list is
                // cleared; on a later page, load-more is just switched off.
                if (pageNo == 1) {
                    adapter!!.refreshDatas(cloudDevices)
                    showNoSearchResult()
                } else {
                    refreshLayout!!.setEnableLoadMore(false)
                }
            } else {
                hideEmptyView()
                // For example, 20 rows with pageSize 20 move pageNo from 1 to 2 and keep load-more
                // on. 13 rows leave pageNo at 1 and switch load-more off.
                if (cloudDevices.size == pageSize) {
                    pageNo++
                    refreshLayout!!.setEnableLoadMore(true)
                } else {
                    refreshLayout!!.setEnableLoadMore(false)
                }
                if (refresh) {
                    adapter!!.refreshDatas(cloudDevices)
                } else {
                    adapter!!.appendDatas(cloudDevices)
                }
            }

            // Ends whichever gesture started this load, after an 800 ms delay.
            if (refresh) {
                refreshLayout!!.finishRefresh(800)
            } else {
                refreshLayout!!.finishLoadMore(800)
            }
        }
    }

    /**
     * The adapter is created here; onSwipeMenuItemClick and onDevicesLoaded dereference it with
     * !!, so this must run before any data or swipe arrives.
     */
    override fun bindEvent() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView!!.setOnItemMenuClickListener(itemMenuClickListener)
        adapter = CloudDeviceListAdapter(com.mm.android.AMCREST2.R.layout.adapter_cloud_device_list)
        recyclerView!!.adapter = adapter
        adapter!!.setOnItemClickListener { view, i -> onResetPwdItemClick(view, i) }

    }

    override fun onQrDecodeError() {
        showToast(R.string.decode_qr_error)
    }

    /**
     * Posting to refreshLayout delays the first page 1 load until the view's message queue runs
     * it, after the views above are set up.
     */
    override fun initData() {
        showProgressDialog(R.string.common_msg_wait, false)
        refreshLayout!!.post { refreshFirstPage() }
    }

    override fun initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.actvity_cloud_device_list)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initPresenter() {
        mPresenter = RelateDeviceListPresenter(this, this) as T
    }

    /**
     * bindEvent, initData and initTitleBar use these fields with !!, so they rely on this method
     * having run first.
     */
    override fun initView() {
        refreshLayout = findViewById(com.mm.android.AMCREST2.R.id.srl)
        refreshLayout!!.setEnableRefresh(true)
        // With auto load-more off, the next page loads only when the user pulls up past the end,
        // and only while onDevicesLoaded leaves load-more enabled.
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(true)
        refreshLayout!!.setOnRefreshListener(this)
        refreshLayout!!.setOnLoadMoreListener(this)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.srh_head) as SmartRefreshHeader).setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.srh_foot) as SmartRefreshFoot).setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))

        titleBar = findViewById(R.id.title)
        recyclerView = findViewById(com.mm.android.AMCREST2.R.id.rv)
        emptyView = findViewById(com.mm.android.AMCREST2.R.id.ll_no_device)
        initTitleBar()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadDevices(false)
    }

    /**
     * The pending gesture is unknown here, so both refresh and load-more are finished; the null
     * check covers errors before initView.
     */
    override fun onNetworkError() {
        showNoNetworkView()
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh(800)
            refreshLayout!!.finishLoadMore(800)
        }
    }

    /**
     * Only the scanner's request code 124 with returned data is handled. The "result" extra is
     * asserted non-null before it goes to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 124 && data != null) {
            val code = data.getStringExtra("result")!!
            mPresenter.parseQrCode(code)
        }
    }

    /**
     * Only views that are found get cached, so a missing id is looked up again on each call and
     * returns null. The callers cast the result with as, so a missing view would throw there.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
