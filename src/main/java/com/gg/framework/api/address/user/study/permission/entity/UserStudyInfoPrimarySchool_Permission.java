/*
 * Holds three int permission values for the primary school entry: the name, the start time and the
 * graduation time. None are checked on set, and any value left unset reads as 0 because the fields
 * are primitives.
 */
package com.gg.framework.api.address.user.study.permission.entity;

/**
 *  用户小学的权限信息
 */
public class UserStudyInfoPrimarySchool_Permission {
    /**
     * 小学名称
     */
    private int primarySchoolName;
    /**
     * 小学开学时间
     */
    private int primarySchoolBeginTime;
    /**
     * 小学毕业时间
     */
    private int primarySchoolEndTime;
    /**
     * The explicit call to Object's constructor does the same as the empty constructors in the
     * sibling classes, and all three values start at 0.
     */
    public UserStudyInfoPrimarySchool_Permission() {
        super();
    }
    public int getPrimarySchoolName() {
        return primarySchoolName;
    }
    public void setPrimarySchoolName(int primarySchoolName) {
        this.primarySchoolName = primarySchoolName;
    }
    public int getPrimarySchoolBeginTime() {
        return primarySchoolBeginTime;
    }
    public void setPrimarySchoolBeginTime(int primarySchoolBeginTime) {
        this.primarySchoolBeginTime = primarySchoolBeginTime;
    }
    public int getPrimarySchoolEndTime() {
        return primarySchoolEndTime;
    }
    public void setPrimarySchoolEndTime(int primarySchoolEndTime) {
        this.primarySchoolEndTime = primarySchoolEndTime;
    }
}
