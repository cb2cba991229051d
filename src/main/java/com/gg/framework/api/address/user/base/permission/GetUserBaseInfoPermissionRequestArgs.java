package com.gg.framework.api.address.user.base.permission;

// 获取用户基本信息隐私相关权限请求参数类（无参数）
public class GetUserBaseInfoPermissionRequestArgs {
}
