/*
 * Paging request with page number and page size as ints. Both are 0 until set, and any int,
 * negatives included, is stored as given.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: GetWalletDetailRequestArgs.java
 * @Description: 钱包明细请求参数结构
 */
public class GetWalletDetailRequestArgs {
    private int pageNum; //页码
    private int pageSize; //每页条数

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
