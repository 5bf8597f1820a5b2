/*
 * Collects a username and password to relate the device described by the launching bundle's
 * DeviceRelateEncryptInfo, and passes them to the presenter. Two text listeners keep the
 * usernameFilled and passwordFilled flags current, and updateNextButton enables the next button
 * only when both are set. The next button and the keyboard GO/DONE action both run relateDevice,
 * which does nothing unless initData found relateInfo. The presenter answers through the View
 * callbacks. Failures show a toast and keep the form open, and success moves to
 * RelateDeviceListActivity.
 */
package com.mm.android.phone.me.checkTool

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.phone.me.checkTool.constract.RelateDeviceConstract
import com.mm.android.phone.me.checkTool.presenter.RelateDevicePresenter
import com.mm.android.phone.more.RelateDeviceListActivity
import com.mm.logic.R
import java.util.LinkedHashMap
import com.mm.android.AMCREST2.R as AppR
import com.mm.android.direct.gdmssphone.R as PhoneR

class RelateDeviceActivity<T : RelateDeviceConstract.Presenter> : BaseMvpActivity<T>(), RelateDeviceConstract.View {

    /**
     * Set only by initData from the bundle. When the key is missing it stays null and relateDevice
     * ignores every request.
     */
    private var relateInfo: DeviceRelateEncryptInfo? = null
    /**
     * Each text listener sees only its own field, so both flags are kept here and passed together
     * to updateNextButton.
     */
    private var usernameFilled = false
    private var passwordFilled = false
    private var commonTitle: CommonTitle? = null
    /**
     * Holds views by resource id; findViewCached is the only method that writes to it.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Called through the View contract; after the toast the activity stays open so the user can
     * correct the input and retry.
     */
    override fun onLoginIncorrect() {
        showToast(R.string.user_pwd_login_incorrect_username_or_password)
    }

    override fun onDeviceAlreadyRelated() {
        showToast(R.string.text_repeat_relate_device)
    }

    override fun onVerifyLocked() {
        showToast(R.string.text_5_minute_error)
    }

    override fun onRelateFailed() {
        showToast(R.string.mobile_common_bec_common_failed_tip)
    }

    /**
     * finish() closes this form, so Back from the device list does not return to it.
     */
    override fun onRelateSucceeded() {
        goToActivity(RelateDeviceListActivity::class.java)
        finish()
    }

    override fun bindEvent() {
        // On focus the field shows the eye toggle, starts masked and puts the cursor at the end.
        // On blur it hides the eye and resets the input type to masked password, whatever the eye
        // state was.
        findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setOnFocusChangeEXListener { _, hasFocus ->
            if (hasFocus) {
                findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setNeedEye(true)
                findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setPassWordShut(true)
                findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setRightDrawableShut()
                // The cursor index is the length after trimming characters up to a space from both
                // ends; for the text "ab " the cursor goes to index 2, not 3.
                findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setSelection(findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).getText().toString().trim { it <= ' ' }.length)
            } else {
                findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setNeedEye(false)
                findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setInputType(
                    InputType.TYPE_CLASS_TEXT
                        or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            }
        }

        // Consumed only when the next button is enabled (both fields non-empty), the action is GO
        // or DONE, and the input method is active. Otherwise it returns false and the default
        // editor handling runs.
        findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setOnEditorActionListener { view, actionId, event ->
            if (findViewCached<RoundTextView>(PhoneR.id.rtv_next).isEnabled && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE)) {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                    relateDevice()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        findViewCached<RoundTextView>(PhoneR.id.rtv_next).setOnClickListener {
            relateDevice()
        }

        // Only afterChanged does work; the other two callbacks must be implemented but are left
        // empty.
        findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_username).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(v: EditText, text: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterChanged(v: EditText, s: Editable) {
                // isNotEmpty counts whitespace, so a single space marks the field as filled.
                usernameFilled = s.isNotEmpty()
                updateNextButton(usernameFilled, passwordFilled)
            }
        })

        findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(v: EditText, text: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterChanged(v: EditText, s: Editable) {
                passwordFilled = s.isNotEmpty()
                updateNextButton(usernameFilled, passwordFilled)
            }
        })
    }

    override fun initData() {
        // The key must match the one UnRelateDeviceActivity writes when it starts this screen.
        if (bundle != null && bundle.containsKey("DeviceRelateEncryptInfo")) {
            relateInfo = bundle.getSerializable("DeviceRelateEncryptInfo") as DeviceRelateEncryptInfo
            // The serial number replaces the tv_sn text only when it is non-null and non-empty;
            // otherwise the layout's text stays.
            if (StringUtils.notNullNorEmpty(relateInfo!!.sn)) {
                findViewCached<TextView>(PhoneR.id.tv_sn).text = relateInfo!!.sn
            }
        }
    }

    override fun initLayout() {
        setContentView(AppR.layout.activity_relate_device)
    }

    override fun initPresenter() {
        // The presenter is built with this activity as both arguments; the unchecked cast to T
        // assumes T accepts RelateDevicePresenter.
        mPresenter = RelateDevicePresenter(this, this) as T
    }

    /**
     * The password starts masked with no eye toggle; only the focus listener turns the toggle on.
     */
    override fun initView() {
        commonTitle = findViewById(R.id.title)
        findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setNeedEye(false)
        findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).setInputType(
            InputType.TYPE_CLASS_TEXT
                or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        initTitleBar()
    }

    /**
     * Example: username "a" and an empty password give true && false, so the button is disabled.
     */
    private fun updateNextButton(usernameFilled: Boolean, passwordFilled: Boolean) {
        findViewCached<RoundTextView>(PhoneR.id.rtv_next).isEnabled = usernameFilled && passwordFilled
    }

    /**
     * initView must run first, since every call here dereferences commonTitle with !!. Only title
     * click id 0 is handled, and it closes the screen.
     */
    private fun initTitleBar() {
        commonTitle!!.setVisibleBottom(0)
        commonTitle!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        commonTitle!!.setTitleTextCenter(getString(R.string.text_account_relate))
        commonTitle!!.setOnTitleClickListener { id ->
            if (id == 0) {
                finish()
            }
        }
    }

    /**
     * The text is sent untrimmed. Both the next button and the editor action reach the presenter
     * only through this method.
     */
    private fun relateDevice(){
        if(relateInfo != null) {
            val username = findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_username).getText().toString()
            val password = findViewCached<ClearPasswordEditText>(PhoneR.id.cpet_edit_password).getText().toString()
            mPresenter!!.relate(relateInfo!!, username, password)
        }
    }

    /** Finds a view by id and remembers it for later lookups. */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findViewCached(id: Int): V {
        // Only non-null results are cached, so an id missing from the layout is looked up again on
        // every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast to V is unchecked and erased. A wrong type parameter fails where the caller
        // uses the view, not here.
        return view as V
    }
}
