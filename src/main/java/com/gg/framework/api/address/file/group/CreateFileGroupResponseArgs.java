/*
 * Wraps one FileGroup returned from a create, held by reference and null until set.
 */
package com.gg.framework.api.address.file.group;

import com.gg.framework.api.address.file.group.entity.FileGroup;

public class CreateFileGroupResponseArgs {
    private FileGroup group;

    public FileGroup getGroup() {
        return group;
    }

    public void setGroup(FileGroup group) {
        this.group = group;
    }
}
