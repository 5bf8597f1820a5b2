/*
 * Collects a new area name for a device and asks the presenter to create that area. The device
 * comes from the launch bundle in initData. bindEvent restricts what can be typed and enables the
 * title-bar save button only while the trimmed name is non-empty. saveArea validates the name and
 * sends an ArcCreateAreaReq that carries the device's credentials. showAreaRoom then broadcasts
 * the created room over EventBus and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.Editable
import android.text.InputFilter
import android.widget.EditText
import android.widget.Toast

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICreateArcAreaModel
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CreateArcAreaPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.WordInputFilter
import com.mm.android.mobilecommon.widget.ClearPasswordEditText

import kotlinx.android.synthetic.main.activity_edit_arc_area.*

import org.greenrobot.eventbus.EventBus

class CreateArcAreaActivity<T : CreateArcAreaConstract.Presenter> : BaseMvpActivity<T>(), CreateArcAreaConstract.View {
    /**
     * This is set only when the bundle carries AppConstant.DEVICE; while it is null, saveArea
     * sends no request.
     */
    private var device: DeviceEntity? = null


    override fun initLayout() {
        setContentView(R.layout.activity_edit_arc_area)
    }

    override fun initPresenter() {
        mPresenter = CreateArcAreaPresenter<CreateArcAreaConstract.View, ICreateArcAreaModel>(this, this) as T
    }

    public override fun initView() {
        initTitleBar()
    }

    override fun onLoadFailed() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    public override fun initData() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
    }

    public override fun bindEvent() {
        showSoftInputFromWindow(cpt_modify_area_name)
        // Two filters run on every edit: first a pattern-based WordInputFilter built from Unicode
        // code-point ranges, then a hard cap of 30 characters.
        cpt_modify_area_name.filters = arrayOf<InputFilter>(
            WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
            InputFilter.LengthFilter(30)
        )
        cpt_modify_area_name.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(view: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(view: EditText, s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterChanged(view: EditText, s: Editable) {
                // Whitespace-only text counts as empty, so a name of "  " keeps the save button
                // disabled.
                setSaveEnabled(s.trim().isNotEmpty())
            }
        })
    }

    override fun showProgress() {
        finish()
    }

    private fun initTitleBar() {
        edit_care_area_title.initView(
            R.drawable.mobile_common_title_back,
            R.string.common_save,
            R.string.device_arc_area_name
        )
        edit_care_area_title.setVisibleBottom(0)
        edit_care_area_title.setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Save starts disabled because the name field is empty when the screen opens.
        setSaveEnabled(false)
        // 0: left (back), 2: right (save)
        edit_care_area_title.setOnTitleClickListener {
            when (it) {
                0 -> finish()
                2 -> saveArea()
            }
        }
    }

    private fun setSaveEnabled(enabled: Boolean) {
        // Index 2 is the right-hand save item, matching the click id handled above; its enabled
        // and selected states are always switched together.
        edit_care_area_title.setTitleEnabled(enabled, 2)
        edit_care_area_title.setTitleSelected(enabled, 2)
    }

    private fun saveArea() {
        val areaName = cpt_modify_area_name.text.toString().trim()
        // A name that fails StringHelper.stringFilter shows common_name_invalid and returns focus
        // to the field so the user can correct it.
        if (!StringHelper.stringFilter(areaName)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT)
            cpt_modify_area_name.requestFocus()
        } else {
            device?.let {
                // An empty trimmed name sends no request, even though the save tap reached this
                // point.
                if (StringUtils.notNullNorEmpty(areaName)) {
                    // The request carries the device's sn, userName and realPwd alongside the
                    // trimmed area name.
                    mPresenter.createArea(
                        ArcCreateAreaReq(
                            it.sn,
                            it.userName,
                            it.realPwd,
                            areaName
                        )
                    )
                }
            }
        }
    }

    override fun onAreaSaved() {
    }

    override fun showAreaRoom(room: AreaRoomBean?) {
        // The event is posted with the room and operation code 0 before the screen finishes. A
        // null room skips the event but still closes the screen.
        room?.let { EventBus.getDefault().post(ArcAreaOperationEvent(it, 0)) }
        finish()
    }

    override fun hideProgress() {
    }

    override fun onDeleteResult(rsp: Boolean?) {
    }

    override fun onCreateResult(rsp: Boolean?) {
    }
}
