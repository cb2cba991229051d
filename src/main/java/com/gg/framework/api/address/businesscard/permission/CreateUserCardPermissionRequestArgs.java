/*
 * Pairs a source and a target user number as strings. Both start null and nothing checks them, and
 * the same two fields appear in GetUserCardPermissionRequestArgs.
 */
package com.gg.framework.api.address.businesscard.permission;

public class CreateUserCardPermissionRequestArgs {

    private String targetUserNo;
    private String sourceUserNo;

    public String getTargetUserNo() {
        return targetUserNo;
    }

    public void setTargetUserNo(String targetUserNo) {
        this.targetUserNo = targetUserNo;
    }

    public String getSourceUserNo() {
        return sourceUserNo;
    }

    public void setSourceUserNo(String sourceUserNo) {
        this.sourceUserNo = sourceUserNo;
    }
}
