/*
 * Hosts the push message center. Two tabs swap a child fragment in push_content: the local tab
 * shows PushFragment, and the cloud tab shows MessageLoginFragment when there is no user token, or
 * else one reused MessageCenterFragment. A popup menu picks a filter type from 0 to 3, stores it
 * through the app provider and applies it to the selected tab. The title delete and subscribe
 * buttons also act on the selected tab. Auth, login and logout events switch the view back to the
 * local tab.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseMvpFragment implements View.OnClickListener {
    private View cloudModeLayout;
    private View localModeLayout;

    private View cloudTab;
    private View localTab;
    private View titleDelete;

    private PushFragment pushFragment;

    /**
     * Created lazily on the first logged-in visit to the cloud tab and then reused; filter taps on
     * the cloud tab skip it while it is null.
     */
    private MessageCenterFragment messageCenterFragment;
    private PopupWindow filterPopup;
    private View boxMessageLayout;
    private View vtoMessageView;

    /**
     * Left empty; views are built by initViews, which onCreateView calls.
     */
    @Override
    protected void initView(View view) {

    }

    private void initViews(View view) {
        cloudModeLayout = view.findViewById(R.id.cloud_mode);
        localModeLayout = view.findViewById(R.id.local_mode);

        // A true usca argument shows the local-mode layout and hides the cloud-mode one; otherwise
        // the layout's own visibility stands.
        if (getArguments() != null) {
            boolean isUsca = getArguments().getBoolean("usca", false);
            if (isUsca) {
                localModeLayout.setVisibility(View.VISIBLE);
                cloudModeLayout.setVisibility(View.GONE);
            }
        }

        cloudTab = view.findViewById(R.id.cloud);
        localTab = view.findViewById(R.id.local);
        // Local starts selected, which matches PushFragment being the first content placed below.
        localTab.setSelected(true);

        titleDelete = view.findViewById(R.id.title_delete);

        cloudTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        titleDelete.setOnClickListener(this);
        view.findViewById(R.id.title_filter).setOnClickListener(this);
        view.findViewById(R.id.title_subscribe).setOnClickListener(this);

        pushFragment = new PushFragment();
        // The fragment's own arguments bundle is changed and handed to PushFragment, so
        // PushFragment also sees usca and repush; with no arguments, a new bundle holding only
        // hidden_title is used.
        if (getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        initFilterPopup();

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.push_content, pushFragment);
        // commitAllowingStateLoss does not throw if the host state is already saved; the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();

        // "repush" is removed from the arguments once handled, so this runs only once.
        boolean repush = getArguments() != null && getArguments().getBoolean("repush");
        if (repush) {
            getArguments().remove("repush");
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
        }

    }

    private void initFilterPopup() {
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(contentView);
        // The transparent background lets the outside-touch setting below close the popup on a tap
        // outside it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);

        contentView.findViewById(R.id.push_all_message).setOnClickListener(this);
        contentView.findViewById(R.id.push_camera_message).setOnClickListener(this);
        // The camera filter row is removed when the main provider reports camera messages as
        // hidden.
        if (ProviderManager.getMainProvider().isCameraMessageHidden()) {
            contentView.findViewById(R.id.push_camera_message).setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.push_vto_message).setOnClickListener(this);
        contentView.findViewById(R.id.push_box_message).setOnClickListener(this);
        contentView.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);

        // Kept so that title_filter can hide the box row and restyle the VTO item for each tab.
        boxMessageLayout = contentView.findViewById(R.id.push_box_message_layout);
        vtoMessageView = contentView.findViewById(R.id.push_vto_message);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_push_center_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.local) {
            // Tapping the tab already selected does nothing; this guard also makes onMessageEvent
            // a no-op while the local tab is shown.
            if (localTab.isSelected()) {
                return;
            }
            localTab.setSelected(true);
            cloudTab.setSelected(false);
            titleDelete.setVisibility(View.VISIBLE);

            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            // The same PushFragment instance is put back with a new bundle holding only
            // hidden_title, so the first usca and repush arguments no longer reach it.
            pushFragment.setArguments(bundle);
            transaction.replace(R.id.push_content, pushFragment);
            transaction.commitAllowingStateLoss();

        } else if (i == R.id.cloud) {
            if (cloudTab.isSelected()) {
                return;
            }
            localTab.setSelected(false);
            cloudTab.setSelected(true);
            // Delete is hidden on the cloud tab, so title_delete reaches PushFragment only from
            // the local tab.
            titleDelete.setVisibility(View.INVISIBLE);

            // With no user token, the cloud tab shows MessageLoginFragment with from=5 instead of
            // the message list.
            if (TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
                Fragment fragment = new MessageLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("from", 5);
                fragment.setArguments(bundle);
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.push_content, fragment);
                transaction.commitAllowingStateLoss();
            } else {
                // The kept fragment holds its sourceType across tab switches; it gets the app
                // provider's message source and a delayed refresh before it is shown again.
                if (messageCenterFragment == null) {
                    messageCenterFragment = new MessageCenterFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("from", ProviderManager.getAppProvider().getMessageFrom());
                messageCenterFragment.setArguments(bundle);
                messageCenterFragment.refreshWithDelay();
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.push_content, messageCenterFragment);
                transaction.commitAllowingStateLoss();
            }

        } else if (i == R.id.title_delete) {
            if (pushFragment != null) {
                pushFragment.onDeleteClick();
            }

        } else if (i == R.id.title_filter) {
            // Local shows every filter row, with VTO styled as a middle item; cloud hides the box
            // row and styles VTO as the last item; a logged-out cloud tab opens no popup.
            if (localTab.isSelected()) {
                boxMessageLayout.setVisibility(View.VISIBLE);
                vtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                filterPopup.showAsDropDown(view);

            } else if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
                boxMessageLayout.setVisibility(View.GONE);
                vtoMessageView.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                filterPopup.showAsDropDown(view);
            }

        } else if (i == R.id.device_manager_add_device_type_layout) {
            // This item only closes the popup.
            filterPopup.dismiss();

        } else if (i == R.id.push_all_message) {
            if (localTab.isSelected()) {
                ProviderManager.getAppProvider().setLocalFilterType(0);
                pushFragment.setFilterType(0);
            } else {
                ProviderManager.getAppProvider().setCloudFilterType(0);
                if (messageCenterFragment != null && messageCenterFragment.sourceType != 0) {
                    messageCenterFragment.sourceType = 0;
                    messageCenterFragment.disableUnreadNotify();
                    messageCenterFragment.clearChannelData();
                    messageCenterFragment.refreshWithDelay();
                }
            }
            filterPopup.dismiss();

        } else if (i == R.id.push_camera_message) {
            if (localTab.isSelected()) {
                ProviderManager.getAppProvider().setLocalFilterType(1);
                pushFragment.setFilterType(1);
            } else {
                ProviderManager.getAppProvider().setCloudFilterType(1);
                if (messageCenterFragment != null && messageCenterFragment.sourceType != 1) {
                    messageCenterFragment.sourceType = 1;
                    messageCenterFragment.disableUnreadNotify();
                    messageCenterFragment.clearChannelData();
                    messageCenterFragment.refreshWithDelay();
                }
            }
            filterPopup.dismiss();

        } else if (i == R.id.push_vto_message) {
            if (localTab.isSelected()) {
                ProviderManager.getAppProvider().setLocalFilterType(2);
                pushFragment.setFilterType(2);
            } else {
                ProviderManager.getAppProvider().setCloudFilterType(2);
                if (messageCenterFragment != null && messageCenterFragment.sourceType != 2) {
                    messageCenterFragment.sourceType = 2;
                    messageCenterFragment.disableUnreadNotify();
                    messageCenterFragment.clearChannelData();
                    messageCenterFragment.refreshWithDelay();
                }
            }
            filterPopup.dismiss();

        } else if (i == R.id.push_box_message) {
            if (localTab.isSelected()) {
                ProviderManager.getAppProvider().setLocalFilterType(3);
                pushFragment.setFilterType(3);
            } else {
                ProviderManager.getAppProvider().setCloudFilterType(3);
                if (messageCenterFragment != null && messageCenterFragment.sourceType != 3) {
                    messageCenterFragment.sourceType = 3;
                    messageCenterFragment.disableUnreadNotify();
                    messageCenterFragment.clearChannelData();
                    messageCenterFragment.refreshWithDelay();
                }
            }
            filterPopup.dismiss();

        } else if (i == R.id.title_subscribe) {
            // Local opens DevicePushActivity with no extras; cloud adds type=1 and needs a user
            // token, and without one nothing happens.
            if (localTab.isSelected()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof AuthErrorEvent
                || event instanceof LoginSuccessEvent
                || event instanceof LogoutSuccessEvent) {
            onClick(localTab);
        }
    }
}
