/*
 * Request holder carrying the search text exactly as given, with a plain getter and setter.
 */
package com.gg.framework.api.address.search;

/**
 * 用户搜索请求参数
 *
 */
public class GetSearchInforRequest {
	// 搜索内容
	private String searchContent;

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}
}
