package com.gg.framework.api.address.user.base.permission;

// 更新用户基本信息隐私相关权限响应参数类（无参数）
public class UpdateUserBaseInfoPermissionResponseArgs {
}
