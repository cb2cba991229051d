/*
 * Request payload for updating a user's study-record permissions. It wraps the whole per-stage
 * settings object in one field, which stays null unless it is set.
 */
package com.gg.framework.api.address.user.study.permission;

import com.gg.framework.api.address.user.study.permission.entity.UserStudyInfo_Permission;

/**
 * 更新用户学籍栏权限请求参数
 */
public class UpdateUserStudyInfoPermissionRequestArgs {

    //“学籍”的权限设置
    private UserStudyInfo_Permission userStudyInfo;

    /**
     * Returns the same object that was passed to the setter, so a caller can edit its nested
     * stages in place.
     */
    public UserStudyInfo_Permission getUserStudyInfo() {
        return userStudyInfo;
    }

    public void setUserStudyInfo(UserStudyInfo_Permission userStudyInfo) {
        this.userStudyInfo = userStudyInfo;
    }
}
