/*
 * Response argument pairing an int userId with a UserStudyInfo; each is set on its own, so an
 * unfilled reply has userId 0 and null info.
 */
package com.gg.framework.api.address.user.study;

import com.gg.framework.api.address.user.study.entity.UserStudyInfo;

public class GetOtherUserStudyInfoResponseArgs
{
	private int userId;
	private UserStudyInfo userStudyInfo;

	public GetOtherUserStudyInfoResponseArgs()
	{

	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public UserStudyInfo getUserStudyInfo()
	{
		return userStudyInfo;
	}

	public void setUserStudyInfo(UserStudyInfo userStudyInfo)
	{
		this.userStudyInfo = userStudyInfo;
	}
}
