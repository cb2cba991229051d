package com.gg.framework.api.address.user.job;

import com.gg.framework.api.address.user.job.entity.UserJob;

import java.util.List;

/**
 * Holds the job list the server returns; null when the answer carries none.
 */
public class GetUserJobListResponseArgs
{
	private List<UserJob> userJobList;

	public GetUserJobListResponseArgs()
	{

	}

	public List<UserJob> getUserJobList()
	{
		return userJobList;
	}
}
