package com.gg.framework.api.address.group_user;

/**
 * 获取群成员请求参数。调用方没有设置任何字段。
 */
public class GetGroupUserRequestArgs {
}
