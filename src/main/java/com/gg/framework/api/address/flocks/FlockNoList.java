/*
 * Wraps a string array of flock numbers, stored and returned by reference rather than copied.
 */
package com.gg.framework.api.address.flocks;

public class FlockNoList {
	private String[] flockNoList;

	public String[] getFlockNoList() {
		return flockNoList;
	}

	public void setFlockNoList(String[] flockNoList) {
		this.flockNoList = flockNoList;
	}

}
