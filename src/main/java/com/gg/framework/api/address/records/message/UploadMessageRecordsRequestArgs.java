/*
 * Request payload carrying a list of UploadMessageRecord entries for upload, kept as the reference
 * passed in and null until set.
 */
package com.gg.framework.api.address.records.message;

import com.gg.framework.api.address.records.message.entity.UploadMessageRecord;

import java.util.List;

/**
 * 上传消息记录请求参数
 *
 */
public class UploadMessageRecordsRequestArgs {
	
	private List<UploadMessageRecord> uploadMessageRecordList;

	public List<UploadMessageRecord> getUploadMessageRecordList() {
		return uploadMessageRecordList;
	}

	public void setUploadMessageRecordList(
			List<UploadMessageRecord> uploadMessageRecordList) {
		this.uploadMessageRecordList = uploadMessageRecordList;
	}

	
}
