/*
 * Holds the id, number, name and chief flag of one tribe chat room as plain strings, reachable
 * both through public fields and through matching getters and setters.
 */
package com.galtaren.model;

public class Flock {
	public String flockId;// 部落聊天室id
	public String flockNo;//部落聊天室编号
	public String flockname;//部落聊天室名称
	public String isganapati;//是否是族长
	public String getIsganapati() {
		return isganapati;
	}
	public void setIsganapati(String isganapati) {
		this.isganapati = isganapati;
	}
	public String getFlockId() {
		return flockId;
	}
	public void setFlockId(String flockId) {
		this.flockId = flockId;
	}
	public String getFlockNo() {
		return flockNo;
	}
	public void setFlockNo(String flockNo) {
		this.flockNo = flockNo;
	}
	public String getFlockname() {
		return flockname;
	}
	public void setFlockname(String flockname) {
		this.flockname = flockname;
	}
}
