/*
 * Pairs a company string with an int dixian, both set by the constructor and replaceable later
 * through setters; neither value is checked.
 */
package com.galtaren.data;

public class QiYuInfo {
    private String company;
    private int dixian;

    public QiYuInfo(String company, int dixian) {
        this.company = company;
        this.dixian = dixian;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getDixian() {
        return dixian;
    }

    public void setDixian(int dixian) {
        this.dixian = dixian;
    }
}
