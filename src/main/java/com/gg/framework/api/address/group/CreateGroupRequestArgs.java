/*
 * Request body for creating a group, holding only the Group to create.
 */
package com.gg.framework.api.address.group;

import com.gg.framework.api.address.group.entity.Group;

/**
 * 新建分组请求参数
 */
public class CreateGroupRequestArgs {
    private Group group;

    public void setGroup(Group group) {
        this.group = group;
    }
}
