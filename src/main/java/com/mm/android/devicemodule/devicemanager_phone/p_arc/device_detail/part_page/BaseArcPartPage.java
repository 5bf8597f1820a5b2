/*
 * Builds one page of an ARC part detail screen and routes the user's taps on it. initialize must
 * run first: it inflates the subclass layout, stores the context and presenter, and hands over to
 * the subclass's initViews. That hook typically looks up views through the weak by-id cache and
 * registers them with setClickListener. Taps then land in onClick, which either opens a settings
 * activity with the presenter's Bundle, flips a switch through a presenter setter, or asks for
 * confirmation before deleting the part. release drops the root, context, presenter and cached
 * views, so the page is unusable until initialize runs again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.AllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcControlAuthorityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcDelayedTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmDurationActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartCommonListItemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartInputTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSingleIntensityCheckActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartVoiceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcWirelessTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.EnableAllocationActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the layout, view setup and how part info and device capabilities are shown. P
 * ties the page to a specific ArcPartEditPresenter subtype, so getPresenter returns that subtype
 * without casts.
 */
public abstract class BaseArcPartPage<P extends ArcPartEditPresenter> extends ArcPartPageAdapter implements View.OnClickListener {
    /**
     * Inflated without a parent in initialize; null before the first initialize and after release.
     */
    private View rootView;
    /**
     * Must be a BaseMvpActivity, because every navigation branch in onClick casts it to one to set
     * the slide transition; any other Context makes that cast throw ClassCastException.
     */
    private Context context;
    /**
     * Created once on the first initialize and only cleared afterwards, never replaced. Entries
     * are weak, so the cache alone does not keep a view alive.
     */
    private SparseArray<WeakReference<View>> viewCache;
    private P presenter;

    /**
     * Called inside initialize before presenter and context are assigned, so an implementation
     * must not depend on getPresenter.
     */
    public abstract int getLayoutId();

    /**
     * Called last in initialize, after root, presenter and context are set, so implementations can
     * safely use findCachedView, setClickListener and getPresenter here.
     */
    public abstract void initViews();

    public abstract void updatePartInfo(ArcPartInfo partInfo);

    public abstract void updateDeviceCaps(DeviceCaps deviceCaps);

