/*
 * Empty response argument type; it declares no fields, so instances carry no data.
 */
package com.gg.framework.api.address.group;

public class UpdateGroupResponseArgs {
    //该接口无返回
}
