/*
 * Cleans a phone number, parses it with libphonenumber using China as the default region, and asks
 * the offline geocoder for a Chinese-language location description.
 */
package com.galtaren.util;

import android.text.TextUtils;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;
import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/**
 * 号码归属地查询（如“广东省广州市”）。用系统自带的离线号码归属地数据（通话记录的归属地也来自它），
 * 不联网，可以在主线程调用。号码按中国大陆号码解析。
 */
public class NumberQueryAddressUtil {
    private static final String REGION_CN = "CN";

    private final PhoneNumberUtil mPhoneNumberUtil;
    private final PhoneNumberOfflineGeocoder mGeocoder;

    public NumberQueryAddressUtil() {
        mPhoneNumberUtil = PhoneNumberUtil.getInstance();
        mGeocoder = PhoneNumberOfflineGeocoder.getInstance();
    }

    /**
     * 返回号码的归属地，查不到或号码无效时返回空串
     */
    public String queryAddress(String number) {
        String phone = StringUtil.removeSymbol(number);
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        try {
            // Numbers without a country code are read as mainland numbers; a kept "+" prefix lets
            // other country codes parse under their own region.
            Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(phone, REGION_CN);
            return mGeocoder.getDescriptionForNumber(phoneNumber, Locale.CHINA);
        } catch (NumberParseException e) {
            return "";
        }
    }
}
