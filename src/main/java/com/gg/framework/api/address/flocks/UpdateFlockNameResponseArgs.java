/*
 * Set both the flock id and the new name before sending; an unset id stays 0 and an unset name
 * null.
 */
package com.gg.framework.api.address.flocks;

/**
 * 修改群名称。名字叫 Response，实际用作请求体。
 */
public class UpdateFlockNameResponseArgs {
	private long flockId;
	private String name;

	public long getFlockId() {
		return flockId;
	}

	public void setFlockId(long flockId) {
		this.flockId = flockId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
