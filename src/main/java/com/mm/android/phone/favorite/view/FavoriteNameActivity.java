/*
 * Edits the name of a favorite group whose id arrives in the "id" extra, prefilling the field from
 * the optional "name" extra. Save validates the new name through GroupManager, writes it and
 * returns RESULT_OK. Cancel, either the left title text or Back, returns RESULT_CANCELED. If
 * cancel happens when no name was passed in, the group with that id is also deleted, which is how
 * FavoriteTreeActivity's add flow discards a group that never got a name. A text watcher strips
 * listed punctuation from the input as it is typed.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.AMCREST2.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNameActivity extends BaseActivity {
    private ClearPasswordEditText nameEdit;
    private String originalName;
    private int groupId;

    /**
     * A group that arrived without a "name" extra is treated as unnamed and deleted on cancel.
     * Groups opened with a name are left untouched, and so is the -1 default used when no id was
     * passed.
     */
    private void cancelEdit() {
        setResult(RESULT_CANCELED);
        finish();
        String name = getIntent().getStringExtra("name");
        if (groupId != -1 && name == null) {
            GroupManager.instance().delGroupById(groupId);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // -1 marks "no id passed"; cancelEdit checks for it before deleting anything.
        groupId = intent.getIntExtra("id", -1);
        originalName = intent.getStringExtra("name");
        intent.getIntExtra("deviceType", 0);
        if (originalName != null) {
            nameEdit.setText(originalName);
            nameEdit.setSelection(originalName.length());
        }
    }

    private void initView() {
        ((ImageView) findViewById(R.id.title_left_image)).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.title_left_text);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteNameActivity.this.cancelEdit();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(getResources().getString(com.mm.logic.R.string.fav_name));
        textView = (TextView) findViewById(R.id.title_right_text);
        textView.setText(getString(com.mm.logic.R.string.common_save));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNameStr = nameEdit.getText().toString();
                // Blank input only shows a toast and keeps the screen open.
                if (newNameStr == null || newNameStr.length() <= 0) {
                    FavoriteNameActivity.this.showToast(com.mm.logic.R.string.common_name_input, 0);
                    return;
                }
                // An unchanged name skips validation and the update and just finishes. No result
                // is set, so the caller gets Android's default RESULT_CANCELED.
                if (!newNameStr.equals(originalName)) {
                    // When volidateGroupName rejects the name, the screen shows a "name exists"
                    // toast and stays open, so nothing is written.
                    if (GroupManager.instance().volidateGroupName(newNameStr)) {
                        Group groupModel = new Group();
                        groupModel.setGroupId(groupId);
                        groupModel.setGroupName(newNameStr);
                        GroupManager.instance().updateGroupName(groupModel);
                        setResult(RESULT_OK);
                    } else {
                        FavoriteNameActivity.this.showToast(com.mm.logic.R.string.common_name_exist, 0);
                        return;
                    }
                }
                FavoriteNameActivity.this.finish();
            }
        });

        nameEdit = (ClearPasswordEditText)findViewById(com.mm.logic.R.id.name_text);
        nameEdit.setNeedEye(false);
        this.showSoftInputFromWindow(this.nameEdit);

        this.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the filtered text fires this watcher again. The second pass finds
                // nothing to strip, which ends the loop. For example, typing "ab#" is replaced by
                // "ab" and a toast is shown.
                String newStr = nameEdit.getText().toString();
                String cutStr = filterIllegalChars(newStr);
                if (!newStr.equals(cutStr)){
                    nameEdit.setText(cutStr);
                    Toast.makeText(FavoriteNameActivity.this, com.mm.logic.R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // Keeps the cursor at the end, since setText would otherwise move it.
                nameEdit.setSelection(nameEdit.length());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Deletes every character in the bracketed class, which mixes ASCII and full-width
     * punctuation, and leaves letters, digits and spaces alone. For example, "Room 1!" becomes
     * "Room 1".
     */
    private String filterIllegalChars(String src)
    {
        Pattern pa = Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]") ;
        Matcher matcher = pa.matcher(src);

        return matcher.replaceAll("");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_name);
        // initView must run before initData, because initData writes into nameEdit, which initView
        // looks up.
        this.initView();
        this.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returns without calling super; cancelEdit has already set the result and
                // finished the activity.
                this.cancelEdit();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
