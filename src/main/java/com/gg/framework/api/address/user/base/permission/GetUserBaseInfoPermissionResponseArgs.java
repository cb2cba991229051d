/*
 * Carries a user's basic-info privacy settings back to the caller as one UserBaseInfo_Permission
 * holder, which stays null until setUserBaseInfo is called.
 */
package com.gg.framework.api.address.user.base.permission;

import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfo_Permission;

// 获取用户基本信息隐私相关权限响应参数类
public class GetUserBaseInfoPermissionResponseArgs {
    private UserBaseInfo_Permission userBaseInfo;                      // 用户基本信息权限

    public UserBaseInfo_Permission getUserBaseInfo() {
        return userBaseInfo;
    }

    /**
     * Stores the given object itself, with no null check or copy.
     */
    public void setUserBaseInfo(UserBaseInfo_Permission userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }
}
