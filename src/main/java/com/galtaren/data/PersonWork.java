/*
 * Holds one person's work record as seven string fields that are public and also reachable through
 * paired getters and setters, so code may use either form and see the same value. Nothing is
 * validated, converted or defaulted, and each field is null until set.
 */
package com.galtaren.data;

public class PersonWork {
    public String user_responsibility; // 职责
    public String user_workspace; // 业务空间
    public String user_position; // 职务
    public String user_department; // 部门
    public String user_unit; // 单位
    /**
     * Kept as free text: no format is parsed or checked, and nothing ties this value to
     * user_unittimeto.
     */
    public String user_unittime;
    public String user_unittimeto;

    /**
     * Accessor names drop the user_ prefix; each one reads or writes only its matching field.
     */
    public void setResponsibility(String responsibility) {
        this.user_responsibility = responsibility;
    }

    public String getResponsibility() {
        return this.user_responsibility;
    }

    public void setWorkspace(String workspace) {
        this.user_workspace = workspace;
    }

    public String getWorkspace() {
        return this.user_workspace;
    }

    public void setPosition(String position) {
        this.user_position = position;
    }

    public String getPosition() {
        return this.user_position;
    }

    public void setDepartment(String department) {
        this.user_department = department;
    }

    public String getDepartment() {
        return this.user_department;
    }

    public void setUnit(String unit) {
        this.user_unit = unit;
    }

    public String getUnit() {
        return this.user_unit;
    }

    public void setUnittime(String unittime) {
        this.user_unittime = unittime;
    }

    public String getUnittime() {
        return this.user_unittime;
    }

    public void setUnittimeto(String unittimeto) {
        this.user_unittimeto = unittimeto;
    }

    public String getUnittimeto() {
        return this.user_unittimeto;
    }

}
