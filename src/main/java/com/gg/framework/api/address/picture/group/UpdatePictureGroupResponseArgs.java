package com.gg.framework.api.address.picture.group;

/**
 * 更新相册请求响应参数
 *
 */
public class UpdatePictureGroupResponseArgs {
}
