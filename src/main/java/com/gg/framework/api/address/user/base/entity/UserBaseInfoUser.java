/*
 * Profile fields of one user, each a plain string with a matching getter and setter and no checks.
 * Birthday, sex, zodiac animal and star sign are neither parsed nor compared, so a birthday and a
 * star sign that disagree are both kept as given. Null means the field was never set.
 */
package com.gg.framework.api.address.user.base.entity;

/**
 * 用户个人信息
 *
 */
public class UserBaseInfoUser {
	// 姓名
	private String userName;

	// 昵称
	private String userNickName;

	// 性别
	private String userSex;

	// 生日
	private String userBirthday;

	// 属相
	private String userAnimals;

	// 情感状态
	private String userLoveStatus;

	// 星座
	private String userConstellation;

	// 个性签名
	private String userSignature;

	// 家乡
	private String userBirthplace;

	// 所在城市
	private String userCity;

	// 详细地址
	private String userCityAddress;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	/**
	 * Returns the birthday text exactly as stored; no date format is enforced, so a caller that
	 * needs a date has to parse this string itself.
	 */
	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserAnimals() {
		return userAnimals;
	}

	public void setUserAnimals(String userAnimals) {
		this.userAnimals = userAnimals;
	}

	/**
	 * Free text, so any status wording the server or user sends is kept as it is.
	 */
	public String getUserLoveStatus() {
		return userLoveStatus;
	}

	public void setUserLoveStatus(String userLoveStatus) {
		this.userLoveStatus = userLoveStatus;
	}

	public String getUserConstellation() {
		return userConstellation;
	}

	public void setUserConstellation(String userConstellation) {
		this.userConstellation = userConstellation;
	}

	public String getUserSignature() {
		return userSignature;
	}

	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}

	public String getUserBirthplace() {
		return userBirthplace;
	}

	public void setUserBirthplace(String userBirthplace) {
		this.userBirthplace = userBirthplace;
	}

	/**
	 * City and detailed address are separate fields; setting one never changes the other, so an
	 * update that moves city must set both.
	 */
	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserCityAddress() {
		return userCityAddress;
	}

	public void setUserCityAddress(String userCityAddress) {
		this.userCityAddress = userCityAddress;
	}
}
