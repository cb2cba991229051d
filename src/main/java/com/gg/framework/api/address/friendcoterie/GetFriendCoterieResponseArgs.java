package com.gg.framework.api.address.friendcoterie;

/**
 * 获取朋友圈返回参数。调用方没有读取任何字段。
 */
public class GetFriendCoterieResponseArgs {
}
