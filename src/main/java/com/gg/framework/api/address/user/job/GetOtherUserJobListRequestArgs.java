/*
 * Request argument carrying only a userMobile value, stored as a long that is 0 until the setter
 * runs.
 */
package com.gg.framework.api.address.user.job;

public class GetOtherUserJobListRequestArgs
{
	private long userMobile;

	public GetOtherUserJobListRequestArgs()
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
