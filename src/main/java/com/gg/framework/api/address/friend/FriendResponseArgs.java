/*
 * Holds a list of friend user numbers with the same shape as FriendRequestArgs; the list is kept
 * by reference and is null until set.
 */
package com.gg.framework.api.address.friend;

import java.util.List;

/**
 * SubModule: FriendResponse
 *
 */
public class FriendResponseArgs {

    private List<String> friendUserNoList;

    public List<String> getFriendUserNoList() {
        return friendUserNoList;
    }

    public void setFriendUserNoList(List<String> friendUserNoList) {
        this.friendUserNoList = friendUserNoList;
    }

}
