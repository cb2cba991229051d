/*
 * Builds the current user's business-card text for a QR code and calls three address-book
 * endpoints to store, fetch and validate QR code data. getQrCodeCoding reads the login phone from
 * preferences and the card fields from UserDao, then passes them with a minute-precision timestamp
 * from getQrDateTime to VCardBuilder. Each network method first reads the login number, password
 * and token from preferences, builds an Authorization header through AuthClient and sets it on the
 * shared clientService before posting. Exceptions are caught and printed, so callers see 0 or null
 * instead of an exception.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.qrcode.QrCodeRequsetArgs;
import com.gg.framework.api.address.qrcode.QrCodeResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.contact.VCardBuilder;
import com.galtaren.data.PersonInfo;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 二维码生成，更新，验证功能
 */
public class QrCode {
    /**
     * Tag used for every Log call in this class.
     */
    private String TAG = QrCode.class.getSimpleName();
    private final static String FIXED_CODING = "sampleorgworkcardcoding";
    private final static String CODE_UPDATE = "http://203.0.113.10:2048/address-book/update-qrcode";
    private final static String CODE_GET = "http://203.0.113.10:2048/address-book/get-qrcode";
    private final static String CODE_VERIFY = "http://203.0.113.10:2048/address-book/validate-qrcode";
    /**
     * One client shared by all three network methods, so each method sets its own header on it
     * before each request.
     */
    private HttpClientService clientService = new HttpClientService();

    /**
     * 获取年月日时分
     */
    public static String getQrDateTime() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; with no zone given it formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        // Gives twelve digits: a four-digit year, then month, day, hour (24-hour clock) and minute
        // as two digits each, so minute 7 is written as "07".
        return sdf.format(date);
    }

    /**
     * 生成二维码编码
     */
    public String getQrCodeCoding() {
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        // Both lookups must return non-null objects, because their getters are called below
        // without a null check.
        PersonInfo person = UserDao.getInstance().getPersonInfo();
        UserCard businessDto = UserDao.getInstance().getBusinessCardInfo();
        //姓名
        String fullName = person.getUserName();
        //职位
        String organization = businessDto.getJobDuty();
        //公司
        String company = businessDto.getJobCompany();
        //地址
        String address = businessDto.getJobAddress();
        //电子邮箱
        String email = businessDto.getEmailPerson();
        //关键字
        String title = businessDto.getKeyword();

        //个人号码
        String mobile_phone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        //办公电话
        String work_fax = businessDto.getContactWorkPhone();
        // Each nullable card field is replaced by "" so VCardBuilder never receives null, but
        // mobile_phone is passed as is; because the timestamp only has minute precision, two calls
        // in the same minute with unchanged data produce the same text.
        String qrCoding = VCardBuilder.getInstance().buildFullCard(
                fullName == null ? "" : fullName,
                organization == null ? "" : organization,
                company == null ? "" : company,
                address == null ? "" : address,
                email == null ? "" : email,
                title == null ? "" : title,
                mobile_phone,
                work_fax == null ? "" : work_fax, getQrDateTime());
        return qrCoding;
    }

    /**
     * 更新二维码
     */
    public Integer updateQrCode(QrCodeRequsetArgs qrCodeRequsetArgs) {
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String user_password = XTHPreferenceUtils.getInstance().getUserPassword();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();
        // Starts at 0, a value no HTTP status uses, so a caller can tell that the request failed
        // before any response arrived.
        int statusCode = 0;
        try {
            // The Authorization header is built from the login number, the value
            // parserLoginIdentity derives from password and token, and the current system time,
            // and it must be set before the post.
            String xhttp = AuthClient.parserLoginIdentity(user_password, token);
            String HeaderAuthorization = AuthClient.getRequestAuthorizationHeader(
                    userNo, xhttp, datetime);
            clientService.setHeader(HeaderAuthorization, userNo);

            String toJson = new Gson().toJson(qrCodeRequsetArgs);
            Log.d(TAG, "updateQrCode: toJson " + toJson);
            HttpResponse response = clientService.post(CODE_UPDATE, toJson);
            // Only the status line is read; the response body is left unread.
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "updateQrCode: statusCode " + statusCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the raw status, so callers must compare it against a code such as 200
        // themselves.
        return statusCode;
    }

    /**
     * 获取二维码
     */
    public QrCodeRequsetArgs getQrCode() {
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String user_password = XTHPreferenceUtils.getInstance().getUserPassword();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();
        try {
            String xhttp = AuthClient.parserLoginIdentity(user_password, token);
            String HeaderAuthorization = AuthClient.getRequestAuthorizationHeader(
                    userNo, xhttp, datetime);
            clientService.setHeader(HeaderAuthorization, userNo);
            // Posts an empty body; only the auth header identifies whose QR data is requested.
            HttpResponse response = clientService.post(CODE_GET, "");
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getQrCode: statusCode " + statusCode);
            // Only a 200 response is parsed; any other status falls through to the null return.
            if (statusCode == HttpStatus.SC_OK) {
                Gson gson = new Gson();

                HttpEntity entity = response.getEntity();
                String toString = EntityUtils.toString(entity, "UTF-8");
                Log.d(TAG, "getQrCode: toString " + toString);
                // The body is parsed into the same request-args type that updateQrCode sends.
                return gson.fromJson(toString, QrCodeRequsetArgs.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 验证二维码
     */
    public QrCodeResponseArgs verifyQrCode(QrCodeRequsetArgs qrCodeRequsetArgs) {
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String user_password = XTHPreferenceUtils.getInstance().getUserPassword();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();
        try {
            String xhttp = AuthClient.parserLoginIdentity(user_password, token);
            String HeaderAuthorization = AuthClient.getRequestAuthorizationHeader(
                    userNo, xhttp, datetime);
            clientService.setHeader(HeaderAuthorization, userNo);
            // One Gson instance serves both to serialize the request and to parse the reply.
            Gson gson = new Gson();
            String toJson = gson.toJson(qrCodeRequsetArgs);
            Log.d(TAG, "verifyQrCode: toJson " + toJson);
            HttpResponse response = clientService.post(CODE_VERIFY, toJson);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "verifyQrCode: statusCode " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String liststr = EntityUtils.toString(entity, "UTF-8");
                // A 200 reply is parsed as QrCodeResponseArgs, a different type from the request.
                return gson.fromJson(liststr, QrCodeResponseArgs.class);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means either a non-200 status or an exception during the request or parsing.
        return null;
    }
}
