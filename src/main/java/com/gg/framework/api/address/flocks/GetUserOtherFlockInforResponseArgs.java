/*
 * Holds a list of GetUserOtherFlockInfor entries, each giving a flock's numeric id, flock number
 * and name. The list reference is stored as given, so callers share it, and it is null until
 * setFlockMasterList runs.
 */
package com.gg.framework.api.address.flocks;

import com.gg.framework.api.address.flocks.entity.GetUserOtherFlockInfor;

import java.util.List;

public class GetUserOtherFlockInforResponseArgs {
	private List<GetUserOtherFlockInfor> flockMasterList;

	public List<GetUserOtherFlockInfor> getFlockMasterList() {
		return flockMasterList;
	}

	public void setFlockMasterList(List<GetUserOtherFlockInfor> flockMasterList) {
		this.flockMasterList = flockMasterList;
	}
}
