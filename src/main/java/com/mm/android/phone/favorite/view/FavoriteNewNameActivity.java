/*
 * Collects a name and either creates a new favorite group or hands the name to DialogPresenter,
 * depending on the "type" extra. For type 51 or 52, submitNameForDevice passes the name and the
 * "channel_id" extra to presenter.updateConfig, with update type 0 or 1. It then gives the
 * presenter an Intent carrying "groupName", and the presenter's view callbacks close the screen
 * with a result. For any other type, it creates a group of that device type, fills its channel map
 * from the leaf entries of the "datas" list and finishes with RESULT_OK. The Save button is
 * enabled only while the field is non-empty, and illegal punctuation is stripped as the user
 * types.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.mvp.constract.DialogConstract;
import com.mm.android.base.mvp.presenter.DialogPresenter;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.List;
import java.util.regex.Pattern;

public class FavoriteNewNameActivity<T extends DialogConstract.Presenter> extends BaseMvpActivity implements DialogConstract.View {
    /**
     * Created in initPresenter; it receives the name for types 51 and 52 and calls back into
     * startActivityFromIntent, showEmptyView or dismissDialog.
     */
    protected DialogConstract.Presenter presenter;
    private ClearPasswordEditText nameEdit;
    private RoundTextView confirmButton;
    /**
     * Tree entries selected on the previous screen, read from the "datas" extra; only entries
     * without children become group channels.
     */
    private List<ListElement> selectedElements;
    /**
     * Read from the "type" extra with default 0. Values 51 and 52 send the name to the presenter,
     * and any other value is stored as the new group's device type.
     */
    private int groupType;

    /**
     * Sends the name and channel id (-1 if the extra is missing) to the presenter before hiding
     * the keyboard. It then passes an Intent whose "groupName" extra carries the name.
     */
    private void submitNameForDevice(String deviceName, int updateType) {
        if (TextUtils.isEmpty(deviceName)) {
            this.showToastInfo(R.string.common_name_input, Toast.LENGTH_SHORT);
            return;
        }
        int channelId = getIntent().getIntExtra("channel_id", -1);
        this.presenter.updateConfig(deviceName, channelId, updateType);
        hideSoftKeyBoard();
        Intent data = new Intent();
        data.putExtra("groupName", deviceName);
        this.presenter.handleIntent(data);
    }

    private String filterIllegalChars(String str) {
        Pattern pa = Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        return pa.matcher(str).replaceAll("");
    }

    @Override
    public void startActivityFromIntent(Intent intent) {
        // A null intent is ignored and the screen stays open; otherwise the intent becomes the
        // RESULT_OK data.
        if (intent != null) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showEmptyView() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void initData() {
        this.selectedElements = (List) getIntent().getSerializableExtra("datas");
        this.groupType = getIntent().getIntExtra("type", 0);
        getIntent().getIntExtra("deviceType", 0);
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.fav_name);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImageView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        // Closing here sets no result, so the caller gets Android's default RESULT_CANCELED.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteNewNameActivity.this.finish();
            }
        });
        TextView titleCenter = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
        titleCenter.setText(getResources().getString(R.string.fav_name));
        confirmButton = (RoundTextView) findViewById(com.mm.android.AMCREST2.R.id.title_right_text_round);
        confirmButton.setVisibility(View.VISIBLE);
        // Starts disabled; the text watcher enables it as soon as the field holds at least one
        // character.
        confirmButton.setEnabled(false);
        ImageView rightImageView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image);
        rightImageView.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNameStr = FavoriteNewNameActivity.this.nameEdit.getText().toString();
                int length = newNameStr.length();
                // Empty input falls through to the "enter a name" toast at the end, and a name
                // that volidateGroupName rejects falls through to the "name exists" toast.
                if (length > 0) {
                    if (GroupManager.instance().volidateGroupName(newNameStr)) {
                        Group groupModel;
                        if (FavoriteNewNameActivity.this.groupType == 51) {
                            FavoriteNewNameActivity.this.submitNameForDevice(newNameStr, 0);
                            return;
                        } else if (FavoriteNewNameActivity.this.groupType == 52) {
                            FavoriteNewNameActivity.this.submitNameForDevice(newNameStr, 1);
                            return;
                        } else {
                            groupModel = new Group();
                            groupModel.setGroupName(newNameStr);
                            groupModel.setDevType(FavoriteNewNameActivity.this.groupType);
                            // The group is inserted first to get its id, then read back by that id
                            // for the current account so the channels are added to the stored
                            // group.
                            int newGroupId = GroupManager.instance().addGroupBackId(groupModel);
                            groupModel = GroupManager.instance().getGroupById(newGroupId, FavoriteNewNameActivity.this, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                            for (int i = 0; i < FavoriteNewNameActivity.this.selectedElements.size(); i++) {
                                ListElement element = FavoriteNewNameActivity.this.selectedElements.get(i);
                                // Parent nodes are skipped. Each leaf is stored under its id as
                                // "name-parentName"; for example, leaf "Cam1" under parent "NVR"
                                // is stored as "Cam1-NVR".
                                if (!element.isMhasChild()) {
                                    groupModel.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
                                }
                            }
                            GroupManager.instance().updateGroup(groupModel);
                            FavoriteNewNameActivity.this.setResult(RESULT_OK);
                            FavoriteNewNameActivity.this.finish();
                            return;
                        }
                    }
                    FavoriteNewNameActivity.this.showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
                    return;
                }
                FavoriteNewNameActivity.this.showToastInfo(R.string.common_name_input, Toast.LENGTH_SHORT);
            }
        });
        this.nameEdit = (ClearPasswordEditText) findViewById(R.id.name_text);
        this.nameEdit.setNeedEye(false);
        this.showSoftInputFromWindow(this.nameEdit);
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newStr = FavoriteNewNameActivity.this.nameEdit.getText().toString();
                if (newStr.length() > 0) {
                    FavoriteNewNameActivity.this.confirmButton.setEnabled(true);
                } else {
                    FavoriteNewNameActivity.this.confirmButton.setEnabled(false);
                }
                // As in the edit screen, setText re-enters this watcher once with clean text, so
                // stripping stops after one pass. The enable check above runs on the unfiltered
                // text.
                String cutStr = FavoriteNewNameActivity.this.filterIllegalChars(newStr);
                if (!newStr.equals(cutStr)) {
                    FavoriteNewNameActivity.this.nameEdit.setText(cutStr);
                    Toast.makeText(FavoriteNewNameActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                FavoriteNewNameActivity.this.nameEdit.setSelection(FavoriteNewNameActivity.this.nameEdit.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Prefilling happens after the watcher is attached, so a passed-in name also enables the
        // confirm button.
        String groupName = getIntent().getStringExtra("name");
        if (groupName != null) {
            this.nameEdit.setText(groupName);
            this.nameEdit.setSelection(groupName.length());
        }
    }

    @Override
    public void dismissDialog() {
        setResult(RESULT_OK);
        finish();
    }
}
