/*
 * Request argument for a create call, holding one UserJob reference that stays null until the
 * setter is called.
 */
package com.gg.framework.api.address.user.job;

import com.gg.framework.api.address.user.job.entity.UserJob;

public class CreateUserJobRequestArgs
{
	private UserJob userJob;

	public CreateUserJobRequestArgs()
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
