/*
 * Carries the same targetUserNo and sourceUserNo string pair as
 * CreateUserCardPermissionRequestArgs, with no checks; an unset number reads as null.
 */
package com.gg.framework.api.address.businesscard.permission;

public class GetUserCardPermissionRequestArgs {

    private String targetUserNo;
    private String sourceUserNo;

    public String getTargetUserNo() {
        return targetUserNo;
    }

    public String getSourceUserNo() {
        return sourceUserNo;
    }

    public void setSourceUserNo(String sourceUserNo) {
        this.sourceUserNo = sourceUserNo;
    }

    public void setTargetUserNo(String targetUserNo) {
        this.targetUserNo = targetUserNo;
    }
}
