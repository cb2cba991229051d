/*
 * One row of the contact list: a person with a name, an optional comment shown instead of the
 * name, a phone number and an index header, plus fields used by search results and card
 * permissions. Only username is set by the constructor; every other field stays null, false or 0
 * until a setter runs. EaseCommonUtils fills header from the comment or name, and
 * ArraysCollatorComparator sorts rows by header and then by that same shown name.
 */
package com.galtaren.hx30;

import java.util.List;

/**
 * 联系人列表中的一个联系人
 */
public class User {
	private String username;
	/**
	 * When empty, the username is shown and sorted on instead.
	 */
	private String userComment; // 备注，列表中显示的名字
	private String phoneNub;
	/**
	 * Decides the section the row sorts into: "★" first, letters next, anything else last.
	 */
	private String header; // 索引字母 "★"、"A"-"Z" 或 "#"
	private String initialLetter;
	private String nick;
	private String avatar;
	private String groupName;
	private String userNo;
	private String id; // 暂存联系人的 id
	private String type; // 暂存联系人的类型
	private String jobCompany;
	private String mainBusiness;
	/**
	 * One entry per line of detail shown for a network search hit; null when the row is not from a
	 * search.
	 */
	private List<String> searchContentList; // 网络搜索结果中要显示的各项内容
	/**
	 * The text searched for, which the row can use to mark the match.
	 */
	private String searchConten; // 搜索的关键字
	/**
	 * Public because InfoManageRecyclerAdapter reads the field itself; the others use
	 * isSection() and setSection().
	 */
	public boolean isSection;
	private int cardPermission;
	private boolean permissionOpen;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public String getPhoneNub() {
		return phoneNub;
	}

	public void setPhoneNub(String phoneNub) {
		this.phoneNub = phoneNub;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setJobCompany(String jobCompany) {
		this.jobCompany = jobCompany;
	}

	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}

	public List<String> getSearchContentList() {
		return searchContentList;
	}

	public void setSearchContentList(List<String> searchContentList) {
		this.searchContentList = searchContentList;
	}

	public String getSearchConten() {
		return searchConten;
	}

	public void setSearchConten(String searchConten) {
		this.searchConten = searchConten;
	}

	public boolean isSection() {
		return isSection;
	}

	public void setSection(boolean section) {
		this.isSection = section;
	}

	public int getCardPermission() {
		return cardPermission;
	}

	public void setCardPermission(int cardPermission) {
		this.cardPermission = cardPermission;
	}

	public boolean isPermissionOpen() {
		return permissionOpen;
	}

	public void setPermissionOpen(boolean permissionOpen) {
		this.permissionOpen = permissionOpen;
	}
}
