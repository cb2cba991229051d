package com.galtaren.hx30;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * 好友申请消息表 new_friends_msgs 的操作类，读写都交给 DemoDBManager。
 */
public class InviteMessageDao {
	/**
	 * Column names of new_friends_msgs as DbOpenHelper creates it. The values, not the constant
	 * names, are what the table uses.
	 */
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username"; //对方的用户号
	public static final String COLUMN_NAME_USER_COMMENT = "userComment"; //备注
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_NAME = "groupname";
	public static final String COLUMN_NAME_REASON = "reason"; //申请理由
	public static final String COLUMN_NAME_STATUS = "status"; //InviteMessageStatus 的 ordinal
	public static final String COLUMN_NAME_ISINVITEFROMME = "isInviteFromMe";
	public static final String COLUMN_NAME_UNREAD_MSG_COUNT = "unreadMsgCount";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_IS_FLOCK = "isflock"; //"0" 好友 "1" 群
	public static final String COLUMN_NAME_PHONE = "phone";
	public static final String COLUMN_NAME_FLOCK_ID = "flockid";
	public static final String COLUMN_NAME_GROUPINVITER = "groupinviter";

	/**
	 * The context is not kept: DemoDBManager holds the application's database.
	 */
	public InviteMessageDao(Context context) {
	}

	/**
	 * 保存消息
	 * @return the new row id, or -1 when the database is not open
	 */
	public Integer saveMessage(InviteMessage message) {
		return DemoDBManager.getInstance().saveMessage(message);
	}

	/**
	 * 更新消息
	 */
	public void updateMessage(int msgId, ContentValues values) {
		DemoDBManager.getInstance().updateMessage(msgId, values);
	}

	/**
	 * 获取消息
	 */
	public List<InviteMessage> getMessagesList() {
		return DemoDBManager.getInstance().getMessagesList();
	}

	/**
	 * 删除该用户号的所有消息
	 */
	public void deleteMessage(String from) {
		DemoDBManager.getInstance().deleteMessage(from);
	}

	/**
	 * Status ordinal of the last message from this user number, 0 when there is none.
	 */
	public int queryFriendState(String[] userNo) {
		return DemoDBManager.getInstance().queryFriendState(userNo);
	}

	/**
	 * The last message from this user number. Never null: with no message the result has id 0,
	 * which callers test. Callers pass either a one-element array or the user number alone.
	 */
	public InviteMessage queryFriendInfo(String... userNo) {
		return DemoDBManager.getInstance().getFriendMessage(userNo);
	}
}
