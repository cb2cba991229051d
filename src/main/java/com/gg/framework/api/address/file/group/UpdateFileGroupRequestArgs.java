/*
 * Wraps one FileGroup for an update, in the same shape as CreateFileGroupRequestArgs; it is null
 * until set.
 */
package com.gg.framework.api.address.file.group;

import com.gg.framework.api.address.file.group.entity.FileGroup;

public class UpdateFileGroupRequestArgs {
    private FileGroup group;

    public FileGroup getGroup() {
        return group;
    }

    public void setGroup(FileGroup group) {
        this.group = group;
    }
}
