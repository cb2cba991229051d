/*
 * Request argument carrying the UserJob_Permission to update under the accessor name userJob; the
 * reference is null until the setter stores it.
 */
package com.gg.framework.api.address.user.job.permission;

import com.gg.framework.api.address.user.job.permission.entity.UserJob_Permission;

public class UpdateUserJobPermissionRequestArgs
{
	private UserJob_Permission userJob;

	public UpdateUserJobPermissionRequestArgs()
	{

	}

	public UserJob_Permission getUserJob()
	{
		return userJob;
	}

	public void setUserJob(UserJob_Permission userJob)
	{
		this.userJob = userJob;
	}
}
