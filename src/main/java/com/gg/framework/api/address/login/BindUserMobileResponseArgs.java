/*
 * Empty response argument type; it declares no fields and no methods at all.
 */
package com.gg.framework.api.address.login;

public class BindUserMobileResponseArgs {
}
