/*
 * Wraps a string array of user numbers, stored and returned by reference and null until set.
 */
package com.gg.framework.api.address.friend;

public class GoodFriendUserNoArgs {
    private String[] userNoList;

    public String[] getUserNoList() {
        return userNoList;
    }

    public void setUserNoList(String[] userNoList) {
        this.userNoList = userNoList;
    }
}
