/*
 * Request argument carrying the UserStudyInfo to update; the setter keeps the caller's reference,
 * so later changes to that object show through here.
 */
package com.gg.framework.api.address.user.study;

import com.gg.framework.api.address.user.study.entity.UserStudyInfo;

public class UpdateUserStudyInfoRequestArgs
{
	private UserStudyInfo userStudyInfo;

	public UpdateUserStudyInfoRequestArgs()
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
