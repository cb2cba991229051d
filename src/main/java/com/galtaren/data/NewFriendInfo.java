package com.galtaren.data;

/**
 * There is no no-arg constructor, so every instance needs all four values up front. The setters
 * replace them without checks.
 */
public class NewFriendInfo {
    private String name;// 姓名
    private int head;// 头像
    private int btn;// 按钮
    private int dixian;// 底线

    /**
     * 构造函数
     */
    public NewFriendInfo(String name, int head, int btn, int dixian) {
        this.name = name;
        this.head = head;
        this.btn = btn;
        this.dixian = dixian;
    }

    /**
     * @return the btn
     */
    public int getBtn() {
        return btn;
    }

    /**
     * @param btn the btn to set
     */
    public void setBtn(int btn) {
        this.btn = btn;
    }

    /**
     * @return the head
     */
    public int getHead() {
        return head;
    }

    /**
     * @param head the head to set
     */
    public void setHead(int head) {
        this.head = head;
    }

    /**
     * @return the dixian
     */
    public int getDixian() {
        return dixian;
    }

    /**
     * @param dixian the dixian to set
     */
    public void setDixian(int dixian) {
        this.dixian = dixian;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

}
