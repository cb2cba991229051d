/*
 * Request body for updating a contact, holding only the changed Book.
 */
package com.gg.framework.api.address.book;

import com.gg.framework.api.address.book.entity.Book;

/**
 * 更新通讯录联系人请求参数
 */
public class UpdateBookRequestArgs {
    private Book book;

    public void setBook(Book book) {
        this.book = book;
    }
}
