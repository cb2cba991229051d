/*
 * Response argument returning one UserStudyInfo, which stays null until the setter stores a
 * reference.
 */
package com.gg.framework.api.address.user.study;

import com.gg.framework.api.address.user.study.entity.UserStudyInfo;

public class GetUserStudyInfoResponseArgs
{
	private UserStudyInfo userStudyInfo;

	public GetUserStudyInfoResponseArgs()
	{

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
