/*
 * Holds a flock number and a name as two independent strings, both null until set; nothing here
 * checks their content.
 */
package com.gg.framework.api.address.flocks;

public class CreateFlockRequestArgs {
	private String flockNo;
	private String name;

	public String getFlockNo() {
		return flockNo;
	}

	public void setFlockNo(String flockNo) {
		this.flockNo = flockNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
