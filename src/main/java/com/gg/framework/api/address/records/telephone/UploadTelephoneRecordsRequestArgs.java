/*
 * Request payload carrying a list of UploadTelephoneRecord entries to upload call records, held by
 * reference and null until the setter is called.
 */
package com.gg.framework.api.address.records.telephone;

import com.gg.framework.api.address.records.telephone.entity.UploadTelephoneRecord;

import java.util.List;

/**
 * 上传通话记录请求参数
 *
 */
public class UploadTelephoneRecordsRequestArgs {
	
	private List<UploadTelephoneRecord> uploadTelephoneRecordList;

	public List<UploadTelephoneRecord> getUploadTelephoneRecordList() {
		return uploadTelephoneRecordList;
	}

	public void setUploadTelephoneRecordList(
			List<UploadTelephoneRecord> uploadTelephoneRecordList) {
		this.uploadTelephoneRecordList = uploadTelephoneRecordList;
	}
	
}
