package com.gg.framework.api.address.book;

import com.gg.framework.api.address.book.entity.BatchImportBook;

import java.util.List;

/**
 * Response body listing the imported books. Same shape as the request, and null until set.
 */
public class BatchImportBookResponseArgs {
    private List<BatchImportBook> batchImportBookList;

    public List<BatchImportBook> getBatchImportBookList() {
        return batchImportBookList;
    }

    public void setBatchImportBookList(List<BatchImportBook> batchImportBookList) {
        this.batchImportBookList = batchImportBookList;
    }
}
