package com.gg.framework.api.address.login.entity;

/**
 * IM信息
 *
 * No caller reads or sets a member, so it has none.
 */
public class ImInfo {
}
