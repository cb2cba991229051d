package com.gg.framework.api.address.records.telephone.entity;

/**
 * 上传的通话记录
 *
 * No caller reads or sets a member, so it has none.
 */
public class UploadTelephoneRecord {
}
