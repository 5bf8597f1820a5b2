package com.mm.android.mobilecommon.mm.commonconfig;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the named configurations of a device through the device SDK (the JSON text
 * of a configuration turned into its struct and back), and checks a device user's rights.
 */
public class CommonConfigServer {

    /** nErrorCode of a rights check when the device could not tell the user's rights. */
    public static final int RIGHTS_UNKNOWN = -7777;
    /** The device's answer to this query lists its users with their rights. */
    static final String USER_INFO_QUERY = "userManager.getUserInfoAll";
    private static final int NET_INVALID_HANDLE = 0x80000004;
    private static final int BUFFER_SIZE = 1024 * 1024;
    private static final int WAIT_MS = 5000;

    private static final CommonConfigServer INSTANCE = new CommonConfigServer();

    public static CommonConfigServer instance() {
        return INSTANCE;
    }

    public boolean getNewDevConfig(LoginHandle handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        return getNewDevConfig(handle.handle, in, out);
    }

    /** Reads the configuration into out.outData; false with out.nErrorCode when it cannot. */
    public boolean getNewDevConfig(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        char[] buffer = new char[BUFFER_SIZE];
        Integer error = new Integer(0);
        if (!INetSDK.GetNewDevConfig(handle, in.nStrCommand, in.nChannelID, buffer, BUFFER_SIZE, error, WAIT_MS)
                || !INetSDK.ParseData(in.nStrCommand, buffer, out.outData, null)) {
            out.nErrorCode = INetSDK.GetLastError();
            return false;
        }
        out.nErrorCode = 0;
        return true;
    }

    public boolean setNewDevConfig(LoginHandle handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        return setNewDevConfig(handle.handle, in, out);
    }

    /** Writes in.nCommandObject as the configuration; false with out.nErrorCode when it cannot. */
    public boolean setNewDevConfig(long handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        char[] buffer = new char[BUFFER_SIZE];
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        if (!INetSDK.PacketData(in.nCommand, in.nCommandObject, buffer, BUFFER_SIZE)
                || !INetSDK.SetNewDevConfig(handle, in.nCommand, in.nChannelID, buffer, BUFFER_SIZE, error, restart, WAIT_MS)) {
            out.nErrorCode = INetSDK.GetLastError();
            return false;
        }
        out.nErrorCode = 0;
        return true;
    }

    /** True when the user has in.right or any of in.rights; see OUT_QueryRights. */
    public boolean queryRights(long handle, IN_QueryRights in, OUT_QueryRights out) {
        List<String> wanted = new ArrayList<>();
        if (in.right != null) {
            wanted.add(in.right);
        }
        if (in.rights != null) {
            for (String right : in.rights) {
                wanted.add(right);
            }
        }
        return check(handle, in.nUserName, wanted, out);
    }

    /** True when the user has any of in.rights; see OUT_QueryRights. */
    public boolean queryRightList(long handle, IN_QueryRights in, OUT_QueryRights out) {
        List<String> wanted = new ArrayList<>();
        if (in.rights != null) {
            for (String right : in.rights) {
                wanted.add(right);
            }
        }
        return check(handle, in.nUserName, wanted, out);
    }

    /** 1 when the user of the session has the right, 0 when not, else the SDK's error or RIGHTS_UNKNOWN. */
    public int queryRightOpt(long handle, String right) {
        String user = LoginModule.instance().getUserName(handle);
        if (user == null) {
            return NET_INVALID_HANDLE;
        }
        List<String> wanted = new ArrayList<>();
        wanted.add(right);
        OUT_QueryRights out = new OUT_QueryRights();
        if (check(handle, user, wanted, out)) {
            return 1;
        }
        int lastError = INetSDK.GetLastError();
        return out.nErrorCode == 0 ? 0 : lastError != 0 ? lastError : out.nErrorCode;
    }

    private boolean check(long handle, String userName, List<String> wanted, OUT_QueryRights out) {
        List<String> rights = userRights(handle, userName);
        if (rights == null) {
            out.nErrorCode = RIGHTS_UNKNOWN;
            out.nHasRight = false;
            return false;
        }
        out.nErrorCode = 0;
        out.nHasRight = false;
        for (String right : wanted) {
            if (rights.contains(right)) {
                out.nHasRight = true;
                break;
            }
        }
        return out.nHasRight;
    }

    /** The rights the device gives the user (none for a user it does not have), or null when it cannot tell. */
    private List<String> userRights(long handle, String userName) {
        char[] buffer = new char[BUFFER_SIZE];
        Integer error = new Integer(0);
        if (!INetSDK.QueryNewSystemInfo(handle, USER_INFO_QUERY, -1, buffer, error, WAIT_MS)) {
            return null;
        }
        int end = 0;
        while (end < buffer.length && buffer[end] != 0) {
            end++;
        }
        try {
            JSONArray users = new JSONObject(new String(buffer, 0, end)).optJSONArray("users");
            List<String> rights = new ArrayList<>();
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.optString("Name").equals(userName)) {
                    JSONArray list = user.optJSONArray("AuthorityList");
                    for (int j = 0; list != null && j < list.length(); j++) {
                        rights.add(list.getString(j));
                    }
                }
            }
            return rights;
        } catch (JSONException e) {
            return null;
        }
    }
}
