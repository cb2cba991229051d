package com.gg.framework.api.address.phone_query;

/**
 * 手机号码归属地查询请求参数
 *
 * No caller sets a member, so it has none.
 */
public class PhoneBelongQueryRequestArgs {
}
