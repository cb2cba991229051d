package com.gg.framework.api.address.user.study.permission;

/**
 * 更新用户学籍栏权限返回参数
 */
public class UpdateUserStudyInfoPermissionResponseArgs {

}
