package com.gg.framework.api.address.businesscard.permission;

/**
 * 获取名片对分组显示权限时的请求体。名字叫 Response，实际用作请求体；调用方没有设置任何字段。
 */
public class GetUserToGroupIsShowResponseArgs {
}
