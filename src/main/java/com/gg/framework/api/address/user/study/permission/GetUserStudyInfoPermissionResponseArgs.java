/*
 * Response payload that carries one user's study-record permission settings as a single nested
 * object. The field stays null until setUserStudyInfo is called.
 */
package com.gg.framework.api.address.user.study.permission;

import com.gg.framework.api.address.user.study.permission.entity.UserStudyInfo_Permission;

/**
 *	用户学籍栏权限：查看的返回参数
 */
public class GetUserStudyInfoPermissionResponseArgs {
    //“学籍”的权限设置
    private UserStudyInfo_Permission userStudyInfo;

    /**
     * Returns the stored object itself, not a copy, so changes made through it show up in this
     * response.
     */
    public UserStudyInfo_Permission getUserStudyInfo() {
        return userStudyInfo;
    }

    public void setUserStudyInfo(UserStudyInfo_Permission userStudyInfo) {
        this.userStudyInfo = userStudyInfo;
    }
}
