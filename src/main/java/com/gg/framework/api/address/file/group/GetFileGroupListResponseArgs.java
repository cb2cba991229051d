/*
 * Holds a list of FileGroup entries by reference. It is null until set, so a reader should tell
 * null apart from an empty list.
 */
package com.gg.framework.api.address.file.group;

import com.gg.framework.api.address.file.group.entity.FileGroup;

import java.util.List;

public class GetFileGroupListResponseArgs {
    private List<FileGroup> groupList;

    public List<FileGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FileGroup> groupList) {
        this.groupList = groupList;
    }
}
