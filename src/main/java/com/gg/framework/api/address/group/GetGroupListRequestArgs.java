/*
 * Empty request argument type; it declares no fields and no methods.
 */
package com.gg.framework.api.address.group;

public class GetGroupListRequestArgs {
}
