/*
 * Builds and shows a help topic list. Entries come from a raw XML resource, are filtered by device
 * type ids and OEM feature flags, and get fixed entries appended. Tapping an entry opens a bundled
 * HTML page for the device language in a web view. The title bar offers two feedback links. The
 * items list is built lazily on first read in bindList, and the click handler indexes the same
 * list, so adapter positions and click positions always refer to the same entries.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.mm.android.base.utils.UIUtility
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.logic.R
import java.util.Locale
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.textResource

class UniHelpListActivity : BaseActivity() {
    /**
     * Both feedback URLs are chosen by whether Locale.getDefault().language equals "zh"; every
     * other language gets feedbackUrl.
     */
    private var feedbackUrlZh = "https://feedback.example/feedback/feedback.jsp?lang=cn"

    private var feedbackUrl = "https://feedback.example/feedback/feedback.jsp"

    /**
     * id is matched against the fixed ids "-1" to "-10" and the device type ids. titleId is a
     * string resource id, and helpFileName is appended to a language-specific asset folder to form
     * the page URL.
     */
    data class HelpListItem(
        var id: String = "",
        var titleId: Int = 0,
        var helpFileName: String = ""
    ) {
        /**
         * Same content as the generated data class toString, except the titleId key is printed as
         * "titleID".
         */
        override fun toString(): String {
            return "HelpListItem(id=$id, titleID=$titleId, helpFileName=$helpFileName)"
        }
    }

    /**
     * SAX text listeners write into one shared currentItem, and the end-of-item listener decides
     * whether a copy is kept. Because currentItem is reused, an item missing a child element
     * inherits that field from the previous item. Fixed entries are then appended and OEM flags
     * remove some ids.
     */
    private fun createHelpItems(): List<HelpListItem> {
        val manuallyItems = arrayListOf<HelpListItem>()
        val root = RootElement("items")
        val item = root.getChild("item")
        var currentItem = HelpListItem()
        // When this is null, the ?.also below skips every parsed item, so only the appended
        // entries remain.
        val rangeIds = UIUtility.getTypeIds(baseContext)
        item.setEndElementListener {
            rangeIds?.also {
                // Entries -1 to -5 are always kept; others only when listed for this device type
                val inRange = (currentItem.id == "-1" || currentItem.id == "-2" || currentItem.id == "-3"
                        || currentItem.id == "-4" || currentItem.id == "-5").let {
                    if (it) {
                        true
                    } else {
                        var matched = false
                        for (r in rangeIds) {
                            // Each range entry is cast to String, so a non-String element would
                            // throw ClassCastException.
                            if (r as String == currentItem.id) {
                                matched = true
                                break
                            }
                        }
                        matched
                    }
                }

                if (inRange) {
                    // A copy is required because the next item's listeners mutate currentItem;
                    // adding it directly would leave every entry pointing at the last item's
                    // values.
                    manuallyItems.add(currentItem.copy())
                }
            }
        }
        // With a null type argument the XML text must carry the type itself, e.g. "string/name";
        // an unknown name gives 0.
        item.getChild("title").setEndTextElementListener { s ->
            currentItem.titleId = resources.getIdentifier(
                    s, null, baseContext.packageName)
        }
        item.getChild("id").setEndTextElementListener {
            currentItem.id = it
        }
        item.getChild("htmlFile").setEndTextElementListener {
            currentItem.helpFileName = it
        }
        try {
            // Any parse or resource failure is rethrown unchecked; since items is first read in
            // bindList during onCreate, the activity fails to start.
            resources.openRawResource(com.mm.android.AMCREST2.R.raw.help_listitems).use { stream ->
                Xml.parse(stream, Xml.Encoding.UTF_8, root.contentHandler)
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        // Appended entries bypass the type-id filter above and always follow the parsed ones.
        if (OEMMoudle.instance().isEnableDoorAlarm()) {
            manuallyItems.add(HelpListItem("8", R.string.mian_menu_door, "help_Door.html"))
            manuallyItems.add(HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"))
        }
        manuallyItems.add(HelpListItem("10", R.string.faq_text, "help_FAQ.html"))
        // Matches are collected first and removed afterwards to avoid modifying the list while
        // iterating. removeAll uses data class equality, so any identical entry is removed too.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            val cloudStorage = ArrayList<HelpListItem>()
            for (it in manuallyItems) {
                if (it.id == "-3" || it.id == "-4") {
                    cloudStorage.add(it)
                }
            }
            manuallyItems.removeAll(cloudStorage)
        }

        // Only "-3" is dropped here, whereas the cloud account check above drops both "-3" and
        // "-4".
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            val cloudStorage = ArrayList<HelpListItem>()
            for (it in manuallyItems) {
                if (it.id == "-3") {
                    cloudStorage.add(it)
                }
            }
            manuallyItems.removeAll(cloudStorage)
        }

        // Drops entry "-2" on custom versions; the flag is queried once per item.
        val cloudStorage = ArrayList<HelpListItem>()
        for (it in manuallyItems) {
            if (it.id == "-2" && OEMMoudle.instance().isCustomVersion()) {
                cloudStorage.add(it)
            }
        }
        manuallyItems.removeAll(cloudStorage)
        return manuallyItems
    }

    /**
     * Built once per activity instance; later reads reuse the same list.
     */
    private val items: List<HelpListItem> by lazy {
        createHelpItems()
    }

    private fun setupViews() {
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center).textResource = R.string.fun_help

        val leftBtn = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image)
        leftBtn.backgroundResource = R.drawable.title_back_btn_s
        leftBtn.onClick {
            finish()
        }

        val rightBtn = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_right_image)
        rightBtn.backgroundResource = R.drawable.common_nav_feedback
        // Opens the feedback page in WebViewActivity through goToActivity, without the isFeedBack
        // flag used by the text button below.
        rightBtn.onClick {
            val intent = Intent(this, WebViewActivity::class.java)
            val locate = Locale.getDefault().language
            val url = if (locate == "zh") feedbackUrlZh else feedbackUrl
            intent.putExtra("URL", url)
            intent.putExtra("title_center", R.string.setting_feedback)
            goToActivity(intent)
        }

        val rightText = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_right_text)
        // INVISIBLE keeps the text's space in the title bar on custom versions, unlike GONE.
        rightText.visibility = if (OEMMoudle.instance().isCustomVersion()) View.INVISIBLE else View.VISIBLE
        rightText.text = getString(R.string.setting_feedback)
        rightText.onClick {
            val language = Locale.getDefault().language
            val url = if (language == "zh") {
                feedbackUrlZh
            } else {
                feedbackUrl
            }
            // Starts CommonWebViewActivity with request code 1 and isFeedBack set, unlike the
            // image button.
            Intent().apply {
                putExtra("URL", url)
                putExtra("title_center", R.string.setting_feedback)
                putExtra("isFeedBack", true)
                setClass(rightText.context, CommonWebViewActivity::class.java)
                startActivityForResult(this, 1)
            }
        }

        val listView = findViewById<ListView>(com.mm.android.direct.gdmssphone.R.id.list)
        listView.backgroundResource = R.color.color_common_all_page_bg
        // i is the position in items, matching the adapter's order.
        listView.onItemClick { _, _, i, _ ->
            LogHelper.d("blue", "i = $i", null)
            LogHelper.d("blue", "country = ${Locale.getDefault().language}", null)
            val intent = Intent(this, WebViewActivity::class.java)
            val language = Locale.getDefault().language
            // The two literal comparisons are always false, so isBase is simply the negation of
            // isEasyViewer().
            val isBase = !("EasyViewerLite" == "DMSS")
                    && !("EasyViewerPlus" == "DMSS")
                    && !ProviderManager.getDMSSLocalDataProvider().isEasyViewer()
            val url = when (language) {
                "bg" -> if (isBase) "file:///android_asset/help/html-bg/" else "file:///android_asset/help_easyview/html-bg/"
                "zh" -> if (isBase) "file:///android_asset/help/html-zh/" else "file:///android_asset/help_easyview/html-zh/"
                "fr" -> if (isBase) "file:///android_asset/help/html-fr/" else "file:///android_asset/help_easyview/html-fr/"
                "nl" -> if (isBase) "file:///android_asset/help/html-du/" else "file:///android_asset/help_easyview/html-du/"
                "it" -> if (isBase) "file:///android_asset/help/html-it/" else "file:///android_asset/help_easyview/html-it/"
                "es" -> if (isBase) "file:///android_asset/help/html-sp/" else "file:///android_asset/help_easyview/html-sp/"
                "vi" -> if (isBase) "file:///android_asset/help/html-vi/" else "file:///android_asset/help_easyview/html-vi/"
                "de" -> if (isBase) "file:///android_asset/help/html-de/" else "file:///android_asset/help_easyview/html-de/"
                "hu" -> if (isBase) "file:///android_asset/help/html-hu/" else "file:///android_asset/help_easyview/html-hu/"
                "ja" -> if (isBase) "file:///android_asset/help/html-ja/" else "file:///android_asset/help_easyview/html-ja/"
                "pl" -> if (isBase) "file:///android_asset/help/html-pl/" else "file:///android_asset/help_easyview/html-pl/"
                else -> if (isBase) "file:///android_asset/help/html-en/" else "file:///android_asset/help_easyview/html-en/"
            } + items[i].helpFileName
            intent.putExtra("URL", url)
            // Passed as a resource id Int, not resolved text.
            intent.putExtra("title_center", items[i].titleId)
            goToActivity(intent)
        }
    }

    private fun bindList() {
        findViewById<ListView>(com.mm.android.direct.gdmssphone.R.id.list).let {
            // First read of items, which triggers XML parsing on the main thread.
            it.adapter = HelpListAdapter(items, layoutInflater)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setupViews and bindList, which look up views in this layout.
        setContentView(com.mm.android.AMCREST2.R.layout.listtree_fragment)
        setupViews()
        bindList()
    }

    /**
     * Adapter over an immutable snapshot of items; rows show the entry id and its title.
     */
    class HelpListAdapter (private var items: List<HelpListItem>,
                           private var inflater: LayoutInflater) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call and convertView is ignored, so rows are never
            // recycled. A null parent means the row's root layout parameters are not applied.
            val view = inflater.inflate(com.mm.android.AMCREST2.R.layout.device_item, null)
            val deviceIdText = view.findViewById<TextView>(com.mm.android.AMCREST2.R.id.device_item_id)
            val deviceNameText = view.findViewById<TextView>(com.mm.android.AMCREST2.R.id.device_item_desc)
            val deviceIcon = view.findViewById<ImageView>(com.mm.android.AMCREST2.R.id.device_icon)
            val deviceArrow = view.findViewById<ImageView>(com.mm.android.AMCREST2.R.id.device_arrow)
            val line = view.findViewById<View>(R.id.line)
            view.backgroundResource = R.color.color_common_all_page_bg
            deviceArrow.imageResource = R.drawable.common_body_next_n
            line.visibility = View.VISIBLE

            val item = items[position]
            deviceIdText.text = item.id
            // Setting a resource id of 0 (an unresolved XML title) throws
            // Resources.NotFoundException.
            deviceNameText.textResource = item.titleId
            deviceIcon.visibility = View.GONE
            deviceArrow.visibility = View.VISIBLE

            return view
        }

        override fun getItem(position: Int): Any = items[position]

        /**
         * Row ids are positions, so they are stable only while the list is unchanged.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getCount() = items.size

    }

}
