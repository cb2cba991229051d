/*
 * Request argument carrying only a userMobile value, held as a long that is 0 until set.
 */
package com.gg.framework.api.address.user.study;

public class GetOtherUserStudyInfoRequestArgs
{
	private long userMobile;

	public GetOtherUserStudyInfoRequestArgs()
	{

	}

	public long getUserMobile()
	{
		return userMobile;
	}

	public void setUserMobile(long userMobile)
	{
		this.userMobile = userMobile;
	}
}
