package com.gg.framework.api.address.book;

/**
 * Request with no parameters, kept as a type for the list call.
 */
public class GetBookListRequestArgs {

}
