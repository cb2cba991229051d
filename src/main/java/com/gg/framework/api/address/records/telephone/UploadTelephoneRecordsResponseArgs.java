/*
 * Response payload for the call record upload, returning a List of the same UploadTelephoneRecord
 * type the request sends, held by reference.
 */
package com.gg.framework.api.address.records.telephone;

import com.gg.framework.api.address.records.telephone.entity.UploadTelephoneRecord;

import java.util.List;

/**
 * 上传通话记录响应参数
 *
 */
public class UploadTelephoneRecordsResponseArgs {
	
	private List<UploadTelephoneRecord> uploadTelephoneRecordList;

	public List<UploadTelephoneRecord> getUploadTelephoneRecordList() {
		return uploadTelephoneRecordList;
	}

	public void setUploadTelephoneRecordList(
			List<UploadTelephoneRecord> uploadTelephoneRecordList) {
		this.uploadTelephoneRecordList = uploadTelephoneRecordList;
	}
}
