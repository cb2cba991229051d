/*
 * Returns the Group as saved by the server, including the id it assigned.
 */
package com.gg.framework.api.address.group;

import com.gg.framework.api.address.group.entity.Group;

/**
 * 新建分组返回参数：服务器保存后的分组
 */
public class CreateGroupResponseArgs {
    private Group group;

    public Group getGroup() {
        return group;
    }
}
