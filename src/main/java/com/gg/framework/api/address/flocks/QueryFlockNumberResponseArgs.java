/*
 * Read-only result; the ids are longs while the flock number and name are strings, and unset ids
 * read 0.
 */
package com.gg.framework.api.address.flocks;

/**
 * 按群号查询到的群：群ID、群号、群名称，以及 userId。
 */
public class QueryFlockNumberResponseArgs {
	private long flockId;
	private String flockNo;
	private String name;
	private long userId;

	public long getFlockId() {
		return flockId;
	}

	public String getFlockNo() {
		return flockNo;
	}

	public String getName() {
		return name;
	}

	public long getUserId() {
		return userId;
	}

}
