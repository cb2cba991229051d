/*
 * Request payload for paging call records from the server, with the same three int fields as the
 * message download request: start id, direction and count.
 */
package com.gg.framework.api.address.records.telephone;

/**
 * 下载通话记录请求参数
 *
 */
public class DownloadTelephoneRecordsRequestArgs {
	
	//服务器端起始记录id
	private int beginRecordId;
	
	//服务器端记录移动方向
	private int recordDirection;

	//返回记录数量
	private int recordCount;

	public int getBeginRecordId() {
		return beginRecordId;
	}

	public void setBeginRecordId(int beginRecordId) {
		this.beginRecordId = beginRecordId;
	}

	public int getRecordDirection() {
		return recordDirection;
	}

	public void setRecordDirection(int recordDirection) {
		this.recordDirection = recordDirection;
	}

	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * All three fields are primitive ints that default to 0 and are accepted without range checks.
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	
}
