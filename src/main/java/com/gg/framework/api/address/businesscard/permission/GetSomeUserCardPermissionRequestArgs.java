/*
 * Holds a source and a target user number as strings, the same pair as the other permission
 * request classes. The targetUserNo field is declared below the accessors, which Java allows.
 */
package com.gg.framework.api.address.businesscard.permission;

public class GetSomeUserCardPermissionRequestArgs {
    private String sourceUserNo; //获取的名片联系方式的用户id号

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

    private String targetUserNo; //查看的名片联系方式的用户id号
}
