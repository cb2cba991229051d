package com.gg.framework.api.address.records.message.entity;

/**
 * 上传的消息记录
 *
 * No caller reads or sets a member, so it has none.
 */
public class UploadMessageRecord {
}
