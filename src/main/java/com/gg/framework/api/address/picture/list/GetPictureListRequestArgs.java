package com.gg.framework.api.address.picture.list;

/**
 * 获取照片列表的请求参数
 *
 */
public class GetPictureListRequestArgs {
}
