package com.gg.framework.api.address.friendcoterie;

/**
 * 获取朋友圈请求参数。调用方没有设置任何字段。
 */
public class GetFriendCoterieRequestArgs {
}
