package com.gg.framework.api.address.file.list;

/**
 * 获取具体一个文件参数
 */
public class GetFileRequestArgs {
}
