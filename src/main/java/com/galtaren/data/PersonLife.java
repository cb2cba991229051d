/*
 * Carries a person's education history as strings: an education entry, a dormitory, and for each
 * school level a name plus a time and a timeto value. The fields are public and the setters only
 * assign, so null or empty text is kept as given. Nothing ties a time value to its timeto value.
 */
package com.galtaren.data;

public class PersonLife {

    public String user_education;// 学历

    /**
     * user_collegetime and user_collegetimeto form one range, and the field ending in "to" closes
     * it. Every time pair below follows the same pattern.
     */
    public String user_collegetimeto;

    public String user_collegetime;

    public String user_major;

    public String user_univercityclass;

    /**
     * Dormitory text, stored on its own and not part of any time range.
     */
    public String user_dormitory;// 宿舍

    /**
     * The secondary level has a name, a class and a time/timeto range. The senior, junior and
     * primary levels below use the same name-plus-range layout but have no class field.
     */
    public String user_secondary;

    public String user_secondaryclass;

    public String user_secondarytime;

    public String user_secondarytimeto;

    public String user_senior;

    public String user_seniortime;

    public String user_seniortimeto;

    /**
     * The field and its accessors all use the spelling "univercity", so keep that spelling when
     * matching keys.
     */
    public String user_univercity;

    public String user_college;

    /**
     * Written through setsySterm and read through getSysterm. The setter's capitalization differs,
     * so search for both spellings when renaming.
     */
    public String user_systerm;

    public String user_junior;

    public String user_juniortime;

    public String user_juniortimeto;

    /**
     * The primary level has a name plus the primarytime/primarytimeto range.
     */
    public String user_primary;

    public String user_primarytime;

    public String user_primarytimeto;

    /**
     * Each setter stores its argument directly in the matching public field, with no check or
     * trimming.
     */
    public void setEducation(String str) {
        this.user_education = str;
    }

    public String getEducation() {
        return user_education;
    }

    public void setCollegetimeto(String str) {
        this.user_collegetimeto = str;
    }

    public String getCollegetimeto() {
        return user_collegetimeto;
    }

    public void setCollegetime(String str) {
        this.user_collegetime = str;
    }

    public String getCollegetime() {
        return user_collegetime;
    }

    public void setMajor(String str) {
        this.user_major = str;
    }

    public String getMajor() {
        return user_major;
    }

    public void setUnivercityclass(String str) {
        this.user_univercityclass = str;
    }

    public String getUnivercityclass() {
        return user_univercityclass;
    }

    public void setDormitory(String str) {
        this.user_dormitory = str;
    }

    public String getDormitory() {
        return user_dormitory;
    }

    public void setSecondary(String str) {
        this.user_secondary = str;
    }

    public String getSecondary() {
        return user_secondary;
    }

    public void setSecondaryclass(String str) {
        this.user_secondaryclass = str;
    }

    public String getSecondaryclass() {
        return user_secondaryclass;
    }

    public void setSecondarytime(String str) {
        this.user_secondarytime = str;
    }

    public String getSecondarytime() {
        return user_secondarytime;
    }

    public void setSecondarytimeto(String str) {
        this.user_secondarytimeto = str;
    }

    public String getSecondarytimeto() {
        return user_secondarytimeto;
    }

    public void setSenior(String str) {
        this.user_senior = str;
    }

    public String getSenior() {
        return user_senior;
    }

    public void setSeniortime(String str) {
        this.user_seniortime = str;
    }

    public String getSeniortime() {
        return user_seniortime;
    }

    public void setSeniortimeto(String str) {
        this.user_seniortimeto = str;
    }

    public String getSeniortimeto() {
        return user_seniortimeto;
    }

    public void setUnivercity(String str) {
        this.user_univercity = str;
    }

    public String getUnivercity() {
        return user_univercity;
    }

    public void setCollege(String str) {
        this.user_college = str;
    }

    public String getCollege() {
        return user_college;
    }

    public void setsySterm(String str) {
        this.user_systerm = str;
    }

    public String getSysterm() {
        return user_systerm;
    }

    /**
     * The junior setters, like the primary ones, are declared end first (timeto, time, name). The
     * order has no effect, since each setter touches only its own field.
     */
    public void setJuniortimeto(String str) {
        this.user_juniortimeto = str;
    }

    public String getJuniortimeto() {
        return user_juniortimeto;
    }

    public void setJuniortime(String str) {
        this.user_juniortime = str;
    }

    public String getJuniortime() {
        return user_juniortime;
    }

    public void setJunior(String str) {
        this.user_junior = str;
    }

    public String getJunior() {
        return user_junior;
    }

    public void setPrimarytimeto(String str) {
        this.user_primarytimeto = str;
    }

    public String getPrimarytimeto() {
        return user_primarytimeto;
    }

    public void setPrimarytime(String str) {
        this.user_primarytime = str;
    }

    public String getPrimarytime() {
        return user_primarytime;
    }

    public void setPrimary(String str) {
        this.user_primary = str;
    }

    public String getPrimary() {
        return user_primary;
    }
}
