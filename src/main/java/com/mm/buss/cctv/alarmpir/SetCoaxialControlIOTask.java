/*
 * Switches one output in doTask, either through the device's alarm-output relay or through the
 * coaxial cable to the channel's camera. onPostExecute reports the result to the listener together
 * with the parameters of the request.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_COAXIAL_CONTROL_IO_INFO;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Two ways of switching something at a camera: through a relay (the device's alarm output
 * relayOutput switched on; success is reported as 20000) or through the coaxial cable (the
 * camera of channel relayOutput switches its light (relayType 1) or speaker (relayType 2) on when
 * isTalking, else off; success is 0).
 */
public class SetCoaxialControlIOTask extends BaseTask {
    public interface SetCoaxialControlIOResult {
        void onSetCoaxialControlIOResult(boolean isRelayOutput, int errorCode, int relayOutput, boolean isTalking,
                                         int relayType, int relayInput);
    }

    /** ControlDeviceEx type of the coaxial control. */
    private static final int CONTROL_COAXIAL_CONTROL_IO = 65559;
    private final boolean isRelayOutput;
    private final int relayOutput;
    private final int relayType;
    private final boolean isTalking;
    private final SetCoaxialControlIOResult listener;

    public SetCoaxialControlIOTask(Device mLoginDevice, boolean isRelayOutput, int relayOutput, int relayType,
                                   boolean isTalking, SetCoaxialControlIOResult listener) {
        this.mLoginDevice = mLoginDevice;
        this.isRelayOutput = isRelayOutput;
        this.relayOutput = relayOutput;
        this.relayType = relayType;
        this.isTalking = isTalking;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // isRelayOutput decides the path; relayType and isTalking play no part on the relay path.
        if (isRelayOutput) {
            ALARM_CONTROL control = new ALARM_CONTROL();
            // The output index is narrowed to a short, so relayOutput has to fit in that range.
            control.index = (short) relayOutput;
            // The relay path only switches on: state is always 1, whatever isTalking says.
            control.state = 1;
            return INetSDK.IOControl(loginHandle.handle, 2, new ALARM_CONTROL[]{control}) ? 20000 : INetSDK.GetLastError();
        }
        NET_IN_CONTROL_COAXIAL_CONTROL_IO in = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
        in.nChannel = relayOutput;
        // nInfoCount matches the single entry of stInfo filled below.
        in.nInfoCount = 1;
        NET_COAXIAL_CONTROL_IO_INFO info = in.stInfo[0];
        info.emType = relayType;
        // isTalking true maps to 1 and false to 2; relayType goes through unchanged as the type.
        info.emSwicth = isTalking ? 1 : 2;
        // Waits 3000 rather than the 5000 the other requests here use.
        if (INetSDK.ControlDeviceEx(loginHandle.handle, CONTROL_COAXIAL_CONTROL_IO, in,
                new NET_OUT_CONTROL_COAXIAL_CONTROL_IO(), 3000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetCoaxialControlIOResult(isRelayOutput, result, relayOutput, isTalking, relayType, relayType);
        }
    }
}
