/*
 * Empty request argument; the study-info lookup takes no input here.
 */
package com.gg.framework.api.address.user.study;

public class GetUserStudyInfoRequestArgs
{
	public GetUserStudyInfoRequestArgs()
	{

	}
}
