/*
 * Response payload returning downloaded call records as a List of TelephoneRecord, where the
 * setter stores the reference and the getter returns it unchanged.
 */
package com.gg.framework.api.address.records.telephone;

import com.gg.framework.api.address.records.telephone.entity.TelephoneRecord;

import java.util.List;

/**
 * 下载通话记录响应参数
 *
 */
public class DownloadTelephoneRecordsResponseArgs {
	
	private List<TelephoneRecord> telephoneRecordList;

	public List<TelephoneRecord> getTelephoneRecordList() {
		return telephoneRecordList;
	}

	public void setTelephoneRecordList(List<TelephoneRecord> telephoneRecordList) {
		this.telephoneRecordList = telephoneRecordList;
	}
	
	
}
