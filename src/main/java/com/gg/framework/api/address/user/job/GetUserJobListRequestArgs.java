/*
 * Request argument with no fields; an empty instance is the whole request.
 */
package com.gg.framework.api.address.user.job;

public class GetUserJobListRequestArgs
{
	public GetUserJobListRequestArgs()
	{

	}
}
