/*
 * Empty response argument; an update reply carries no data here.
 */
package com.gg.framework.api.address.user.job;

public class UpdateUserJobResponseArgs
{
	public UpdateUserJobResponseArgs()
	{

	}
}
