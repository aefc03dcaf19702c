/*
 * Stand-in for the HiPermission library: results of HiPermission.checkMutiPermission.
 * position is the permission's index in the list given to HiPermission.permissions.
 */
package me.weyye.hipermission;

public interface PermissionCallback {
    /** Some permission was not granted. */
    void onClose();

    /** Every permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
