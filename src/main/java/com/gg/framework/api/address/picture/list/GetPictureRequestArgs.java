package com.gg.framework.api.address.picture.list;

/**
 * 获取照片数据的请求参数
 * 
 */
public class GetPictureRequestArgs {
}
