package com.gg.framework.api.address.book;

/**
 * Empty response type; an update returns no fields.
 */
public class UpdateBookResponseArgs {
}
