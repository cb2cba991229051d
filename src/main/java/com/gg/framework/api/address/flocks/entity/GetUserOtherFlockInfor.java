/*
 * Describes one flock by its numeric id, flock number string and name; the id is a primitive long
 * defaulting to 0 and both strings are null until set. Lists of these are carried by
 * GetUserOtherFlockInforResponseArgs.
 */
package com.gg.framework.api.address.flocks.entity;

public class GetUserOtherFlockInfor {
    private long flockId;
    private String flockNo;
    private String name;

    public long getFlockId() {
        return flockId;
    }

    public void setFlockId(long flockId) {
        this.flockId = flockId;
    }

    public String getFlockNo() {
        return flockNo;
    }

    public void setFlockNo(String flockNo) {
        this.flockNo = flockNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
