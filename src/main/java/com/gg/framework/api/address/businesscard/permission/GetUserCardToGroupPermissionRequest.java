/*
 * Holds the permission as a read-only string; it stays null when no value arrives.
 */
package com.gg.framework.api.address.businesscard.permission;

/**
 * 名片对分组的显示权限。名字叫 Request，实际是返回体。
 */
public class GetUserCardToGroupPermissionRequest {
    private String permission;

    public String getPermission() {
        return permission;
    }
}
