/*
 * Response carrying the contact list; getBookList gives null when the list was never filled.
 */
package com.gg.framework.api.address.book;

import com.gg.framework.api.address.book.entity.Book;

import java.util.List;

/**
 * 获取通讯录列表返回参数
 */
public class GetBookListResponseArgs {
    private List<Book> bookList;

    public List<Book> getBookList() {
        return bookList;
    }
}
