package com.gg.framework.api.address.book.entity;

/**
 * 工作信息
 *  公司、行业、部门、职位、公司地址、公司主营业务、公司网址、公司描述。
 */

public class BookJob {
    /**
     * All eight fields are free text, stored exactly as passed, with no trimming, length limit or
     * format check. Unset fields stay null, so callers must handle a missing company, address or
     * site.
     */
    private String jobCompany;      //公司名称
    private String jobTrade;        //行业
    private String jobDepartment;   //部门
    private String jobDuty;         //职务
    private String jobAddress;      //公司地址
    private String jobMainBusiness; //公司业务
    /**
     * Kept as a plain String; it is never parsed or checked as a web address.
     */
    private String jobWebSite;      //公司网址
    private String jobCompanyDesc;  //公司描述

    public String getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public String getJobTrade() {
        return jobTrade;
    }

    public void setJobTrade(String jobTrade) {
        this.jobTrade = jobTrade;
    }

    public String getJobDepartment() {
        return jobDepartment;
    }

    public void setJobDepartment(String jobDepartment) {
        this.jobDepartment = jobDepartment;
    }

    public String getJobDuty() {
        return jobDuty;
    }

    public void setJobDuty(String jobDuty) {
        this.jobDuty = jobDuty;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getJobMainBusiness() {
        return jobMainBusiness;
    }

    public void setJobMainBusiness(String jobMainBusiness) {
        this.jobMainBusiness = jobMainBusiness;
    }

    public String getJobWebSite() {
        return jobWebSite;
    }

    public void setJobWebSite(String jobWebSite) {
        this.jobWebSite = jobWebSite;
    }

    public String getJobCompanyDesc() {
        return jobCompanyDesc;
    }

    public void setJobCompanyDesc(String jobCompanyDesc) {
        this.jobCompanyDesc = jobCompanyDesc;
    }
}
