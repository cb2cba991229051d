package com.gg.framework.api.address.photo;

/**
 * 获得用户头像请求参数
 *
 */
public class GetUserPhotoRequestArgs {
}
