/*
 * Query condition for user numbers, holding a pattern for fuzzy matching, a status filter and two
 * paging values, all as plain mutable fields.
 */
package com.gg.framework.api.address.login.entity;

/**
 * 用户ID条件
 */
public class UserNoCondition {
    private String userNoLike;   //模糊查询的用户ID
    /**
     * Status is a String here, while UserNoInfo and CheckUserNoResponseArgs hold the same status
     * as an int.
     */
    private String userNoStatus;   //用户号码状态
    /**
     * Paging fields are primitive ints that default to 0; nothing here checks their base or range.
     */
    private int userNoPageIndex;
    private int userNoPageSize;

    public String getUserNoLike() {
        return userNoLike;
    }

    public void setUserNoLike(String userNoLike) {
        this.userNoLike = userNoLike;
    }

    public String getUserNoStatus() {
        return userNoStatus;
    }

    public void setUserNoStatus(String userNoStatus) {
        this.userNoStatus = userNoStatus;
    }

    public int getUserNoPageIndex() {
        return userNoPageIndex;
    }

    public void setUserNoPageIndex(int userNoPageIndex) {
        this.userNoPageIndex = userNoPageIndex;
    }

    public int getUserNoPageSize() {
        return userNoPageSize;
    }

    public void setUserNoPageSize(int userNoPageSize) {
        this.userNoPageSize = userNoPageSize;
    }
}
