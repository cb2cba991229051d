/*
 * Response payload for the message upload, returning a List of the same UploadMessageRecord type
 * the request sends, stored by reference.
 */
package com.gg.framework.api.address.records.message;

import com.gg.framework.api.address.records.message.entity.UploadMessageRecord;

import java.util.List;

/**
 * 上传消息记录响应参数
 *
 */
public class UploadMessageRecordsResponseArgs {
	
	private List<UploadMessageRecord> uploadMessageRecordList;

	public List<UploadMessageRecord> getUploadMessageRecordList() {
		return uploadMessageRecordList;
	}

	public void setUploadMessageRecordList(
			List<UploadMessageRecord> uploadMessageRecordList) {
		this.uploadMessageRecordList = uploadMessageRecordList;
	}
	
}
