package com.gg.framework.api.address.book;

import com.gg.framework.api.address.book.entity.BatchImportBook;

import java.util.List;

/**
 * Request body holding all books for one import call. The list is null until set.
 */
public class BatchImportBookRequestArgs {
    private List<BatchImportBook> batchImportBookList;

    public List<BatchImportBook> getBatchImportBookList() {
        return batchImportBookList;
    }

    public void setBatchImportBookList(List<BatchImportBook> batchImportBookList) {
        this.batchImportBookList = batchImportBookList;
    }
}
