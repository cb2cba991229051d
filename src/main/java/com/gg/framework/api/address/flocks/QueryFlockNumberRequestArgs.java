/*
 * Carries a single flock number string, which is null until set.
 */
package com.gg.framework.api.address.flocks;

public class QueryFlockNumberRequestArgs {
	private String flockNo;

	public String getFlockNo() {
		return flockNo;
	}

	public void setFlockNo(String flockNo) {
		this.flockNo = flockNo;
	}
	
}
