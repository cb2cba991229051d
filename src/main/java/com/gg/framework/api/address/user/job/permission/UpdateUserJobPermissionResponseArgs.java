/*
 * Empty response argument; a permission update reply carries no data here.
 */
package com.gg.framework.api.address.user.job.permission;

public class UpdateUserJobPermissionResponseArgs
{
	public UpdateUserJobPermissionResponseArgs()
	{

	}
}
