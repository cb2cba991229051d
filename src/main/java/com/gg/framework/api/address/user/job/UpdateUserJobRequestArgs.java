/*
 * Request argument for an update call, carrying one UserJob reference that is null until the
 * setter stores it.
 */
package com.gg.framework.api.address.user.job;

import com.gg.framework.api.address.user.job.entity.UserJob;

public class UpdateUserJobRequestArgs
{
	private UserJob userJob;

	public UpdateUserJobRequestArgs()
	{

	}

	public UserJob getUserJob()
	{
		return userJob;
	}

	public void setUserJob(UserJob userJob)
	{
		this.userJob = userJob;
	}
}
