package com.galtaren.data;

/**
 * One row of BusinessSaveAdapter: a head picture resource, a name and an introduction.
 */
public class BusinessSaveInfo {
    private int headId;// 头像
    private String name;// 姓名
    private String jieshao;// 介绍

    public BusinessSaveInfo(int headId, String name, String jieshao) {
        this.headId = headId;
        this.name = name;
        this.jieshao = jieshao;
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
}
