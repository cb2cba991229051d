/*
 * Wraps a list of friend user numbers; the list is stored and returned by reference, so changes
 * made through either side show in both.
 */
package com.gg.framework.api.address.friend;

import java.util.List;

/**
 * SubModule: FriendRequest
 *
 */
public class FriendRequestArgs {
    private List<String> friendUserNoList;

    public List<String> getFriendUserNoList() {
        return friendUserNoList;
    }

    public void setFriendUserNoList(List<String> friendUserNoList) {
        this.friendUserNoList = friendUserNoList;
    }

}
