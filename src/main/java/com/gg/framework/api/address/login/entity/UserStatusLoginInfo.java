package com.gg.framework.api.address.login.entity;

/**
 * 用户状态中的登录信息
 *
 * No caller reads or sets a member, so it has none.
 */
public class UserStatusLoginInfo {
}
