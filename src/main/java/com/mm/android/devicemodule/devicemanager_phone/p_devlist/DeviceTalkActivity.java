/*
 * Shows a bottom sheet listing the devices a talk session can switch to, and returns the picked
 * device id as "talkId". initData first builds talkItems from cloud devices (only when a cloud
 * token exists) and then from local devices; initViews then binds them to the list, toggles the
 * empty view and installs the click handler. Each row stores its id as the hint of its description
 * text, and the click handler parses it back. The row matching the incoming talkId is marked with
 * an icon and cannot be picked again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/DMSSDeviceModule/provider/DeviceTalkActivity")
public class DeviceTalkActivity extends BaseMvpActivity {

    /**
     * Id of the device currently in use, taken from the launching intent; it is -1 when absent, so
     * no row is marked.
     */
    private int talkId;
    /**
     * Each map holds "id" (Integer), "name" and "shared" (Boolean), and the adapter needs all
     * three keys.
     */
    private List<Map<String, Object>> talkItems;
    private View noContentView;
    private myAdapter adapter;

    private void initTalkData() {
        talkId = getIntent().getIntExtra("talkId", -1);
        talkItems = new ArrayList<>();

        // Cloud devices are listed only when a cloud token is present, and they come before local
        // devices.
        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getCloudToken())) {
            List<DeviceEntity> list = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getUserProvider().getUsername(3)).getDeviceList();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                // Cloud ids are offset by 1000000 so they can be told apart from local ids; cloud
                // id 5 becomes 1000005, and the adapter treats any id at or above 1000000 as a
                // cloud device.
                item.put("id", list.get(i).getId() + 1000000);
                item.put("name", list.get(i).getDeviceName());
                item.put("shared", list.get(i).getIsShared() == 1);
                talkItems.add(item);
            }
        }

        List<Device> deviceInfos = DeviceManager.instance().getAllDevice(0);
        for (Device deviceInfo : deviceInfos) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", deviceInfo.getId());
            item.put("name", deviceInfo.getDeviceName());
            // Local devices are never marked shared.
            item.put("shared", false);
            talkItems.add(item);
        }
    }


    private void initViews() {

        noContentView = findViewById(R.id.no_content);

        ImageView back = findViewById(R.id.title_left_image);
        back.setVisibility(View.INVISIBLE);

        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.preview_talk);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.devicemanager_refresh_layout);
        // The empty view replaces the refresh layout when there is nothing to pick.
        if (talkItems != null && talkItems.size() > 0) {
            noContentView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        adapter = new myAdapter(this, R.layout.device_module_device_talk_item, talkItems);
        PullToRefreshListView lv = findViewById(R.id.device_listview);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is read back from the description text's hint, where getView stored
                // it. An id of -9 is ignored, and picking the current talk target shows a toast
                // instead of returning a result.
                Intent intent = new Intent();
                int idInt = Integer.parseInt(((TextView) view.findViewById(R.id.device_talk_desc)).getHint()
                        .toString());
                if (idInt == -9) {
                    return;
                }
                if (idInt == talkId) {
                    DeviceTalkActivity.this.showToastInfo(R.string.preview_talk_already_opend, Toast.LENGTH_SHORT);
                    return;
                }
                intent.putExtra("talkId", idInt);
                DeviceTalkActivity.this.setResult(RESULT_OK, intent);
                DeviceTalkActivity.this.finish();
            }
        });
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) findViewById(R.id.devicemanager_refresh_layout);
        refresh.setEnabled(false); // 关闭自带的下拉刷新功能
    }

    @Override
    public void finish() {
        // Every exit, including one that returns a result, slides the sheet out toward the bottom.
        super.finish();
        this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_talk_list);
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(this.getDrawable(R.drawable.shape_corner_up_white_15dp));
        getWindow().setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = (int) (UIUtils.getWindowHeight(this) * 0.7);
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void initData() {
        // The items must be built before initViews, which sets the empty view and the adapter from
        // them.
        initTalkData();
        initViews();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Renders talkItems rows, keeping a view holder in each recycled row's tag.
     */
    private class myAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int flag;

        public myAdapter(Context context, int resId, List objects) {
            super(context, resId, objects);
            inflater = LayoutInflater.from(context);
            flag = resId;
        }

        @Override
        public int getCount() {
            // The count comes straight from talkItems, the same list that was passed to the
            // superclass.
            return talkItems.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(flag, null);
                holder.descText = (TextView) convertView.findViewById(R.id.device_talk_desc);
                holder.descExText = (TextView) convertView.findViewById(R.id.device_talk_desc_ex);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.device_talk_icon);
                holder.cloudIcon = (ImageView) convertView.findViewById(R.id.device_cloud_icon);
                holder.rootView = convertView.findViewById(R.id.device_talk_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The id is kept as a string so it can go into the hint. Rows with -9 get no icon, a
            // transparent background and 14-size text; every other row's id is parsed as an
            // integer.
            String id = talkItems.get(position).get("id").toString();
            String name = String.valueOf(talkItems.get(position).get("name"));
            final boolean shared = (Boolean) talkItems.get(position).get("shared");

            if (id.equals("-9")) {
                holder.iconImage.setVisibility(View.GONE);
                holder.cloudIcon.setVisibility(View.INVISIBLE);
                holder.descText.setTextSize(14);
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Cloud rows show a second line. Devices shared by others get the shared text; the
                // user's own devices get the account's cloud email, passed through
                // StringHelper.getSecretEmail and formatted into the prefix string. The cloud icon
                // stays hidden in every branch.
                if (Integer.parseInt(id) >= 1000000) {
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                    holder.descExText.setVisibility(View.VISIBLE);
                    String desc = getResources().getString(R.string.device_moudle_clouddev_othershare);

                    if (!shared) {
                        desc = StringHelper.getSecretEmail(ProviderManager.getAccountProvider().getCloudEmail());
                        String pre = getResources().getString(R.string.device_moudle_clouddev_prefiex);
                        desc = String.format(pre, desc);
                    }

                    holder.descExText.setText(desc);
                } else {
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                    holder.descExText.setVisibility(View.GONE);
                }
                // Shows the icon only on the row whose id equals the current talkId.
                if (talkId == Integer.parseInt(id)) {
                    holder.iconImage.setVisibility(View.VISIBLE);
                } else {
                    holder.iconImage.setVisibility(View.INVISIBLE);
                }
            }
            holder.descText.setText(name);
            holder.descText.setHint(id);
            return convertView;
        }

        class ViewHolder {
            TextView descText;
            TextView descExText;
            ImageView iconImage;
            ImageView cloudIcon;
            View rootView;
        }
    }


}
