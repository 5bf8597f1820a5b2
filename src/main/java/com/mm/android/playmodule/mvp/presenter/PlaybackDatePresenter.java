/*
 * Holds the state of a playback date picker and feeds it to the view. dispatchBundleData reads the
 * date, record type, device, channel and flags from the launching Bundle and pushes them to the
 * view. It then asks DeviceSpecialManager for the records of the selected month, and
 * onMonthChanged runs the same search for any other month. selectDate and setRecordType replace
 * the choice. createResultIntent returns it under the "type" and "seria_param" keys that
 * dispatchBundleData reads, and loadCalendar copies it into the shared PlayModuleDataHelper
 * instance.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaybackDatePresenter<T extends PlaybackDateConstract.View, M extends IPlaybackModle> extends BasePresenter<T> implements PlaybackDateConstract.Presenter {
    M model = (M) new PlaybackModel();
    private PBRecordType recordType;
    private Date date;
    private boolean isPaas;
    private boolean isNorthAmericaDevice;
    private boolean boolParam = false;
    private Device device;
    private int channelNum;
    DeviceSpecialManager deviceSpecialManager;
    private boolean needHideSmdHumanAndVehicle = false;

    public PlaybackDatePresenter(T view) {
        super(view);
        // model is set by its field initializer, which runs after super(view) and before this
        // body, so the manager receives the same PlaybackModel instance the presenter holds.
        deviceSpecialManager = new DeviceSpecialManager(this.mView, this, null, (PlaybackModel) model);
    }

    @Override
    public void selectDate(final Date dateStart) {
        date = dateStart;
    }

    @Override
    public void onMonthChanged(int year, int month) {
        // No search is made until dispatchBundleData has stored a device; month is 1-based here,
        // and the record type goes over as its code in text, so code 2 becomes "2".
        if (device != null) {
            deviceSpecialManager.searchMonthRecords(device, channelNum, isPaas,  year,  month, recordType.getRecordType() + "");
        }
    }

    @Override
    public List<PBRecordType> getRecordTypes(boolean hasAll) {
        Context context = mView.get().getContextInfo();
        List<PBRecordType> list = new ArrayList<>();
        // The list is the same on each call: seven entries with codes -1 through 5 in this order,
        // -1 standing for all record types.
        PBRecordType pbRecordType0 = new PBRecordType(context.getString(R.string.pb_record_all), -1);

        PBRecordType pbRecordType1 = new PBRecordType(context.getString(R.string.pb_record_normal), 0);


        PBRecordType pbRecordType2 = new PBRecordType(context.getString(R.string.pb_record_alarm), 1);


        PBRecordType pbRecordType3 = new PBRecordType(context.getString(R.string.pb_record_motion), 2);


        PBRecordType pbRecordType4 = new PBRecordType(context.getString(R.string.pb_record_smart), 3);


        PBRecordType pbRecordType5 = new PBRecordType(context.getString(R.string.push_type_smartmotionvehicle), 4);


        PBRecordType pbRecordType6 = new PBRecordType(context.getString(R.string.push_type_smartmotionhuman), 5);

        list.add(pbRecordType0);
        list.add(pbRecordType1);
        list.add(pbRecordType2);
        list.add(pbRecordType3);
        list.add(pbRecordType4);
        list.add(pbRecordType5);
        list.add(pbRecordType6);
        return list;
    }

    @Override
    public Intent createResultIntent() {
        Intent intent = new Intent();
        // Both extras use the keys dispatchBundleData reads, so the result can be fed back into
        // another instance of this presenter.
        intent.putExtra("type", recordType);
        intent.putExtra("seria_param", date);
        return intent;
    }

    @Override
    public void loadCalendar() {
        // The date is stored as text down to the second, and the record type as its numeric code.
        PlayModuleDataHelper.getInstance().setPlaybackTime(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
        PlayModuleDataHelper.getInstance().setRecordType(recordType.getRecordType());
    }

    public void setRecordType(PBRecordType type) {
        this.recordType = type;
    }

    public boolean isPlaybackAllowed() {
        // True only when neither the bool_param flag nor the North America flag was set;
        // dispatchBundleData uses the same test for setEmptyVisible.
        return !boolParam && !this.isNorthAmericaDevice;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }

        Date date = (Date) bundle.getSerializable("seria_param");
        PBRecordType type = (PBRecordType) bundle.getSerializable("type");
        boolean bool_param = bundle.getBoolean("bool_param");
        boolean isPaas = bundle.getBoolean("is_paas");
        boolean is_northAmerica_device = bundle.getBoolean("is_northAmerica_device");
        Device devSN = (Device) bundle.getSerializable("devSN");
        int channelNum = bundle.getInt("channelNum");
        // A missing key counts as true, and this same value enables or disables the calendar in
        // the view.
        boolean isNeedHideSmdHumanAndVehicle = bundle.getBoolean("is_need_hide_smdHumanAndVehicle", true);
        this.date = date;
        this.needHideSmdHumanAndVehicle = isNeedHideSmdHumanAndVehicle;
        mView.get().setCalendarEnabled(isNeedHideSmdHumanAndVehicle);
        this.recordType = type;
        mView.get().setRecordType(recordType.getRecordType());
        mView.get().showDateText(TimeUtils.Date2String(date, "yyyy/MM"));
        mView.get().setSelectedDate(date);
        // device, channelNum and isPaas must be stored before the onMonthChanged call at the end,
        // which reads all three.
        this.device = devSN;
        this.channelNum = channelNum;
        this.boolParam = bool_param;
        this.isPaas = isPaas;
        this.isNorthAmericaDevice = is_northAmerica_device;
        mView.get().setEmptyVisible(!boolParam && !isNorthAmericaDevice);
        mView.get().setLoading(TimeUtils.isCurrentMonthOrBefore(TimeUtils.date2Calendar(date)));
        Calendar selectedTime = TimeUtils.date2Calendar(date);
        // Calendar.MONTH counts from 0, so a date in March gives 2 and month 3 is passed on.
        onMonthChanged(selectedTime.get(Calendar.YEAR), (selectedTime.get(Calendar.MONTH) + 1));
    }
}
