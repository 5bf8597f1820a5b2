/*
 * Lists help topics and opens the chosen topic as a local HTML page in a web view screen. The
 * topic list is read from a raw XML resource with the android.sax parser and filtered by the type
 * ids from UIUtility. Three fixed entries are then added, and entries -2, -3 and -4 are removed
 * when no cloud account is needed. A private ArrayAdapter draws each row from the shared helpItems
 * list, and a tap builds the page URL from a language-specific asset folder plus the entry's file
 * name.
 */
package com.mm.android.phone.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpListActivity extends BaseActivity {
    private MyAdapter adapter;
    /**
     * Base asset folders, one per language, joined with an entry's htmlFile when a row is tapped.
     * onCreate may replace the English and Chinese folders.
     */
    private String baseUrlEn = "file:///android_asset/help/html-en/";
    private String baseUrlHu = "file:///android_asset/help/html-hu/";
    private String baseUrlJa = "file:///android_asset/help/html-ja/";
    private String baseUrlPl = "file:///android_asset/help/html-pl/";
    private String baseUrlEs = "file:///android_asset/help/html-sp/";
    private String baseUrlVi = "file:///android_asset/help/html-vi/";
    private String baseUrlZh = "file:///android_asset/help/html-zh/";
    /**
     * Shared by the adapter and the click handler, so a row position is an index into this list
     * after the additions and removals made in onCreate.
     */
    private List<HelpItem> helpItems;

    /**
     * One help topic. id is compared as a string against type ids, titleRes is a string resource
     * id, and htmlFile is a file name inside the chosen asset folder.
     */
    class HelpItem {
        public String htmlFile;
        public String id;
        public int titleRes;

        HelpItem() {
        }

        /**
         * Needed because the parser reuses a single HelpItem for every item element. Without the
         * copy, the list would hold the same object many times, all carrying the last item's
         * values.
         */
        public HelpItem copy() {
            HelpItem item = new HelpItem();
            item.id = this.id;
            item.titleRes = this.titleRes;
            item.htmlFile = this.htmlFile;
            return item;
        }
    }

    /**
     * Takes the list only to satisfy the ArrayAdapter constructor; the row count and row data are
     * read from helpItems directly.
     */
    private class MyAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutRes;

        class ViewHolder {
            TextView descView;
            ImageView iconView;
            TextView idView;
            View lineView;
            ImageView arrowView;

            ViewHolder() {
            }
        }

        public MyAdapter(Context context, int layoutRes, List list) {
            super(context, layoutRes, list);
            this.inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
        }

        public int getCount() {
            return HelpListActivity.this.helpItems.size();
        }

        /**
         * Uses the usual view holder reuse. A row is inflated and styled only when no recycled
         * view is offered; recycled rows keep their styling and cached child views.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(this.layoutRes, null);
                holder.idView = (TextView) view.findViewById(R.id.device_item_id);
                holder.descView = (TextView) view.findViewById(R.id.device_item_desc);
                holder.iconView = (ImageView) view.findViewById(R.id.device_icon);
                holder.arrowView = (ImageView) view.findViewById(R.id.device_arrow);
                holder.lineView = view.findViewById(com.mm.logic.R.id.line);
                view.setBackgroundResource(com.mm.logic.R.color.color_common_all_page_bg);
                holder.descView.setTextColor(HelpListActivity.this.getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden under the last row and shown otherwise. Both branches are
            // needed because a recycled row may previously have been the last one.
            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            String id = HelpListActivity.this.helpItems.get(position).id;
            int title = HelpListActivity.this.helpItems.get(position).titleRes;
            String desc = HelpListActivity.this.getString(title);
            holder.idView.setText(id);
            holder.descView.setText(desc);
            holder.iconView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            return view;
        }
    }

    /**
     * Child listeners fill the shared item as the id, title and htmlFile elements close. At each
     * closing item tag, the item listener decides whether to keep a copy. For example, with type
     * ids {"1","3"}, items with ids "3" and "-2" are kept and "2" is dropped. With null type ids,
     * every item is kept.
     */
    private List<HelpItem> loadHelpItems() {
        final List<HelpItem> items = new ArrayList();
        final HelpItem item = new HelpItem();
        final String[] typeIds = UIUtility.getTypeIds(this);
        RootElement items_elm = new RootElement("items");
        Element item_elm = items_elm.getChild("item");
        item_elm.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // A null type-id array turns filtering off, and ids -1 to -4 pass whatever the
                // type ids are. Other ids need an exact string match in the array.
                boolean enabled = typeIds == null;
                if (!enabled) {
                    if (item.id.equals("-1") || item.id.equals("-2") || item.id.equals("-3") || item.id.equals("-4")) {
                        enabled = true;
                    } else {
                        int i = 0;
                        while (i < typeIds.length) {
                            if (typeIds[i].equals(item.id)) {
                                enabled = true;
                                break;
                            }
                            i++;
                        }
                    }
                }
                if (enabled) {
                    items.add(item.copy());
                }

            }

        });
        item_elm.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // defType is null, so the title text must name the resource together with its
                // type, such as string/name. getIdentifier returns 0 when nothing matches.
                item.titleRes = HelpListActivity.this.getResources().getIdentifier(body, null, HelpListActivity.this.getPackageName());
            }
        });
        item_elm.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                item.id = body;
            }
        });
        item_elm.getChild("htmlFile").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                item.htmlFile = body;
            }
        });
        // Any read or parse failure is rethrown unchecked, so a broken resource fails onCreate
        // instead of showing a partial list. The stream is closed in either case.
        try (InputStream in = getResources().openRawResource(R.raw.help_listitems)) {
            Xml.parse(in, Xml.Encoding.UTF_8, items_elm.getContentHandler());
            return items;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts the page with request code 1 and a forward slide animation. The target screen reads
     * the URL and the title resource id from the extras.
     */
    private void openWebPage(String url, int titleRes, Class<?> cls) {
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center", titleRes);
        intent.setClass(this, cls);
        startActivityForResult(intent, 1);
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listtree_fragment);
        // Only the English and Chinese folders have alternatives here; the other languages keep
        // their default folders.
        if (ProviderManager.getConfigProvider().isEasyViewApp()) {
            this.baseUrlEn = "file:///android_asset/help_easyview/html-en/";
            this.baseUrlZh = "file:///android_asset/help_easyview/html-zh/";
        }
        View v = UIUtility.getContentView(this);
        ((TextView) v.findViewById(R.id.title_center)).setText(com.mm.logic.R.string.fun_help);
        ImageView backView = (ImageView) v.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        backView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                HelpListActivity.this.finish();
                HelpListActivity.this.overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
            }
        });
        ImageView feedbackView = (ImageView) findViewById(R.id.title_right_image);
        feedbackView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_feedback);
        feedbackView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String defaultUrl = "https://help.vendor.example/feedback/feedback.jsp";
                // A Chinese device language selects a variant of the feedback page, and every
                // other language gets the default page.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    defaultUrl = "https://help.vendor.example/feedback/feedback.jsp?lang=cn";
                }
                Intent intent = new Intent();
                intent.putExtra("URL", defaultUrl);
                intent.putExtra("title_center", com.mm.logic.R.string.fun_feedback);
                intent.setClass(HelpListActivity.this, CommonWebViewActivity.class);
                HelpListActivity.this.startActivityForResult(intent, 1);
            }
        });
        ListView list = (ListView) v.findViewById(R.id.list);
        list.setBackgroundResource(com.mm.logic.R.color.color_common_all_page_bg);
        this.helpItems = loadHelpItems();
        HelpItem helpItem = new HelpItem();
        helpItem.id = "8";
        helpItem.titleRes = com.mm.logic.R.string.mian_menu_door;
        helpItem.htmlFile = "help_Door.html";
        HelpItem alarmHelpItem = new HelpItem();
        alarmHelpItem.id = "9";
        alarmHelpItem.titleRes = com.mm.logic.R.string.fun_alarm_box;
        alarmHelpItem.htmlFile = "help_Alarm.html";
        HelpItem FAQHelpItem = new HelpItem();
        FAQHelpItem.id = "10";
        FAQHelpItem.titleRes = com.mm.logic.R.string.faq_text;
        FAQHelpItem.htmlFile = "help_FAQ.html";
        // The fixed entries go after the parsed ones in the order alarm box, door, FAQ, so they
        // always end the list whatever the XML holds.
        this.helpItems.add(alarmHelpItem);
        this.helpItems.add(helpItem);
        this.helpItems.add(FAQHelpItem);
        // Matches are collected first and removed after the loop, because removing during the
        // for-each loop would throw ConcurrentModificationException. HelpItem does not override
        // equals, so removeAll deletes exactly the collected objects.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            List<HelpItem> removeTempHelpItems = new ArrayList();
            for (HelpItem removeHelpItem : this.helpItems) {
                if (removeHelpItem.id.equals("-2") || removeHelpItem.id.equals("-3") || removeHelpItem.id.equals("-4")) {
                    removeTempHelpItems.add(removeHelpItem);
                }
            }
            this.helpItems.removeAll(removeTempHelpItems);
        }
        this.adapter = new MyAdapter(this, R.layout.device_item, this.helpItems);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Positions refer to the list after the removals in onCreate. The file name is
                // overwritten on the stored item, so the change persists for later taps.
                if (!OEMMoudle.instance().isNeedCloudAccount()) {
                    if (pos == 2) {
                        HelpListActivity.this.helpItems.get(pos).htmlFile = "help_Device_us.html";
                    } else if (pos == 9) {
                        HelpListActivity.this.helpItems.get(pos).htmlFile = "help_FAQ_us.html";
                    }
                }
                int titleRes = HelpListActivity.this.helpItems.get(pos).titleRes;
                // Locale language codes are lower case, and a Spanish device resolves to the
                // html-sp folder. Any language not listed falls back to the English folder.
                String language = Locale.getDefault().getLanguage();
                String url = HelpListActivity.this.baseUrlEn;
                LogHelper.i("info", "country=" + language, null);
                if (language.equals("zh")) {
                    url = HelpListActivity.this.baseUrlZh;
                } else if (language.equals("es")) {
                    url = HelpListActivity.this.baseUrlEs;
                } else if (language.equals("pl")) {
                    url = HelpListActivity.this.baseUrlPl;
                } else if (language.equals("vi")) {
                    url = HelpListActivity.this.baseUrlVi;
                } else if (language.equals("hu")) {
                    url = HelpListActivity.this.baseUrlHu;
                } else if (language.equals("ja")) {
                    url = HelpListActivity.this.baseUrlJa;
                }
                HelpListActivity.this.openWebPage(url + HelpListActivity.this.helpItems.get(pos).htmlFile, titleRes, WebViewActivity.class);
            }
        });
    }

    /**
     * Back closes with the reverse slide animation and returns true, so the default back handling
     * does not also run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
        return true;
    }
}
