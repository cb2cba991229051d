/*
 * Holds one business card recognition result as lists, one per kind of information. Full and split
 * names, comments, titles, organizations, addresses, telephones and e-mails each use their own
 * bean, while label, url, sns and im keep untyped items. Every list is only read through its
 * getter and stays null unless filled, so a caller must check for null before looping.
 */
package com.gg.framework.api.address.card_recognition;

import com.gg.framework.api.address.card_recognition.entity2.AddressBean;
import com.gg.framework.api.address.card_recognition.entity2.CommentBean;
import com.gg.framework.api.address.card_recognition.entity2.EmailBean;
import com.gg.framework.api.address.card_recognition.entity2.FormattedNameBean;
import com.gg.framework.api.address.card_recognition.entity2.NameBean;
import com.gg.framework.api.address.card_recognition.entity2.OrganizationBean;
import com.gg.framework.api.address.card_recognition.entity2.TelephoneBean;
import com.gg.framework.api.address.card_recognition.entity2.TitleBean;

import java.util.List;

/**
 * 名片识别结果（vCard 式 JSON）：每一类信息是一个列表，每项的内容在 "item" 中。
 */
public class BusinessCardRecognitionResponse2 {
    /**
     * Kept as text, so a caller needing degrees must parse it.
     */
    private String rotation_angle;  //名片图片的旋转角度 "0"、"90"、"180"、"270"
    /**
     * A card can yield several entries of one kind, such as two telephones, hence lists rather
     * than single beans.
     */
    private List<FormattedNameBean> formatted_name;
    private List<NameBean> name;
    private List<CommentBean> comment;
    private List<TitleBean> title;
    private List<OrganizationBean> organization;
    private List<AddressBean> address;
    private List<TelephoneBean> telephone;
    private List<EmailBean> email;
    /**
     * Read by the caller but never used, so their items are kept as whatever the JSON holds.
     */
    private List<Object> label;
    /**
     * Like label, these hold items of no fixed type.
     */
    private List<Object> url;
    private List<Object> sns;
    private List<Object> im;

    public String getRotation_angle() {
        return rotation_angle;
    }

    public List<FormattedNameBean> getFormatted_name() {
        return formatted_name;
    }

    public List<NameBean> getName() {
        return name;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public List<TitleBean> getTitle() {
        return title;
    }

    public List<OrganizationBean> getOrganization() {
        return organization;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public List<TelephoneBean> getTelephone() {
        return telephone;
    }

    public List<EmailBean> getEmail() {
        return email;
    }

    public List<Object> getLabel() {
        return label;
    }

    public List<Object> getUrl() {
        return url;
    }

    public List<Object> getSns() {
        return sns;
    }

    public List<Object> getIm() {
        return im;
    }
}
