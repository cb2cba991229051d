/*
 * Names two users by number, a source and a destination, as plain strings; both stay null until
 * set and nothing here checks that they differ.
 */
package com.gg.framework.api.address.friend;

public class DeleteApplyFriendRequestArgs {
    private String sourceUserNo;
    private String desUserNo;

    public String getSourceUserNo() {
        return sourceUserNo;
    }

    public void setSourceUserNo(String sourceUserNo) {
        this.sourceUserNo = sourceUserNo;
    }

    public String getDesUserNo() {
        return desUserNo;
    }

    public void setDesUserNo(String desUserNo) {
        this.desUserNo = desUserNo;
    }
}
