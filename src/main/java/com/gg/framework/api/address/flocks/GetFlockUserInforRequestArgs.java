/*
 * Carries only a numeric flock id, which stays 0 until setFlockId is called.
 */
package com.gg.framework.api.address.flocks;

public class GetFlockUserInforRequestArgs {
	private long flockId;

	public long getFlockId() {
		return flockId;
	}

	public void setFlockId(long flockId) {
		this.flockId = flockId;
	}
}
