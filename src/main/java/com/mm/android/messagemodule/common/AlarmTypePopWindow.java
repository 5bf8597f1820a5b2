/*
 * Shows the names of a list of AlarmTypeItem objects in a focusable popup and reports the tapped
 * item to a listener. The constructor builds the content view first and then sizes and configures
 * the window. The adapter and the click handler both read the same items list, so a tapped row's
 * position indexes straight into it. The listener is optional and can be set at any time after
 * construction, because every call to it is checked for null first.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.util.ArrayList;

public class AlarmTypePopWindow extends PopupWindow {

    private Context context;
    /**
     * Shared by the adapter and the click handler. It must not be null once the list is shown,
     * since getCount reads its size.
     */
    private ArrayList<AlarmTypeItem> items = null;
    private AlarmTypeListPopListener listener = null;
    private ListView listView = null;

    public interface AlarmTypeListPopListener {

        public void onItemSelected(AlarmTypeItem item);

        public void onDismiss();

    }

    public AlarmTypePopWindow(Context context, ArrayList<AlarmTypeItem> items, int w, int h) {
        super();
        this.context = context;
        this.items = items;
        initView();
        setWidth(w);
        setHeight(h);
        // An empty drawable is set as the background because on many Android versions a
        // PopupWindow only dismisses on outside touches when it has a background.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // Applies the size, touch and focus settings made just above to the window.
        update();
        // Forwards every dismissal, including a back press or an outside touch, to the listener
        // when one is set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void dismissWithListener() {
        if (this.isShowing()) {
            this.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.message_module_push_alarmtype_spinner, null);

        listView = (ListView) contentView.findViewById(R.id.alarmtype_listview);
        AlarmTypeAdapter adapter = new AlarmTypeAdapter(context);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the selection is delivered, so the window is already
                // dismissed when onItemSelected runs.
                dismissWithListener();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        setContentView(contentView);
    }

    public void setListener(AlarmTypeListPopListener listener) {
        this.listener = listener;
    }

    class AlarmTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public AlarmTypeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its cached ViewHolder when one is given, so inflation,
         * findViewById and the background colour run only for new rows. The text is set on every
         * call, because a recycled row still shows its old label.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_module_common_list_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.common_text);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String s = items.get(position).getTypeName();
            holder.label.setText(s);

            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }

}
