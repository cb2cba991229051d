/*
 * Holds three int permission values for the junior high school entry: one for the name, one for
 * the start time and one for the graduation time. Each is a primitive int, so a value that was
 * never set reads as 0 and looks the same as an explicit 0. The setters do no checks and store any
 * int as given.
 */
package com.gg.framework.api.address.user.study.permission.entity;

/**
 *  用户初中的权限信息
 */
public class UserStudyInfoJuniorHighSchool_Permission {
    /**
     * 初中名称
     */
    private int juniorHighSchoolName;
    /**
     * 初中开学时间
     */
    private int juniorHighSchoolBeginTime;
    /**
     * 初中毕业时间
     */
    private int juniorHighSchoolEndTime;

    /**
     * The empty constructor leaves all three values at 0, so the object can be built first and
     * filled in through the setters.
     */
    public UserStudyInfoJuniorHighSchool_Permission() {
    }

    public int getJuniorHighSchoolName() {
        return juniorHighSchoolName;
    }

    public void setJuniorHighSchoolName(int juniorHighSchoolName) {
        this.juniorHighSchoolName = juniorHighSchoolName;
    }

    public int getJuniorHighSchoolBeginTime() {
        return juniorHighSchoolBeginTime;
    }

    public void setJuniorHighSchoolBeginTime(int juniorHighSchoolBeginTime) {
        this.juniorHighSchoolBeginTime = juniorHighSchoolBeginTime;
    }

    public int getJuniorHighSchoolEndTime() {
        return juniorHighSchoolEndTime;
    }

    public void setJuniorHighSchoolEndTime(int juniorHighSchoolEndTime) {
        this.juniorHighSchoolEndTime = juniorHighSchoolEndTime;
    }
}
