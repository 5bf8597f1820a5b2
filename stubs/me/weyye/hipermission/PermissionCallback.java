// Stands in for HiPermission (me.weyye.hipermission), which no registry serves.
package me.weyye.hipermission;

/**
 * Results of a permission request. onGuarantee and onDeny report the permission asked for and its
 * position in the request; onFinish follows when everything asked for is granted; onClose when the
 * request was dismissed without an answer.
 */
public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
