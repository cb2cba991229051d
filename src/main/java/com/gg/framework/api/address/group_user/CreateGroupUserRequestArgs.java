package com.gg.framework.api.address.group_user;

/**
 * 加入群请求参数。调用方没有设置任何字段。
 */
public class CreateGroupUserRequestArgs {
}
