/*
 * Response argument for a create call, returning one UserJob; the field is null unless the setter
 * has run.
 */
package com.gg.framework.api.address.user.job;

import com.gg.framework.api.address.user.job.entity.UserJob;

public class CreateUserJobResponseArgs
{
	private UserJob userJob;

	public CreateUserJobResponseArgs()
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
