package com.galtaren.data;

/**
 * One row of BusinessUntreatedAdapter: a head picture resource, a name, an introduction and a
 * date, all shown as given.
 */
public class BusinessUntreatedInfo {
    private int headId;// 头像
    private String name;// 姓名
    private String jieshao;// 介绍
    private String date;// 日期

    public BusinessUntreatedInfo(int headId, String name, String jieshao, String date) {
        this.headId = headId;
        this.name = name;
        this.jieshao = jieshao;
        this.date = date;
    }

    public int getHeadId() {
        return headId;
    }

    public String getName() {
        return name;
    }

    public String getJieshao() {
        return jieshao;
    }

    public String getDate() {
        return date;
    }
}
