/*
 * A dialog fragment that reuses the system push dialog layout. It parses the "jsonMsg" argument as
 * JSON and takes the title and body from its "alert" object. The time row stays hidden because the
 * payload gives no time. Tapping OK dismisses the dialog and, if the fragment is still attached,
 * opens PersonMessageActivity.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.PersonMessageActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notice of a personal message (a device transfer) that came while the app was in front: its
 * text (alert.body of "jsonMsg"), with a button that opens the personal messages.
 */
public class TransferInnerNotifyFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_system_push_dialog, container, false);
        // Both texts start empty, so the dialog shows blanks when the argument is missing, is not
        // JSON or has no alert; optString also yields "" for an absent key.
        String text = "";
        String title = "";
        if (getArguments() != null && getArguments().getString("jsonMsg") != null) {
            try {
                JSONObject json = new JSONObject(getArguments().getString("jsonMsg"));
                JSONObject alert = json.optJSONObject("alert");
                text = alert != null ? alert.optString("body") : "";
                title = alert != null ? alert.optString("title") : "";
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the dialog still shows, with empty texts.
                e.printStackTrace();
            }
        }
        ((TextView) view.findViewById(R.id.msg_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        view.findViewById(R.id.msg_time).setVisibility(View.GONE);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss does not throw when the host's state is already saved, so the
        // tap is never lost.
        dismissAllowingStateLoss();
        // getActivity is null once the fragment is detached, and then nothing is started.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), PersonMessageActivity.class));
        }
    }
}
