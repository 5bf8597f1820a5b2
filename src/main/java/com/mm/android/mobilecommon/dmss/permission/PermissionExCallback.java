package com.mm.android.mobilecommon.dmss.permission;

import me.weyye.hipermission.PermissionCallback;

/**
 * Results of a permission request made through Permissionser.
 */
public interface PermissionExCallback extends PermissionCallback {
}
