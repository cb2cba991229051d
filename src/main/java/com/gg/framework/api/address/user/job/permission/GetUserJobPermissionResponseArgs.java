/*
 * Response argument returning one UserJob_Permission; its field and accessors are named userJob,
 * though the type they hold is the permission entity.
 */
package com.gg.framework.api.address.user.job.permission;

import com.gg.framework.api.address.user.job.permission.entity.UserJob_Permission;

public class GetUserJobPermissionResponseArgs
{
	private UserJob_Permission userJob;

	public GetUserJobPermissionResponseArgs()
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
