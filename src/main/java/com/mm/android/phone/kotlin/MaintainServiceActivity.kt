/*
 * Shows a list of maintain services in a RecyclerView with pull-to-refresh, and an empty-state
 * view when there is nothing to show. The presenter does the fetching through loadServices. It
 * reports back through showServiceList on success or showNoService on failure. Both callbacks end
 * the refresh animation and switch the empty view. initView must run before bindEvent, because
 * bindEvent dereferences refreshLayout and recyclerView with !!. Views looked up by id through
 * findCachedView are kept in viewCache for later calls.
 */
package com.mm.android.phone.kotlin

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.base.mvp.constract.MaintainServiceConstract
import com.mm.android.base.mvp.presenter.MaintainServicePresenter
import com.mm.android.mobilecommon.entity.MaintainServiceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.phone.adapter.MaintainServiceAdapter
import com.mm.logic.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The presenter type T is only a bound for the base class, and initPresenter always supplies a
 * MaintainServicePresenter.
 */
class MaintainServiceActivity<T : MaintainServiceConstract.Presenter> : BaseMvpActivity<T>(), MaintainServiceConstract.View, OnRefreshListener {

    private var titleBar: CommonTitle? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MaintainServiceAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.activity_maintain_service)
    }

    override fun initPresenter() {
        // The cast to T is unchecked at runtime because of type erasure.
        mPresenter = MaintainServicePresenter(this) as T
    }

    private fun initTitleBar() {
        titleBar!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        titleBar!!.setTitleTextCenter(getString(R.string.maintain_service))
        titleBar!!.setVisibleBottom(0)
        // Click code 0 is handled as the back action and closes the screen; every other code is
        // ignored.
        titleBar!!.setOnTitleClickListener {
            when (it) {
                0 -> {
                    finish()
                }
                else -> {
                }
            }
        }
    }

    override fun initView() {
        titleBar = findViewById(R.id.title)
        initTitleBar()
        recyclerView = findViewById(com.mm.android.AMCREST2.R.id.rv_maintain_service)
        refreshLayout = findViewById(com.mm.android.AMCREST2.R.id.srl)
    }

    private fun finishRefresh() {
        // Ends the pull-to-refresh animation after an 800 ms delay; the safe call makes this a
        // no-op if the layout was never found.
        refreshLayout?.finishRefresh(800)
    }

    private fun loadData() {
        mPresenter!!.loadServices()
    }

    override fun initData() {
        // The wait dialog is only shown for the first load; pull-to-refresh goes straight to
        // loadData through onRefresh.
        showProgressDialog(R.string.common_msg_wait, false)
        loadData()
    }

    private fun hideEmptyView() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ll_no_data) as RelativeLayout).visibility = View.GONE
    }

    private fun showEmptyView() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ll_no_data) as RelativeLayout).visibility = View.VISIBLE
    }

    override fun bindEvent() {
        // Only pull-down refresh is turned on; load-more is off because each load returns the
        // whole list.
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.srh_head) as SmartRefreshHeader).setBackgroundColor(resources.getColor(R.color.color_common_all_page_bg))
        recyclerView!!.layoutManager = LinearLayoutManager(this@MaintainServiceActivity)
        adapter = MaintainServiceAdapter(this@MaintainServiceActivity, com.mm.android.AMCREST2.R.layout.adapter_maintain_service)
        recyclerView!!.adapter = adapter
    }

    /**
     * With an empty list the adapter is not refreshed, so the rows from an earlier load stay
     * behind the empty view.
     */
    override fun showServiceList(datas: MutableList<MaintainServiceInfo>) {
        LogUtil.i("获取运营商数据成功")
        finishRefresh()
        if (datas.size > 0) {
            hideEmptyView()
            adapter!!.refreshDatas(datas)
        } else {
            showEmptyView()
        }
    }

    /**
     * A failure is treated like an empty result, plus a toast telling the user the fetch failed.
     */
    override fun showNoService() {
        finishRefresh()
        showEmptyView()
        showToastInfo(R.string.text_get_failed)
    }

    /**
     * Ignores the layout argument and reloads the whole list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Maps a view id to its View and is filled lazily by findCachedView.
     */
    var viewCache = mutableMapOf<Int, View>()

    // 按id缓存查找到的View
    fun findCachedView(i: Int): View? {
        // The cache is checked first; on a miss the id is found with findViewById, and a null
        // result is not cached, so later calls retry the lookup.
        var view = viewCache[i]
        if (view == null) {
            view = findViewById<View>(i)
            if(view == null){
                return null
            }else{
                viewCache[i] = view
            }
         }
        return view
    }
}
