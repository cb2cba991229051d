/*
 * Empty response argument type; it declares no fields, so instances carry no data.
 */
package com.gg.framework.api.address.group_user;

public class CreateGroupUserResponseArgs {
    //该接口无返回值
}
