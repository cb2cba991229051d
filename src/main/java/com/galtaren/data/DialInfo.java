package com.galtaren.data;

import java.io.Serializable;

/**
 * 通话记录或联系人的一条信息，作为 Intent 的 "DialInfo" extra 在界面间传递
 */
public class DialInfo implements Serializable {
    private String name;// 姓名
    private String number;// 电话号码
    private String userComment;// 备注
    private String userNo;// 用户号
    private String describe;// 描述
    /**
     * Call log type: 1 incoming, 2 outgoing, 3 missed. The edit screens also hand back 1 or 2 to
     * ContactDetails as a flag.
     */
    private int typeId;
    private String time;// 通话时间 "yyyy.MM.dd HH:mm:ss"
    private String duration;// 通话时长，秒
    private String location;// 归属地
    private String header;// 索引字母
    private int headId;// 头像资源 id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }
}
