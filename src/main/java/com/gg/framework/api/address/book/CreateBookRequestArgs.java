/*
 * Request body for creating a contact, holding only the Book to save.
 */
package com.gg.framework.api.address.book;

import com.gg.framework.api.address.book.entity.Book;

/**
 * 新建通讯录联系人请求参数
 */
public class CreateBookRequestArgs {
    private Book book;

    public void setBook(Book book) {
        this.book = book;
    }
}
