/*
 * Screen for creating, renaming or deleting one area of a device, built on an MVP presenter that
 * sends the device requests and reports back through the view callbacks below. initData reads the
 * device, a create flag, the area being edited and the full area list from the launch bundle and
 * adjusts the delete controls. bindEvent wires the delete dialog and the name field, and the title
 * bar's save action leads through onSaveClicked to saveArea. Results come back as presenter
 * callbacks that post an ArcAreaOperationEvent over EventBus and close the screen; views are
 * fetched through findCachedView.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICreateArcAreaModel
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CreateArcAreaPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import org.greenrobot.eventbus.EventBus

/**
 * The presenter type T is filled in by initPresenter, which casts a CreateArcAreaPresenter built
 * with this activity as its view.
 */
class EditArcAreaActivity<T : com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract.Presenter> : com.mm.android.mobilecommon.mvp.BaseMvpActivity<T>(), com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract.View {


    /**
     * Its sn, userName and realPwd go into every request; when it is null, save and delete do
     * nothing but close or return.
     */
    private var device: com.mm.android.mobilecommon.entity.cloud.DeviceEntity? = null
    /**
     * Read from the bundle under CREATE_NEW_AREA; it alone decides between the create and rename
     * paths.
     */
    private var createNewArea: Boolean = false
    /**
     * The area being edited; rename mutates its name in place before sending it.
     */
    private var currentArea: com.mm.android.mobilecommon.entity.arc.AreaRoomBean? = null
    /**
     * Used only by isModeFree, which dereferences it with !!, so delete needs this list in the
     * bundle.
     */
    private var allAreas: java.util.ArrayList<com.mm.android.mobilecommon.entity.arc.AreaRoomBean>? = null

    // Views looked up by id, kept for reuse
    val viewCache: MutableMap<Int, View> = LinkedHashMap()


    override fun initView() {
        initTitleBar()
    }

    private fun initTitleBar() {
        val create_care_area_title = findCachedView(com.mm.android.devicemodule.R.id.create_care_area_title) as CommonTitle
        create_care_area_title.initView(com.mm.android.devicemodule.R.drawable.mobile_common_title_back, com.mm.android.devicemodule.R.string.common_save, com.mm.android.devicemodule.R.string.device_arc_area_setting)
        create_care_area_title.setVisibleBottom(0)
        create_care_area_title.setTextColorRight(com.mm.android.devicemodule.R.drawable.selector_mobile_common_title_right)

        // The save action starts enabled; afterChanged later ties it to whether the trimmed name
        // is non-empty.
        updateTitleState(true)

        // 0: left (back), 2: right (save)
        create_care_area_title.setOnTitleClickListener { i ->
            when (i) {
                0 -> finish()
                2 -> onSaveClicked()
            }
        }
    }

    private fun updateTitleState(enabled: Boolean) {
        (findCachedView(com.mm.android.devicemodule.R.id.create_care_area_title) as CommonTitle).setTitleEnabled(enabled, 2)
        (findCachedView(com.mm.android.devicemodule.R.id.create_care_area_title) as CommonTitle).setTitleSelected(enabled, 2)
    }

    /**
     * The name check runs before the device check, so an invalid name gets a toast and focus even
     * when there is no device, while a missing device or empty name closes the screen without
     * saving.
     */
    private fun onSaveClicked() {
        val newAreaName = (findCachedView(com.mm.android.devicemodule.R.id.tv_area_name) as ClearPasswordEditText).text.toString()
        if (!com.mm.android.mobilecommon.utils.StringHelper.stringFilter(newAreaName)) {
            showToastInfo(com.mm.android.devicemodule.R.string.common_name_invalid, 0)
            (findCachedView(com.mm.android.devicemodule.R.id.tv_area_name) as ClearPasswordEditText).requestFocus()
            return
        }

        if (device == null || !com.mm.android.mobilecommon.utils.StringUtils.notNullNorEmpty(newAreaName)) {
            finish()
            return
        }

        saveArea(newAreaName)
    }

    /**
     * With "Hall" as the current name, saving "Hall" unchanged just finishes, while saving "Lobby"
     * sets the bean's name to "Lobby" first so the bound area carries the new name.
     */
    private fun saveArea(newAreaName: String) {
        if (isNewArea()) {
            mPresenter!!.createArea(com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq(device!!.sn, device!!.userName, device!!.realPwd, newAreaName))
        } else if (newAreaName != currentArea!!.name) {
            currentArea!!.name = newAreaName
            mPresenter!!.bindAreaRoom(com.mm.android.mobilecommon.entity.arc.ArcDeviceReq(device!!.sn, device!!.userName, device!!.realPwd), currentArea!!)
        } else {
            finish()
        }
    }

    override fun initPresenter() {
        mPresenter = CreateArcAreaPresenter<CreateArcAreaConstract.View, ICreateArcAreaModel>(this, this) as T
    }

    override fun initLayout() {
        setContentView(com.mm.android.devicemodule.R.layout.activity_create_arc_area)
    }

