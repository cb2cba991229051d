/*
 * Empty response argument; an update reply carries no data here.
 */
package com.gg.framework.api.address.user.study;

public class UpdateUserStudyInfoResponseArgs
{
	public UpdateUserStudyInfoResponseArgs()
	{

	}
}
