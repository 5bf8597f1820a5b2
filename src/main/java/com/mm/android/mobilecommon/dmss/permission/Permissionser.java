package com.mm.android.mobilecommon.dmss.permission;

import android.content.Context;

import me.weyye.hipermission.HiPermission;

/**
 * Checks and asks for runtime permissions.
 */
public class Permissionser {

    private static final Permissionser INSTANCE = new Permissionser();

    public static Permissionser getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context, String permission) {
        return HiPermission.checkPermission(context, permission);
    }

    /** Asks the user for the permission; the answer comes to the callback. */
    public void checkSinglePermission(Context context, String permission, PermissionExCallback callback) {
        HiPermission.create(context).checkSinglePermission(permission, callback);
    }
}
