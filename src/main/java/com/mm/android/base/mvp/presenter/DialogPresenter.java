package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.base.mvp.constract.DialogConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The small naming dialogs of the favourites: a new favourite group made from the playing channel
 * (FavoriteNewNameActivity types 51/52, AddGroupLandDialogFragment over the landscape player). The group is
 * stored with its name, its kind (0 cameras, 1 door devices) and the channel ("channel - device", as the
 * favourite tree names its channels); the screen's result then goes back through handleIntent. The other
 * members keep the dialog's small values (a key's two numbers in the "dialog_config" preferences), and
 * check names and passwords as the dialogs ask.
 */
public class DialogPresenter<T extends DialogConstract.View> extends BasePresenter<T> implements DialogConstract.Presenter {
    private static final String PREFS = "dialog_config";

    private String itemName;
    private String itemPassword;

    public DialogPresenter(T view) {
        super(view);
    }

    private Context context() {
        Object view = mView.get();
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) view).getContext();
        }
        return ProviderManager.getAppProvider().getAppContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void saveConfig(String args, int firstValue, int secondValue) {
        prefs().edit().putString(args, firstValue + "," + secondValue).apply();
    }

    @Override
    public String getConfigValue(String args) {
        return prefs().getString(args, "");
    }

    @Override
    public boolean isValueEmpty(String configPath) {
        return TextUtils.isEmpty(getConfigValue(configPath));
    }

    /** True when the account's permission set (the second argument, digits) holds the permission number. */
    @Override
    public boolean checkPermission(int fPermission, String sPermission) {
        return sPermission != null && sPermission.contains(String.valueOf(fPermission));
    }

    /**
     * A new favourite group named args with the channel firstValue (-1: none), of kind secondValue
     * (0 cameras, 1 door devices). A name already taken is not stored again.
     */
    @Override
    public void updateConfig(String args, int firstValue, int secondValue) {
        if (!isNameValid(args)) {
            return;
        }
        Group group = new Group();
        group.setGroupName(args);
        group.setDevType(secondValue);
        int groupId = GroupManager.instance().addGroupBackId(group);
        String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        Group stored = GroupManager.instance().getGroupById(groupId, context(), account);
        if (stored == null) {
            stored = group;
        }
        if (firstValue >= 0) {
            stored.getChannelMap().put(firstValue, channelName(firstValue));
        }
        GroupManager.instance().updateGroup(stored);
    }

    private static String channelName(int channelId) {
        Channel channel = ChannelManager.instance().getChannelByID(channelId);
        if (channel == null) {
            return String.valueOf(channelId);
        }
        Device device = DeviceManager.instance().getDeviceByID(channel.getdId());
        return channel.getName() + "-" + (device == null ? "" : device.getDeviceName());
    }

    /** A non-empty name no favourite group has yet. */
    @Override
    public boolean isNameValid(String name) {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())
                && GroupManager.instance().volidateGroupName(name);
    }

    /** The dialog's answer goes back to the screen, which hands it to its caller. */
    @Override
    public void handleIntent(Intent intent) {
        T view = mView.get();
        if (view != null) {
            view.startActivityFromIntent(intent);
        }
    }

    @Override
    public boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.trim().length() == password.length();
    }

    @Override
    public void setItem(String name, String pass) {
        itemName = name;
        itemPassword = pass;
    }

    /** Confirm: a named item with a valid password is handed back; else the dialog shows it has nothing. */
    @Override
    public void onConfirm() {
        T view = mView.get();
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(itemName) || !isPasswordValid(itemPassword)) {
            view.showEmptyView();
            return;
        }
        Intent data = new Intent();
        data.putExtra("name", itemName);
        data.putExtra("password", itemPassword);
        view.startActivityFromIntent(data);
    }

    @Override
    public void onCancel() {
        T view = mView.get();
        if (view != null) {
            view.dismissDialog();
        }
    }
}
