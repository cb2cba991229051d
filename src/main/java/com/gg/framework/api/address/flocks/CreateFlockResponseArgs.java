/*
 * Read-only result; the numeric id is an int here, while other flock classes use long ids.
 */
package com.gg.framework.api.address.flocks;

/**
 * 新建群组返回参数：服务器分配的群ID，以及群号与群名称。
 */
public class CreateFlockResponseArgs {
	private int id;
	private String flockNo;
	private String name;

	public int getId() {
		return id;
	}

	public String getFlockNo() {
		return flockNo;
	}

	public String getName() {
		return name;
	}

}
