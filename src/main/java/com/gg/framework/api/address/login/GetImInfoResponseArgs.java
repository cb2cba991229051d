/*
 * Response holder wrapping a single ImInfo object, which stays null until setIminfo is called.
 */
package com.gg.framework.api.address.login;

import com.gg.framework.api.address.login.entity.ImInfo;

public class GetImInfoResponseArgs {
    private ImInfo iminfo; // IM信息

    public ImInfo getIminfo() {
        return iminfo;
    }

    public void setIminfo(ImInfo iminfo) {
        this.iminfo = iminfo;
    }
}
