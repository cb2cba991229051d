package com.gg.framework.api.address.friendcoterie;

/**
 * 发表评论返回参数。调用方没有读取任何字段。
 */
public class PostCommentResponseArgs {
}
