/*
 * Wraps one FileGroup as the body of a create request; it is null until setGroup is called.
 */
package com.gg.framework.api.address.file.group;

import com.gg.framework.api.address.file.group.entity.FileGroup;

public class CreateFileGroupRequestArgs {
    private FileGroup group;

    public FileGroup getGroup() {
        return group;
    }

    public void setGroup(FileGroup group) {
        this.group = group;
    }
}
