/*
 * Lets the user pick one of five start views and saves the choice. initData reads the stored key
 * from DssConfigPreferencesUtils and falls back to "default_view_home". It then marks the matching
 * image without enabling save. Tapping an image calls updateSelection, which records the key and
 * title, updates which image is selected and enables the save item. Save sends an
 * UpdatePhoneConfig carrying only the key to the presenter's applyConfig. The presenter reports
 * success through showConfig, which stores the key, returns the view name as the activity result
 * and finishes.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.mm.android.base.mvp.constract.StartDefaultViewSetConstract
import com.mm.android.base.mvp.presenter.StartDefaultViewPresenter
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.logic.R

class StartDefaultViewSettingActivity<T : StartDefaultViewSetConstract.Presenter> : BaseMvpActivity<T>(), View.OnClickListener, StartDefaultViewSetConstract.View {

    /**
     * These key strings are shared by onClick, getDefaultViewName, updateSelection and the
     * preferences store, so they must match exactly across all of them.
     */
    private var defaultViewKey: String = "default_view_home"//初始化为默认界面
    /**
     * Holds the display name sent with applyConfig; it is null until initData or a click sets it.
     */
    private var defaultViewTitle : String? = null

    override fun initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.activity_start_defaultview_set)
    }

    override fun initPresenter() {
        mPresenter = StartDefaultViewPresenter(this,this) as T
    }

    private fun initTitleBar() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.start_default_view)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setVisibleBottom(0)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Save starts disabled, and only a click on an option enables it, so an unchanged choice
        // cannot be saved.
        setSaveEnabled(false)

        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setOnTitleClickListener {
            // Code 0 is back and code 2 is the save item, the same index that setSaveEnabled
            // toggles.
            when (it) {
                0 -> {
                    finish()
                }
                2 -> {
                    saveDefaultView()
                }
                else -> {
                }
            }
        }
    }

    public override fun initView() {
        initTitleBar()
    }

    /**
     * Despite its name, this shows the save-failed message as a toast.
     */
    override fun showLoading() {
        showToast(resources.getString(R.string.emap_save_failed))
    }

    public override fun initData() {
        // A stored key replaces the default only when it is non-empty, so an empty stored value
        // keeps "default_view_home" and its home title.
        val defaultView = DssConfigPreferencesUtils.getInstance(this).getStartDefaultViewSetting()
        if (StringUtils.notNullNorEmpty(defaultView)) {
            defaultViewKey = defaultView
        }
        val defaultViewName = getDefaultViewName(defaultViewKey)
        defaultViewTitle = defaultViewName
        // Passing false keeps save disabled while the stored choice is restored.
        updateSelection(false, defaultViewKey, defaultViewName)
    }

    /**
     * All five option images route to onClick; each cast throws if its id is absent from the
     * layout.
     */
    public override fun bindEvent() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_home_iv) as ImageView).setOnClickListener(this)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_alarm_iv) as ImageView).setOnClickListener(this)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_access_iv) as ImageView).setOnClickListener(this)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_iv) as ImageView).setOnClickListener(this)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_preview_iv) as ImageView).setOnClickListener(this)
    }

    /**
     * Stores the key taken from the config the presenter returns, not the activity's own field.
     * The caller reads the name under the extra key
     * "default_view_activity_result_default_view_name".
     */
    override fun showConfig(phoneConfig: UpdatePhoneConfig, defaultViewName: String) {
        val startDefaultViewSetting = phoneConfig.startDefaultViewSetting
        cacheDefaultView(startDefaultViewSetting)
        var intent = Intent()
        intent.putExtra("default_view_activity_result_default_view_name", defaultViewName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View?){
        // A null view throws here; each branch passes true, so any tap enables save.
        when(v!!.id) {
            com.mm.android.AMCREST2.R.id.defaultview_set_home_iv ->{
                val defaultViewTitle = resources.getString(R.string.home_bar_home)
                updateSelection(true, "default_view_home", defaultViewTitle)
            }
            com.mm.android.AMCREST2.R.id.defaultview_set_alarm_iv ->{
                val defaultViewTitle = resources.getString(R.string.home_menu_alarm)
                updateSelection(true, "default_view_alarm", defaultViewTitle)
            }
            com.mm.android.AMCREST2.R.id.defaultview_set_preview_iv ->{
                val defaultViewTitle = resources.getString(R.string.home_menu_preview)
                updateSelection(true, "default_view_preview", defaultViewTitle)
            }
            com.mm.android.AMCREST2.R.id.defaultview_set_door_iv ->{
                val defaultViewTitle = resources.getString(R.string.home_menu_door)
                updateSelection(true, "default_view_door", defaultViewTitle)
            }
            com.mm.android.AMCREST2.R.id.defaultview_set_door_access_iv -> {
                val defaultViewTitle = resources.getString(R.string.device_type_door_access)
                updateSelection(true, "default_view_door_access", defaultViewTitle)
            }
        }
    }

    /**
     * The title passed along is the name of the currently selected view, set by initData or the
     * last click.
     */
    private fun saveDefaultView() {
        val phoneConfiguration = UpdatePhoneConfig()
        phoneConfiguration.startDefaultViewSetting = defaultViewKey
        mPresenter!!.applyConfig(phoneConfiguration, defaultViewTitle)
    }

    /**
     * Empty keys are not written, so the previously stored choice survives.
     */
    private fun cacheDefaultView(defaultViewKey: String) {
        if (StringUtils.notNullNorEmpty(defaultViewKey)) {
            DssConfigPreferencesUtils.getInstance(this).setStartDefaultViewSetting(defaultViewKey)
        }
    }

    /**
     * Index 2 is the right title item, and selected and enabled are kept in step.
     */
    private fun setSaveEnabled(enabled: Boolean) {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setTitleSelected(enabled, 2)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.ct_default_view_title) as CommonTitle).setTitleEnabled(enabled, 2)
    }

    /**
     * Maps a key to its display name, falling back to the home name. For example,
     * "default_view_door" gives home_menu_door, while null, an empty string or an unknown key
     * gives home_bar_home.
     */
    private fun getDefaultViewName(defaultViewKey: String?): String {
        var name = resources.getString(R.string.home_bar_home)
        if (!StringUtils.notNullNorEmpty(defaultViewKey)) {
            return name
        }

        // The let always runs, since null and empty keys have already returned.
        defaultViewKey?.let {
            name = when (it) {
                "default_view_home" -> resources.getString(R.string.home_bar_home)
                "default_view_alarm" -> resources.getString(R.string.home_menu_alarm)
                "default_view_preview" -> resources.getString(R.string.home_menu_preview)
                "default_view_door" -> resources.getString(R.string.home_menu_door)
                "default_view_door_access" -> resources.getString(R.string.device_type_door_access)
                else -> resources.getString(R.string.home_bar_home)
            }
        }
        return name
    }

    /**
     * At most one image ends up selected. A key outside the five, for example a stored unknown
     * value, clears every image while the title still reads home.
     */
    private fun updateSelection(enable: Boolean, currentViewKey: String, currentViewName: String) {
        setSaveEnabled(enable)
        defaultViewKey = currentViewKey
        defaultViewTitle = currentViewName
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_home_iv) as ImageView).isSelected = (currentViewKey.equals("default_view_home"))
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_alarm_iv) as ImageView).isSelected = (currentViewKey.equals("default_view_alarm"))
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_access_iv) as ImageView).isSelected = (currentViewKey.equals("default_view_door_access"))
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_door_iv) as ImageView).isSelected = (currentViewKey.equals("default_view_door"))
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.defaultview_set_preview_iv) as ImageView).isSelected = (currentViewKey.equals("default_view_preview"))
    }

    /**
     * Holds views already found, keyed by id, and is filled by findCachedView.
     */
    var viewCache = mutableMapOf<Int, View>()

    // 按id缓存查找到的View
    fun findCachedView(i: Int): View? {
        // The cache is tried first; a missing view is looked up and cached only if found, so a
        // null result is retried on the next call.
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
