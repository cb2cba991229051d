/*
 * A single flag; it stays false whenever the response does not set it.
 */
package com.gg.framework.api.address.businesscard.permission;

/**
 * 是否可以查看某用户的名片联系方式
 */
public class GetSomeUserCardPermissionResponseArgs {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
