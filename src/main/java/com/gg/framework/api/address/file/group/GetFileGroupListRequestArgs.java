/*
 * Has no fields, so the request carries no filter or paging values.
 */
package com.gg.framework.api.address.file.group;

public class GetFileGroupListRequestArgs {
}
