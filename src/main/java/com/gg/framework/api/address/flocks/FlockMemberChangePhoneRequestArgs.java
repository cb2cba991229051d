/*
 * Has only a setter; if setId is never called the id stays 0.
 */
package com.gg.framework.api.address.flocks;

/**
 * 查询群成员换号信息，id 为群ID。
 */
public class FlockMemberChangePhoneRequestArgs {
	private long id;

	public void setId(long id) {
		this.id = id;
	}

}
