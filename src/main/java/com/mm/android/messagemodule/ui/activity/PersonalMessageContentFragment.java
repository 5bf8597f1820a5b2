/*
 * Displays one user push message passed in the fragment arguments. onCreate reads the
 * UniUserPushMessageInfo stored under messageInfoKey, onCreateView inflates the layout, finds the
 * text views and hides the buy-strategy section, and onViewCreated fills title, formatted time and
 * content. Without arguments messageInfo stays null, so the section stays visible and no text is
 * set. onClick routes a tap on the buy-strategy text through ARouter, using a path and Bundle
 * stored as tags on that view.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class PersonalMessageContentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Callers put the Serializable message under this key in the arguments bundle.
     */
    public static String messageInfoKey = "userPushMessageInfo";

    private UniUserPushMessageInfo messageInfo;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    /**
     * View tag keys: onClick reads the route path and its Bundle from these two tag slots.
     */
    private final int routePathId = R.id.message_module_hyperlink_route_path;
    private final int routeParamsId = R.id.message_module_hyperlink_route_params;

    private void parseArguments() {
        if (getArguments() == null) {
            return;
        }
        // A value of another type under the key makes this cast throw ClassCastException.
        messageInfo = (UniUserPushMessageInfo)getArguments().getSerializable(messageInfoKey);
    }

    private void initTextViews(View view) {
        titleView = (TextView)view.findViewById(R.id.tv_content_title);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);

    }

    private void hideBuyStrategy(View view) {
        if (messageInfo == null) {
            return;
        }
        messageInfo.getType();
        View buy_strategy_lv = view.findViewById(R.id.buy_strategy_lv);
        TextView buy_strategy_tv = (TextView) view.findViewById(R.id.buy_strategy_tv);
        // The section is hidden whenever a message is present, whatever its type.
        buy_strategy_lv.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        initTextViews(view);
        hideBuyStrategy(view);
    }

    private void bindData() {
        if (messageInfo == null) {
            return;
        }

        titleView.setText(messageInfo.getTitle());
        // Time is shown as year/month/day then 24-hour hours:minutes:seconds.
        timeView.setText(TimeUtils.long2String(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(messageInfo.getContent());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here means messageInfo is ready before onCreateView decides whether to hide the
        // section.
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Text is bound only after onCreateView has found the text views.
        bindData();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.buy_strategy_tv){
            String path = (String)v.getTag(routePathId);
            Bundle bundle = (Bundle)v.getTag(routeParamsId);
            // A missing path or missing Bundle tag makes the tap do nothing.
            if(TextUtils.isEmpty(path)||bundle == null){
                return;
            }
            Postcard postcard = ARouter.getInstance().build(path);
            postcard.with(bundle);
            postcard.navigation();
        }
    }
}
