package com.gg.framework.api.address.user.study.permission;

/**
 *	用户学籍栏权限：查看的请求参数
 */
public class GetUserStudyInfoPermissionRequestArgs {

}
