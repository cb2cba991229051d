/*
 * Holds a source and a destination user number, a validation text and an agree flag, and can be
 * passed through an Android Parcel. writeToParcel writes the three strings and then the flag as
 * one byte, and the Parcel constructor reads them back in that same order, so any new field must
 * be added to both places in matching position. The only constructor takes a Parcel, used directly
 * or through CREATOR.
 */
package com.gg.framework.api.address.friend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Module:Friend
 * SubModule:Friend apply for entity
 *
 */
public class FriendApply implements Parcelable{
    private String  sourceUserNo;
    private String desUserNo;
    private String validateContent;
    private Boolean isAgress;

    public FriendApply(Parcel in) {
        // read in the same order as writeToParcel writes
        sourceUserNo = in.readString();
        desUserNo = in.readString();
        validateContent = in.readString();
        // Any nonzero byte reads back as true, so after unparceling the boxed flag is never null.
        isAgress = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<FriendApply> CREATOR = new Creator<FriendApply>() {
        @Override
        public FriendApply createFromParcel(Parcel in) {
            return new FriendApply(in);
        }

        @Override
        public FriendApply[] newArray(int size) {
            return new FriendApply[size];
        }
    };

    public String getValidateContent() {
        return validateContent;
    }

    public void setValidateContent(String validateContent) {
        this.validateContent = validateContent;
    }

    public String getSourceUserNo() {
        return sourceUserNo;
    }

    public void setSourceUserNo(String sourceUserNo) {
        this.sourceUserNo = sourceUserNo;
    }

    public String getDesUserNo() {
        return desUserNo;
    }

    public void setDesUserNo(String desUserNo) {
        this.desUserNo = desUserNo;
    }

    public Boolean getIsAgress() {
        return isAgress;
    }

    public void setIsAgress(Boolean isAgress) {
        this.isAgress = isAgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceUserNo);
        dest.writeString(desUserNo);
        dest.writeString(validateContent);
        // The boxed Boolean is unboxed here, so isAgress must be set before writing; true is
        // written as 1 and false as 0.
        dest.writeByte((byte) (isAgress ? 1 : 0));
    }
}