    /**
     * The message inserts the name of the AlarmPartEntity that the presenter's Bundle holds under
     * "device_part". That entry must be present and of that type, otherwise the cast or getName
     * call throws before the dialog appears.
     */
    private void showDeleteConfirmDialog() {
        new CommonAlertDialog.Builder(context)
                .setMessage(context.getString(com.mm.android.devicemodule.R.string.device_arc_part_delete_confirm,
                        ((AlarmPartEntity) presenter.getBundle().getSerializable("device_part")).getName()))
                .setCancelable(false)
                .setNegativeButton(com.mm.android.devicemodule.R.string.common_cancel, null)
                .setPositiveButton(com.mm.android.devicemodule.R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Only the delete button reaches the presenter. The cancel button has no
                        // listener, so cancelling leaves the part untouched.
                        presenter.deletePart();
                    }
                })
                .show();
    }


    /**
     * Only valid between initialize and release, and the id must exist in the inflated layout.
     * findCachedView returns null for an unknown id, and this call would then throw
     * NullPointerException.
     */
    public void setClickListener(int viewId) {
        findCachedView(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the tapped view's id. An id registered through setClickListener but not
        // matched below is silently ignored.
        int id = v.getId();
        if (id == com.mm.android.devicemodule.R.id.arc_part_ll_edit) {
            // Navigation branches follow one pattern: wrap the presenter's Bundle under
            // AppConstant.BUNDLE_KEY, start the activity, then set the slide animation.
            // overridePendingTransition has to follow startActivity so that it applies to this
            // transition.
            Intent intent = new Intent(context, ArcPartEditDetailActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (id == com.mm.android.devicemodule.R.id.arc_part_ll_allocation_area) {
            Intent intent = new Intent(context, AllocationAreaActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (id == com.mm.android.devicemodule.R.id.arc_part_ll_enabled) {
            Intent intent = new Intent(context, EnableAllocationActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (id == com.mm.android.devicemodule.R.id.arc_part_iv_external_power_switch) {
            // Switch branches read the switch view's current selected state and send the negated
            // value to the presenter. For example, a selected (on) switch results in
            // setExternalPowerEnable(false). The view's selected state is not changed here.
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_external_power_switch)).isSelected();
            presenter.setExternalPowerEnable(!isSelected);
        } else if (id == com.mm.android.devicemodule.R.id.arc_part_iv_led_indicator_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_led_indicator_switch)).isSelected();
            presenter.setLedIndicatorEnable(!isSelected);
        }
        else if (id == com.mm.android.devicemodule.R.id.arc_part_ll_voice_setting) {
            Intent intent = new Intent(context, ArcPartVoiceSettingActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }
        else if (id == R.id.arc_part_iv_alarm_status_indicator_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_alarm_status_indicator_switch)).isSelected();
            presenter.setAlarmStatusIndicatorEnable(!isSelected);
        } else if (id == R.id.arc_part_ll_alarm_duration) {
            Intent intent = new Intent(context, ArcPartAlarmDurationActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }  else if (id == R.id.arc_part_iv_defence_setting_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_defence_setting_switch)).isSelected();
            presenter.setDefenceSettingEnable(!isSelected);
        }  else if (id == R.id.arc_part_rl_single_intensity_check) {
            // ArcPartSingleIntensityCheckActivity is opened by three branches, which differ only
            // by "string_param": "SignalStrength" here, "alarm_single_check" and "Sensitivity"
            // below. The target reads that key to tell them apart.
            Intent intent = new Intent(context, ArcPartSingleIntensityCheckActivity.class);
            Bundle bundle=presenter.getBundle();
            // putString writes into the Bundle object the presenter returned and replaces any
            // earlier value under the same key, so the value set here is the one the launched
            // activity receives.
            bundle.putString("string_param","SignalStrength");
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }  else if (id == R.id.arc_part_ll_launch_power) {
            // ArcPartCommonListItemActivity serves two rows, told apart by the "type" value:
            // "arc_part_launch_power" here and "arc_part_beep_voice" for the beep voice row.
            Intent intent = new Intent(context, ArcPartCommonListItemActivity.class);
            Bundle bundle=presenter.getBundle();
            bundle.putString("type","arc_part_launch_power");
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }  else if (id == R.id.arc_part_ll_cloud_upgrade) {
            Intent intent = new Intent(context, ArcPartUpgradeActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (id == R.id.arc_part_ll_beep_voice_setting) {
            Intent intent = new Intent(context, ArcPartCommonListItemActivity.class);
            Bundle bundle=presenter.getBundle();
            bundle.putString("type","arc_part_beep_voice");
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (id == R.id.arc_part_rl_alarm_single_check) {
            Intent intent = new Intent(context, ArcPartSingleIntensityCheckActivity.class);
            Bundle bundle=presenter.getBundle();
            bundle.putString("string_param","alarm_single_check");
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }else if (id == R.id.arc_part_ll_control) {
            // Unlike the other branches that hold the Bundle in a local, this one adds no extra
            // key before launching.
            Intent intent = new Intent(context, ArcControlAuthorityActivity.class);
            Bundle bundle=presenter.getBundle();
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }else if (id == R.id.arc_part_peripheral_match) {
            Intent intent = new Intent(context, ArcFacMatchActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }else if (id == R.id.arc_part_iv_defence_switch) {
            // The defence, home mode and mode-home-start switches below use the same
            // read-and-negate toggle as the other switches, each calling its own presenter setter.
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_defence_switch)).isSelected();
            presenter.setDefenceEnable(!isSelected);
        }
        else if (id == R.id.arc_part_iv_home_mode_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_home_mode_switch)).isSelected();
            presenter.setHomeModeEnable(!isSelected);
        }
        else if (id == R.id.arc_part_iv_mode_home_start_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_mode_home_start_switch)).isSelected();
            presenter.setModeHomeStartEnable(!isSelected);
        }
        else if (id == R.id.arc_part_ll_delayed_time) {
            Intent intent = new Intent(context, ArcDelayedTimeActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }
        else if (id == R.id.arc_part_iv_alarm_linkage_signal_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_alarm_linkage_signal_switch)).isSelected();
            presenter.setAlarmLinkageSignalEnable(!isSelected);
        }
        else if (id == R.id.arc_part_iv_alarm_linkage_video_switch) {
            boolean isSelected = (findCachedView(com.mm.android.devicemodule.R.id.arc_part_iv_alarm_linkage_video_switch)).isSelected();
            presenter.setAlarmLinkageVideoEnable(!isSelected);
        }
        else if (id == R.id.arc_part_ll_type) {
            Intent intent = new Intent(context, ArcWirelessTypeActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }
        else if (id == R.id.arc_part_ll_alarm_type) {
            Intent intent = new Intent(context, ArcPartAlarmTypeActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }
        else if (id == R.id.arc_part_ll_sensor_type) {
            Intent intent = new Intent(context, ArcPartInputTypeActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,presenter.getBundle());
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }
        else if (id == R.id.arc_part_rl_detector_test) {
            Intent intent = new Intent(context, ArcPartSingleIntensityCheckActivity.class);
            Bundle bundle=presenter.getBundle();
            bundle.putString("string_param","Sensitivity");
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        }
        else if (id == R.id.arc_part_ll_video_channel) {
            // The "type" value "arc_type" is set before the Intent is created. The order does not
            // matter because the Bundle is only attached afterwards by putExtra.
            Bundle bundle=presenter.getBundle();
            bundle.putString("type","arc_type");
            Intent intent = new Intent(context, LinkDeviceListActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY,bundle);
            context.startActivity(intent);
            ((BaseMvpActivity)context).overridePendingTransition(com.mm.android.mobilecommon.R.anim.activity_right, com.mm.android.mobilecommon.R.anim.activity_left);
        } else if (id == com.mm.android.devicemodule.R.id.device_function_delete) {
            // Deletion always goes through the confirmation dialog; the presenter is not called
            // directly from the tap.
            showDeleteConfirmDialog();
        }
    }

    /**
     * Null until initialize runs and again after release.
     */
    public View getRootView() {
        return rootView;
    }

    /** The presenter of the screen showing this page (null once released). */
    protected P getPresenter() {
        return presenter;
    }

    // Looks up a view under the root view, caching it weakly by id.
    public <T extends View> T findCachedView(int id) {
        // A cache miss happens both when the id was never stored and when the weak referent has
        // been cleared. Either way the view is looked up again under the current root.
        WeakReference<View> weakReference = viewCache.get(id);
        View view = weakReference != null ? weakReference.get() : null;
        if (view == null) {
            // Requires a non-null root, so this only works between initialize and release. A null
            // lookup result is not cached, so a missing id repeats findViewById on every call.
            view = rootView.findViewById(id);
            if (view != null) {
                viewCache.put(id, new WeakReference<View>(view));
            }
        }
        // The cast is unchecked. If the caller's T does not match the actual view class, the
        // ClassCastException surfaces at the caller's assignment, not here.
        return (T) view;
    }

    public void initialize(Context context, P presenter) {
        // The cache is created only on the first call. A later initialize keeps the existing
        // entries while inflating a fresh root.
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        // Passing a null parent means the root's layout params are not resolved against any
        // container here; the caller decides where rootView is attached.
        rootView = View.inflate(context, getLayoutId(), null);
        this.presenter = presenter;
        this.context = context;
        // Runs last so that subclass setup sees a fully initialised page.
        initViews();
    }

    /**
     * After this, getPresenter and getRootView return null and onClick branches can no longer use
     * the presenter or context. The page needs a fresh initialize before reuse.
     */
    public void release() {
        presenter = null;
        rootView = null;
        context = null;
        // Requires that initialize ran at least once, since viewCache is only created there.
        // Clearing drops all cached lookups, which would otherwise point into the discarded root.
        viewCache.clear();
    }
}
