package com.gg.framework.api.address.friendcoterie;

/**
 * 发表评论请求参数。调用方没有设置任何字段。
 */
public class PostCommentRequestArgs {
}
