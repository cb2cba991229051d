package com.galtaren.hx30;

/**
 * 好友申请消息，对应 new_friends_msgs 表的一行
 */
public class InviteMessage {
	private int id;
	private String from; // 对方的用户号
	private long time;
	private String reason;
	private InviteMessageStatus status; // 读取时库中的值对不上任何状态则保持 null
	private String userComment;
	private String phone;
	private String isFlock; // "0" 好友消息，"1" 群消息
	private String flockid;
	private String groupId;
	private String groupName;
	private String groupInviter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMessageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMessageStatus status) {
		this.status = status;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsFlock() {
		return isFlock;
	}

	public void setIsFlock(String isFlock) {
		this.isFlock = isFlock;
	}

	public String getFlockid() {
		return flockid;
	}

	public void setFlockid(String flockid) {
		this.flockid = flockid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupInviter() {
		return groupInviter;
	}

	public void setGroupInviter(String groupInviter) {
		this.groupInviter = groupInviter;
	}

	/**
	 * The status column stores ordinal(), so the order below is the on-disk format: a constant may
	 * only be appended. PhoneActivity and ContactDetails test a stored state of 4 as "agreed"
	 * (the button then reads Has_agreed_to), which is why AGREED has ordinal 4.
	 */
	public enum InviteMessageStatus {
		BEINVITEED, // 0 对方申请加我为好友
		BEREFUSED, // 1 我的申请被对方拒绝
		BEAGREED, // 2 我的申请被对方同意
		BEAPPLYED, // 3 对方申请加入群
		AGREED, // 4 我同意了对方的申请
		REFUSED, // 5 我拒绝了对方的申请
		GROUPINVITATION, // 6 群邀请
		GROUPINVITATION_ACCEPTED, // 7 群邀请已接受
		GROUPINVITATION_DECLINED, // 8 群邀请已拒绝
		WAITAGREED, // 9 等待对方验证
		CANADD, // 10 可添加
		APPEND // 11 可添加
	}
}
