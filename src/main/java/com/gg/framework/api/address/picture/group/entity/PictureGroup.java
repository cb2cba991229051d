package com.gg.framework.api.address.picture.group.entity;

/**
 * 相册
 *
 * No caller reads or sets a member, so it has none.
 */
public class PictureGroup {
}
