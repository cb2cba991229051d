/*
 * Empty request argument type; it declares no fields and no methods.
 */
package com.gg.framework.api.address.login;

public class GetImInfoRequestArgs {
}
