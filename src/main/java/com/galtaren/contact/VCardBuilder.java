/*
 * Builds vCard 3.0 text from plain strings, one property per line joined with "\n". Every card
 * carries the current login number as X-NO.
 */
package com.galtaren.contact;

import com.galtaren.util.XTHPreferenceUtils;

public class VCardBuilder {
    private static VCardBuilder instance;

    /**
     * Created on the first call and reused afterward.
     */
    public static VCardBuilder getInstance() {
        if (null == instance) {
            synchronized (VCardBuilder.class) {
                instance = new VCardBuilder();
            }
        }
        return instance;
    }

    /**
     * ORG and X-NO both take the login number. Arguments are joined unescaped, so a null argument
     * becomes the text "null".
     */
    public String buildContactCard(String name, String phone, String duty,
                                   String addr) {
        String card = "BEGIN:VCARD" + "\n" + "VERSION:3.0" + "\n" + "FN:"
                + name + "\nADR;WORK:;;" + addr + "\nTITLE:" + duty
                + "\nTEL;TYPE=CELL:" + phone + "\n" + "ORG:"
                + XTHPreferenceUtils.getInstance().getCurrentLoginNo() + "\n" + "X-NO:"
                + XTHPreferenceUtils.getInstance().getCurrentLoginNo() + "\nEND:VCARD";

        return card;
    }

    public String buildFullCard(String name, String duty, String org,
                                String addr, String email, String deptid, String mobile,
                                String phone, String createtime) {
        // ORG joins org and deptid with an em dash, so org "Sales" and deptid "7" give
        // "ORG:Sales—7".
        String card = "BEGIN:VCARD" + "\n" + "VERSION:3.0" + "\n" + "FN:"
                + name + "\n" + "TITLE:" + duty + "\n" + "ORG:" + org + "—"
                + deptid + "\n"
                + "ADR;WORK:;;" + addr + "\n" + "EMAIL;PREF;INTERNET:" + email
                + "\n" + "TEL;TYPE=CELL:" + mobile + "\n"
                + "TEL;WORK;VOICE:" + phone + "\n" + "X-TIME:" + createtime + "\n"
                + "X-NO:" + XTHPreferenceUtils.getInstance().getCurrentLoginNo() + "\n"
                + "END:VCARD";

        return card;
    }

}
