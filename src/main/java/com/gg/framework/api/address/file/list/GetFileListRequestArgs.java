package com.gg.framework.api.address.file.list;

/**
 * 获取文件列表请求参数
 */

public class GetFileListRequestArgs {
	
}
