package com.galtaren.hx30;

import android.text.TextUtils;

import com.galtaren.data.DialInfo;
import com.galtaren.view.CharacterParser;

/**
 * 联系人索引字母
 */
public class EaseCommonUtils {
	/**
	 * Header of the frequent contacts, the first section of the list and the "☆" of the side bar.
	 */
	private static final String HEADER_FREQUENT = "★";
	/**
	 * contactWorkFax holds this text when ContactDetails has added the contact to the frequent
	 * contacts.
	 */
	private static final String FREQUENT_CONTACT = "常用联系人";

	/**
	 * Sets the index header: "★" when the address book row of the user's phone is a frequent
	 * contact, else the upper-case first pinyin letter of the shown name (the comment, else the
	 * username), or "#" when that is not a letter A-Z. ContactFragment calls it again after a
	 * contact is added to or removed from the frequent contacts.
	 */
	public static void setUserHearder(User user) {
		if (isFrequentContact(user.getPhoneNub())) {
			user.setHeader(HEADER_FREQUENT);
		} else {
			user.setHeader(getInitialLetter(getShownName(user.getUserComment(), user.getUsername())));
		}
	}

	/**
	 * Sets the initial letter of the shown name, as setUserHearder computes it for a contact that
	 * is not frequent.
	 */
	public static void setUserInitialLetter(User user) {
		user.setInitialLetter(getInitialLetter(getShownName(user.getUserComment(), user.getUsername())));
	}

	/**
	 * The same rule as setUserHearder, for a DialInfo: its number and its comment, else its name.
	 */
	public static void setDialInforHearder(DialInfo dialInfo) {
		if (isFrequentContact(dialInfo.getNumber())) {
			dialInfo.setHeader(HEADER_FREQUENT);
		} else {
			dialInfo.setHeader(getInitialLetter(getShownName(dialInfo.getUserComment(), dialInfo.getName())));
		}
	}

	private static String getShownName(String comment, String name) {
		return TextUtils.isEmpty(comment) ? name : comment;
	}

	/**
	 * "张三" gives "Z", "abc" gives "A", "123" or an empty name gives "#".
	 */
	private static String getInitialLetter(String name) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
			return "#";
		}
		String pinyin = CharacterParser.getInstance().getSelling(name.trim());
		if (TextUtils.isEmpty(pinyin)) {
			return "#";
		}
		String letter = pinyin.substring(0, 1).toUpperCase();
		if (letter.matches("[A-Z]")) {
			return letter;
		}
		return "#";
	}

	/**
	 * Reads the address book row of this phone the way ContactDetails does to show its
	 * frequent-contact switch. A phone with no row is not frequent.
	 */
	private static boolean isFrequentContact(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		String contactWorkFax = UserDao.getInstance().getAddressBookContact(new String[]{phone}).getContact().getContactWorkFax();
		return FREQUENT_CONTACT.equals(contactWorkFax);
	}
}
