/*
 * Fourth step of adding a detector to a gateway. When the page opens, and on each Next press,
 * checkPaired queries the gateway's alarm part list on a worker thread, replaces the account's
 * local part cache for that gateway with it, and picks out the new part. If the add began from an
 * area's page, the part's zone is written into that area on the gateway before the page moves on.
 * The result goes back to the UI thread, which opens the success step when a part was found. A
 * back event from the host while this page shows returns to the unpaired tip.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAreaListPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * Waits for the gateway to report the new detector: the part appears in the account's part list.
 */
public class AddDetectorStep4PairingFragment extends BaseMvpFragment<IBasePresenter> implements View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    /**
     * True while a pairing query runs, so extra Next presses are ignored until then. It is cleared
     * from the posted UI callback, or on the worker thread when the fragment has no activity any
     * more.
     */
    private boolean checking;

    public static Fragment newInstance() {
        return new AddDetectorStep4PairingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_detector_pairing);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first check runs as soon as the page opens; Next repeats the same check.
        checkPaired();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            checkPaired();
        }
    }

    /**
     * The detector is paired once the gateway lists it among its parts (when the detector's serial
     * is not known: the part at the highest short address among those the account's part cache did
     * not hold, which the pairing request filled with the gateway's parts); the gateway's parts
     * are kept in the account's part cache.
     */
    private void checkPaired() {
        // These four values are captured as finals on the calling thread, so the worker thread
        // reads them instead of the shared model and intent.
        final DeviceEntity hub = AddDeviceModel.getInstance().getAboutGateDevice();
        final String sn = AddDeviceModel.getInstance().getDeviceId();
        final AlarmPartDao dao = AlarmPartDao.getInstance(getActivity(), ProviderManager.getAccountProvider().getUsername(3));
        // Null when the add did not begin from an area's page; then no area is changed.
        final AreaRoomBean target = (AreaRoomBean) getActivity().getIntent().getSerializableExtra("arcTargetArea");
        if (checking) {
            return;
        }
        checking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlarmPartEntity paired = null;
                try {
                    // Full part list of the gateway, with a 15000 ms timeout. If this throws
                    // BusinessException, the cache is left untouched and paired stays null.
                    List<AlarmPartEntity> parts = ProviderManager.getSaasService().queryAlarmPartList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), null, 15000);
                    // Holds the serials the cache had before this query. They are collected before
                    // the cache is overwritten, so that new parts can be told apart from old ones.
                    Set<String> known = new HashSet<>();
                    for (AlarmPartEntity part : dao.getAlarmPartsByDeviceSn(hub.getSN())) {
                        known.add(part.getSn());
                    }
                    // The gateway's cached parts are replaced by the fresh list as a whole, so
                    // parts that are gone from the gateway drop out of the cache too.
                    dao.deleteAlarmPartsByDeviceSn(hub.getSN());
                    dao.insertAlarmParts(parts);
                    AlarmPartEntity match = null;
                    for (AlarmPartEntity part : parts) {
                        // With a known serial, the last part with that serial wins. Without one,
                        // the part the old cache lacked with the highest short address wins. For
                        // example, with cached serials {A, B} and a list A(1), B(2), C(3), D(5), C
                        // is taken first and then replaced by D.
                        if (sn == null ? !known.contains(part.getSn()) && (match == null || part.getShortAddr() > match.getShortAddr()) : sn.equals(part.getSn())) {
                            match = part;
                        }
                    }
                    if (match != null && target != null) {
                        // paired from an area's page: the part's zone (short address - 1) goes into that area only
                        List<AreaRoomBean> areas = ProviderManager.getSaasService().queryAreaRoomList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), 15000);
                        // A short address of 3 becomes zone 2. The area list fetched above is then
                        // written back to the gateway as a whole.
                        ArcAreaListPresenter.putZoneInto(areas, target, match.getShortAddr() - 1);
                        ProviderManager.getSaasService().setAreaRoomList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), areas, 15000);
                    }
                    // Set only after the area calls return. If either of them throws
                    // BusinessException, nothing is reported as paired and the page keeps waiting.
                    paired = match;
                } catch (BusinessException e) {
                    // not listed yet: Next asks again
                }
                final AlarmPartEntity found = paired;
                // The fragment may have left its activity while the query ran; in that case only
                // the flag is cleared.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checking = false;
                            // isAdded is checked again because the fragment can detach between
                            // posting this runnable and the moment it runs.
                            if (found != null && isAdded()) {
                                AddDeviceHelper.showDetectorStep5PairSuccess(AddDetectorStep4PairingFragment.this, found);
                            }
                        }
                    });
                } else {
                    checking = false;
                }
            }
        }).start();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // isVisible keeps this page from reacting to the event when it is not showing.
        if (AddDeviceEvent.DETECTOR_PAIRING_BACK.equals(event.getCode()) && isVisible()) {
            AddDeviceHelper.showDetectorStep3UnPair(this);
        }
    }
}
