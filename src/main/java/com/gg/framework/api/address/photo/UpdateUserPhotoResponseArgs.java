package com.gg.framework.api.address.photo;

/**
 * 更新头像响应参数
 *
 */
public class UpdateUserPhotoResponseArgs {
}
