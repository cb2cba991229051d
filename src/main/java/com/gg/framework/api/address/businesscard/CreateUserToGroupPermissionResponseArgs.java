/*
 * Request body setting how one user's card is shown to one group; all three fields are strings and
 * have setters only.
 */
package com.gg.framework.api.address.businesscard;

/**
 * 设置名片对分组的显示权限。名字叫 Response，实际用作请求体。
 */
public class CreateUserToGroupPermissionResponseArgs {
    private String userNo;      //名片所属用户号
    private String groupId;     //分组ID
    private String permission;  //权限

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
