/*
 * Stand-in for the HiPermission library: one permission to ask for, with its display name and
 * icon (the misspelt class name is the library's).
 */
package me.weyye.hipermission;

public class PermissonItem {
    public final String permission;
    public final String name;
    public final int icon;

    public PermissonItem(String permission, String name, int icon) {
        this.permission = permission;
        this.name = name;
        this.icon = icon;
    }
}
