/*
 * Switches an alarm box to a scene mode. It reads the CommGlobal configuration, sets the first
 * scene's name to the chosen mode and lists the channel ids of the enabled alarm parts, then
 * writes the configuration back. The two static helpers wrap fetch-and-parse and pack-and-send
 * over a char buffer, and doInBackground runs them in that order. The fields have no constructor
 * and no null checks, so alarmBoxDevice, alarmParts, mode and listener must be set before execute.
 * The listener gets true only when both steps succeed.
 */
package com.mm.buss.alarmbox;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;

public class SetAlarmBoxModeTask extends AsyncTask<Void, Void, Boolean> {
    AlarmBoxDevice alarmBoxDevice;
    ArrayList<AlarmPart> alarmParts;
    int mode;
    SetModeFininshListener listener;

    public interface SetModeFininshListener {
        public void onModeSet(boolean success);
    }

    /**
     * Fetches the named config as text into a buffer of bufferSize chars, then parses it into
     * pCommGlobalInfo. It returns false if either step fails, and the error value is not
     * inspected.
     */
    public static boolean fetchCommGlobalConfig(String szCommand, CFG_COMMGLOBAL_INFO pCommGlobalInfo, long lOginID, int nChannelID, int bufferSize) {
        Integer error = new Integer(0);
        char[] recvBuf = new char[bufferSize];
        if(INetSDK.GetNewDevConfig(lOginID, szCommand, nChannelID, recvBuf, bufferSize, error, 10000)) {
            if(INetSDK.ParseData(szCommand, recvBuf, pCommGlobalInfo, null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs pCommGlobalInfo into a zero-filled buffer and sends it to the device. It returns true
     * only when packing and sending both succeed; the error and restart values are not read.
     */
    public static boolean setCommGlobalConfig(String szCommand, CFG_COMMGLOBAL_INFO pCommGlobalInfo, long lOginID, int nChannelID, int bufferSize) {
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        char[] sendBuf = new char[bufferSize];
        for (int i = 0; i < bufferSize; i++) {
            sendBuf[i] = '\0';
        }
        if(INetSDK.PacketData(szCommand, pCommGlobalInfo, sendBuf, bufferSize)) {
            if(INetSDK.SetNewDevConfig(lOginID, szCommand, nChannelID, sendBuf, bufferSize, error, restart, 5000)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(alarmBoxDevice);

        ArrayList<AlarmPart> actualAlarmPart = new ArrayList<>();
        for (AlarmPart alarmPart : alarmParts) {
            if(alarmPart.isEnable()) {
                actualAlarmPart.add(alarmPart);
            }
        }

        int alarmPartSize = actualAlarmPart.size();
        // Sized by the enabled-part count, which the loop below relies on when filling
        // pnAlarmInChannels from index 0 to size-1. Example: 3 of 5 parts enabled gives size 3,
        // and indexes 0 to 2 are written.
        CFG_COMMGLOBAL_INFO commGlobal = new CFG_COMMGLOBAL_INFO(alarmPartSize);
        // Reading first lets the write-back carry every other field as the device reported it.
        // Both calls use a 4*1024 = 4096 char buffer on channel 0.
        if (!fetchCommGlobalConfig("CommGlobal", commGlobal, loginHandle.handle, 0, 4*1024)) {
            return false;
        }

        // Only the first scene is changed; other entries in stuScense are written back as read.
        CFG_SCENE_INFO scene = commGlobal.stuScense[0];
        scene.emName = mode;
        for (int i = 0; i < alarmPartSize; i++) {
            AlarmPart alarmPart = actualAlarmPart.get(i);
            scene.pnAlarmInChannels[i] = alarmPart.getChannelID();
        }
        return setCommGlobalConfig("CommGlobal", commGlobal, loginHandle.handle,  0, 4*1024);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // listener is called without a null check.
        listener.onModeSet(success);
    }
}