    override fun initData() {
        // Each key is optional; an absent key leaves the field at its default.
        if (bundle != null && bundle.containsKey(com.mm.android.mobilecommon.utils.AppConstant.DEVICE)) {
            device = bundle.getSerializable(com.mm.android.mobilecommon.utils.AppConstant.DEVICE) as com.mm.android.mobilecommon.entity.cloud.DeviceEntity?
        }
        if (bundle != null && bundle.containsKey(CREATE_NEW_AREA)) {
            createNewArea = bundle.getBoolean(CREATE_NEW_AREA)
            // Hides the delete row for a new area, since there is nothing to delete yet.
            if (isNewArea()) {
                (findCachedView(com.mm.android.devicemodule.R.id.rl_delete) as RelativeLayout).visibility = View.GONE
            }
        }
        if (bundle != null && bundle.containsKey(ARC_AREA)) {
            currentArea = bundle.getSerializable(ARC_AREA) as com.mm.android.mobilecommon.entity.arc.AreaRoomBean?
            if (currentArea != null) {
                (findCachedView(com.mm.android.devicemodule.R.id.tv_area_name) as ClearPasswordEditText).setText(currentArea!!.name)
                // An area whose id is 0 also has its delete row hidden.
                if (currentArea!!.id == 0) {
                    (findCachedView(com.mm.android.devicemodule.R.id.rl_delete) as RelativeLayout).visibility = View.GONE
                }
                // An area that still holds zones keeps the delete row but has the button disabled.
                if (currentArea!!.zone != null && currentArea!!.zone.size > 0) {
                    (findCachedView(com.mm.android.devicemodule.R.id.rtv_delete_area) as RoundTextView).isEnabled = false
                }
            }
        }
        if (bundle != null && bundle.containsKey(ALL_AREA_DATAS)) {
            allAreas = bundle.getSerializable(ALL_AREA_DATAS) as ArrayList<com.mm.android.mobilecommon.entity.arc.AreaRoomBean>?
        }
    }

    override fun bindEvent() {
        (findCachedView(com.mm.android.devicemodule.R.id.rtv_delete_area) as RoundTextView).setOnClickListener(View.OnClickListener {
            //当前编辑的是一个新防区
            if (device == null || isNewArea()) {
                return@OnClickListener
            }
            // Deleting is refused while any enabled area is in one of the modes checked by
            // isModeFree.
            if (!isModeFree()) {
                showToastInfo(com.mm.android.devicemodule.R.string.defence_is_setting_please_dis)
                return@OnClickListener
            }

            val builder = com.mm.android.mobilecommon.dialog.CommonAlertDialog.Builder(this)
            builder.setMessage(com.mm.android.devicemodule.R.string.common_msg_del_confirm)
            builder.setPositiveButton(
                    com.mm.android.devicemodule.R.string.common_confirm
            ) { dialog, which ->
                mPresenter!!.deleteArc(com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq(device!!.sn,
                        device!!.userName, device!!.realPwd, currentArea!!.id))
            }.setNegativeButton(
                    com.mm.android.devicemodule.R.string.common_cancel
            ) { dialog, which -> dialog.cancel() }.show()
        })
        (findCachedView(com.mm.android.devicemodule.R.id.tv_area_name) as ClearPasswordEditText).filters = arrayOf(WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), InputFilter.LengthFilter(30))
        (findCachedView(com.mm.android.devicemodule.R.id.tv_area_name) as ClearPasswordEditText).setTextChangeListener(object : com.mm.android.mobilecommon.widget.ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(v: EditText, s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterChanged(v: EditText, s: Editable) {
                // Blank or whitespace-only text disables save, so onSaveClicked is not reached
                // from the title bar with such a name.
                updateTitleState(s.trim().isNotEmpty())
            }
        })
    }

    /**
     * Posts the area with code 0 and closes, letting a listening screen update its list.
     */
    override fun showAreaRoom(areaRoomBean: com.mm.android.mobilecommon.entity.arc.AreaRoomBean) {
        EventBus.getDefault().post(ArcAreaOperationEvent(areaRoomBean, 0))
        finish()
    }

    /**
     * Shows the save-failed text and closes.
     */
    override fun onAreaSaved() {
        showToast(R.string.emap_save_failed)
        this.finish()
    }

    /**
     * Closes the screen without a message.
     */
    override fun showProgress() {
        this.finish()
    }

    /**
     * Only shows the control-failed text; the screen stays open.
     */
    override fun hideProgress() {
        showToast(R.string.device_function_control_failed)
    }

    override fun onLoadFailed() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    /**
     * Code 1 is posted only on success, with currentArea as the payload; the screen closes either
     * way.
     */
    override fun onCreateResult(result: Boolean?) {
        if (result!!) {
            EventBus.getDefault().post(ArcAreaOperationEvent(currentArea, 1))
        }
        finish()
    }

    /**
     * Code -1 marks a deletion; as with create, the event is posted only on success, and the
     * screen always closes.
     */
    override fun onDeleteResult(result: Boolean?) {
        if (result!!) {
            EventBus.getDefault().post(ArcAreaOperationEvent(currentArea, -1))
        }
        finish()
    }

    /**
     * Mode comparison ignores case: an enabled area with mode "t" or "P1" makes this false, while
     * disabled areas never count.
     */
    private fun isModeFree(): Boolean {
        return allAreas!!.none { it.isEnable && ("p1".equals(it.getMode(), true) || "T".equals(it.getMode(), true)) }
    }

    private fun isNewArea(): Boolean {
        return createNewArea
    }

    /**
     * Hits come from the cache; a missing view returns null and is not cached, so a later call
     * looks it up again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view
        }
        return view
    }


    /**
     * Bundle keys a caller must use when starting this screen.
     */
    companion object {
        val CREATE_NEW_AREA = "create_new_area"
        val ARC_AREA = "arcArea"
        val ALL_AREA_DATAS = "allAreaDatas"
    }
}
