/*
 * One entry of a batch contact import, pairing a Book with a status code; it has setters only.
 */
package com.gg.framework.api.address.book.entity;

/**
 * 批量导入中的一条通讯录：状态与联系人
 */
public class BatchImportBook {
    private int status;     //0 新增
    private Book book;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
