/*
 * Pairs a group name with a contact name. The fields are public, so callers may bypass the
 * accessors.
 */
package com.galtaren.data;

public class GroupInfor {
    public String group_name;

    public String group_contact_name;

    public void setGroupName(String str) {
        this.group_name = str;
    }

    public String getGroupName() {
        return group_name;
    }

    public void setContactName(String str) {
        this.group_contact_name = str;
    }

    public String getContactName() {
        return group_contact_name;
    }
}
