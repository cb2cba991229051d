/*
 * Groups study history into separate per-stage objects, from primary school through university.
 * Each stage is set and read on its own, any of them may be null, and the getters hand back the
 * stored objects themselves, so changes made through them alter this record.
 */
package com.gg.framework.api.address.user.study.entity;

public class UserStudyInfo
{
	/**
	 * All five fields start null; readers must check each one before use, since nothing requires
	 * any stage to be filled in.
	 */
	private UserStudyInfoPrimarySchool primarySchool;
	private UserStudyInfoJuniorHighSchool juniorHighSchool;
	private UserStudyInfoSeniorHighSchool seniorHighSchool;
	private UserStudyInfoSecondarySchool secondarySchool;
	private UserStudyInfoUniversity university;

	public UserStudyInfo()
	{

	}

	public UserStudyInfoPrimarySchool getPrimarySchool()
	{
		return primarySchool;
	}

	public void setPrimarySchool(UserStudyInfoPrimarySchool primarySchool)
	{
		this.primarySchool = primarySchool;
	}

	public UserStudyInfoJuniorHighSchool getJuniorHighSchool()
	{
		return juniorHighSchool;
	}

	public void setJuniorHighSchool(UserStudyInfoJuniorHighSchool juniorHighSchool)
	{
		this.juniorHighSchool = juniorHighSchool;
	}

	public UserStudyInfoSeniorHighSchool getSeniorHighSchool()
	{
		return seniorHighSchool;
	}

	public void setSeniorHighSchool(UserStudyInfoSeniorHighSchool seniorHighSchool)
	{
		this.seniorHighSchool = seniorHighSchool;
	}

	public UserStudyInfoSecondarySchool getSecondarySchool()
	{
		return secondarySchool;
	}

	public void setSecondarySchool(UserStudyInfoSecondarySchool secondarySchool)
	{
		this.secondarySchool = secondarySchool;
	}

	public UserStudyInfoUniversity getUniversity()
	{
		return university;
	}

	public void setUniversity(UserStudyInfoUniversity university)
	{
		this.university = university;
	}
}
