/*
 * Wraps one boolean answer; as a primitive, an unset response reads as false rather than missing.
 */
package com.gg.framework.api.address.businesscard.permission;

public class GetUserCardPermissionResponseArgs {
    private boolean permission;

    public boolean isPermission() {
        return permission;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }
}
