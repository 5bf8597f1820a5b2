/*
 * Fragment that reads a serialized UniAlarmMessageInfo from its arguments under "MESSAGE_INFO" in
 * onCreate. It then inflates the AD2 content layout and looks up its content text view in
 * onCreateView, and checks the message in onViewCreated. Android's call order (onCreate, then
 * onCreateView, then onViewCreated) means messageInfo is already read before any view step runs.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public class AD2MessageContentFragment extends BaseFragment {
    private UniAlarmMessageInfo messageInfo;
    private void bindContent(View v) {
        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);

    }
    private void initViews(View v) {
        bindContent(v);
    }
    private void verifyMessageInfo() {
        if (messageInfo == null) return;

    }
    private void initData() {
        // Without arguments, messageInfo stays null, and verifyMessageInfo returns early.
        if (getArguments() == null) return;
        messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_module_fragment_ad2_message_content, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyMessageInfo();
    }
}
