/*
 * Wraps a single UserCard, which stays null when the response holds none.
 */
package com.gg.framework.api.address.businesscard;

import com.gg.framework.api.address.businesscard.entity.UserCard;

/**
 * 获取名片返回参数（自己的名片与他人的名片共用）
 */
public class GetUserCardResponseArgs {
    private UserCard userCard;

    public UserCard getUserCard() {
        return userCard;
    }
}
