/*
 * Response to contact creation, carrying the Book as the server saved it.
 */
package com.gg.framework.api.address.book;

import com.gg.framework.api.address.book.entity.Book;

/**
 * 新建通讯录联系人返回参数：服务器保存后的联系人
 */
public class CreateBookResponseArgs {
    private Book book;

    public Book getBook() {
        return book;
    }
}
