/*
 * Carries the new privacy settings for a user's basic info into an update call, wrapped in one
 * UserBaseInfo_Permission that is null unless set.
 */
package com.gg.framework.api.address.user.base.permission;

import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfo_Permission;

// 更新用户基本信息隐私相关权限请求参数类
public class UpdateUserBaseInfoPermissionRequestArgs {
    private UserBaseInfo_Permission userBaseInfo;                      // 用户基本信息权限

    public UserBaseInfo_Permission getUserBaseInfo() {
        return userBaseInfo;
    }

    /**
     * Stores the caller's object itself, so later edits to it show through here.
     */
    public void setUserBaseInfo(UserBaseInfo_Permission userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }
}
