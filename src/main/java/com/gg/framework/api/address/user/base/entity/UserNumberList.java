/*
 * Wraps an array of int user numbers, stored and returned as the same array.
 */
package com.gg.framework.api.address.user.base.entity;

/**
 * 用户编号数组实体类
 * 
 */
public class UserNumberList {
    private int[] userNoList;

	public int[] getUserNoList() {
		return userNoList;
	}

	public void setUserNoList(int[] userNoList) {
		this.userNoList = userNoList;
	}
}
