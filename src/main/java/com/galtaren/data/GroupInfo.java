/*
 * Holds a group name and an int value named groupBtn, set through the two-argument constructor or
 * the setters. toString prints both values for logging.
 */
package com.galtaren.data;

public class GroupInfo {

    private String groupName;

    private int groupBtn;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupBtn() {
        return groupBtn;
    }

    public void setGroupBtn(int groupBtn) {
        this.groupBtn = groupBtn;
    }

    public GroupInfo(String groupName, int groupBtn) {
        this.groupName = groupName;
        this.groupBtn = groupBtn;

    }

    /**
     * The no-argument form leaves groupName null and groupBtn 0.
     */
    public GroupInfo() {
        super();
    }

    @Override
    public String toString() {
        return "GroupInfo [groupName=" + groupName + ", groupBtn=" + groupBtn
                + "]";
    }

}
