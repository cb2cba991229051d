package com.gg.framework.api.address.user.base;

/**
 * 查询用户基础信息请求参数
 * 
 */
public class GetUserBaseInfoRequestArgs {
}
