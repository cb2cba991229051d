/*
 * Wraps a list of ChangePhoneRequestArgs entries, so the request type is reused as the item type
 * of this response.
 */
package com.gg.framework.api.address.friend_phone;

import java.util.List;

public class ChangePhoneResponseArgs {
    private List<ChangePhoneRequestArgs> list; //参数列表

    /**
     * Returns the stored list reference itself, which is null until setList is called.
     */
    public List<ChangePhoneRequestArgs> getList() {
        return list;
    }

    public void setList(List<ChangePhoneRequestArgs> list) {
        this.list = list;
    }
}
