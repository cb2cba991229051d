/*
 * Response payload returning downloaded message records as a List of MessageRecord, stored and
 * handed back by reference without copying.
 */
package com.gg.framework.api.address.records.message;

import com.gg.framework.api.address.records.message.entity.MessageRecord;

import java.util.List;

/**
 * 下载消息记录响应参数
 *
 */
public class DownloadMessageRecordsResponseArgs {
	
	private List<MessageRecord> messageRecordList;

	public List<MessageRecord> getMessageRecordList() {
		return messageRecordList;
	}

	public void setMessageRecordList(List<MessageRecord> messageRecordList) {
		this.messageRecordList = messageRecordList;
	}

	
}
