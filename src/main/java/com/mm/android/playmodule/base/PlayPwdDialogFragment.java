/*
 * Builds the password prompt in code, without a layout file: a white vertical column with a tip, a
 * masked text field and a confirm button. The click listener reads the field and the fragment's
 * arguments only when the button is pressed, posts one event through PlayHelper and closes the
 * dialog; nothing is returned to the caller.
 */
package com.mm.android.playmodule.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;

/**
 * Asks for the password of an encrypted stream (the cloud password when "isInputCloudPwd", the
 * device password otherwise) for the window "integer_param"; confirming hands it to the play page
 * (CLOUD_PWD_INPUT / DEV_PWD_INPUT with "integer_param" and "Pwd"), which plays the window with it.
 */
public class PlayPwdDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments an empty bundle is used instead, so getInt gives 0 and getBoolean
        // gives false, and the entry goes to window 0 as a device password.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // These padding values are raw pixels, not density-independent units.
        layout.setPadding(48, 32, 48, 32);
        TextView title = new TextView(getContext());
        title.setText(R.string.play_password_tip);
        layout.addView(title);
        final EditText passwordView = new EditText(getContext());
        passwordView.setId(R.id.play_pwd_input);
        // The password variation needs the text class alongside it to mask the typed characters.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordView);
        Button confirm = new Button(getContext());
        confirm.setId(R.id.play_pwd_confirm);
        confirm.setText(R.string.common_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordView.getText().toString();
                // An empty field does nothing: no event is posted and the dialog stays open.
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", args.getInt("integer_param"));
                bundle.putString("Pwd", password);
                // The arguments' flag picks the code: true gives CLOUD_PWD_INPUT, and false or a
                // missing flag gives DEV_PWD_INPUT.
                PlayHelper.postEvent(args.getBoolean("isInputCloudPwd") ? PlayEvent.CLOUD_PWD_INPUT : PlayEvent.DEV_PWD_INPUT, bundle);
                dismiss();
            }
        });
        layout.addView(confirm);
        return layout;
    }
}
