/*
 * Holds a list of FlockUserInfor entries, each pairing a user number and a validation text with an
 * agree flag for one flock id; the list is kept by reference and is null until set.
 */
package com.gg.framework.api.address.flocks;

import com.gg.framework.api.address.flocks.entity.FlockUserInfor;

import java.util.List;

public class GetFlockUserInforResponseArgs {
	private List<FlockUserInfor> flockApplyList;

	public List<FlockUserInfor> getFlockApplyList() {
		return flockApplyList;
	}

	public void setFlockApplyList(List<FlockUserInfor> flockApplyList) {
		this.flockApplyList = flockApplyList;
	}

}
