/*
 * Holds the version number of the app on the server and the address its installer can be
 * downloaded from.
 */
package com.gg.framework.api.address.book;

/**
 * 应用版本信息：版本号与安装包下载地址
 */
public class Version_Information {
    private int versionCode;    //版本号
    private String downloadUrl; //下载地址

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
