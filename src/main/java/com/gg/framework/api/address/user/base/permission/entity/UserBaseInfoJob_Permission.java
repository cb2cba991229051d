/*
 * Holds one int setting per piece of the user's work details, from company name and trade through
 * department, duty, address, main business, web site and description, to begin and end time and a
 * part-time job entry. The eleven fields are separate primitives, so an unset one reads as 0
 * rather than null, and each setter stores any int without a range check. An instance is reached
 * through the job field of UserBaseInfo_Permission, which holds it alongside the other five
 * section holders.
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 工作信息权限
public class UserBaseInfoJob_Permission {
    private int jobCompany;          // 公司名称
    private int jobTrade;            // 行  业
    private int jobDepartment;       // 部  门
    private int jobDuty;             // 职  位
    private int jobAddress;          // 公司地址
    private int jobMainBusiness;     // 主营业务
    private int jobWebSite;          // 公司网址
    private int jobCompanyDesc;      // 公司简介
    /**
     * The begin and end time settings are kept as two fields, so each can be set apart from the
     * other.
     */
    private int jobBeginTime;        // 开始时间
    private int jobEndTime;          // 结束时间
    /**
     * Covers the part-time job entry, set on its own apart from the main job fields above.
     */
    private int jobPartJob;          // 兼  职
    
    public int getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(int jobCompany) {
        this.jobCompany = jobCompany;
    }

    public int getJobTrade() {
        return jobTrade;
    }

    public void setJobTrade(int jobTrade) {
        this.jobTrade = jobTrade;
    }

    public int getJobDepartment() {
        return jobDepartment;
    }

    public void setJobDepartment(int jobDepartment) {
        this.jobDepartment = jobDepartment;
    }

    public int getJobDuty() {
        return jobDuty;
    }

    public void setJobDuty(int jobDuty) {
        this.jobDuty = jobDuty;
    }

    public int getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(int jobAddress) {
        this.jobAddress = jobAddress;
    }

    public int getJobMainBusiness() {
        return jobMainBusiness;
    }

    public void setJobMainBusiness(int jobMainBusiness) {
        this.jobMainBusiness = jobMainBusiness;
    }

    public int getJobWebSite() {
        return jobWebSite;
    }

    public void setJobWebSite(int jobWebSite) {
        this.jobWebSite = jobWebSite;
    }

    public int getJobCompanyDesc() {
        return jobCompanyDesc;
    }

    public void setJobCompanyDesc(int jobCompanyDesc) {
        this.jobCompanyDesc = jobCompanyDesc;
    }

    public int getJobBeginTime() {
        return jobBeginTime;
    }

    public void setJobBeginTime(int jobBeginTime) {
        this.jobBeginTime = jobBeginTime;
    }

    public int getJobEndTime() {
        return jobEndTime;
    }

    public void setJobEndTime(int jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public int getJobPartJob() {
        return jobPartJob;
    }

    public void setJobPartJob(int jobPartJob) {
        this.jobPartJob = jobPartJob;
    }
}
