package com.gg.framework.api.address.group.entity;

/**
 * 通讯录分组
 */
public class Group {
    /**
     * 0 when the group is new; the server assigns the real id.
     */
    private int groupId;        //分组ID
    private String groupName;   //分组名称
    private String groupComment;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupComment(String groupComment) {
        this.groupComment = groupComment;
    }
}
