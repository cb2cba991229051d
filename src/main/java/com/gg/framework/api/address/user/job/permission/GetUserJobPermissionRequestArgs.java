/*
 * Empty request argument; the permission lookup takes no input here.
 */
package com.gg.framework.api.address.user.job.permission;

public class GetUserJobPermissionRequestArgs
{
	public GetUserJobPermissionRequestArgs()
	{

	}
}
