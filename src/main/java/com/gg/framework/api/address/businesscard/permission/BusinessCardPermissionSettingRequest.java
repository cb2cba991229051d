/*
 * Holds a single cardPermission string, with the same name and type as the field on UserCard and
 * UpdateUserCardRequestArgs.
 */
package com.gg.framework.api.address.businesscard.permission;

public class BusinessCardPermissionSettingRequest {
    private String cardPermission;
    public String getCardPermission() {
        return cardPermission;
    }

    public void setCardPermission(String cardPermission) {
        this.cardPermission = cardPermission;
    }
}
