package com.gg.framework.api.address.picture.group;

/**
 * 获取相册列表的请求参数
 *
 */
public class GetPictureGroupListRequestArgs {
}
