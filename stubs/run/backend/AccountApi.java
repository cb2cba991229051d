package backend;

import com.gg.framework.api.address.email.BindEmailRequestArgs;
import com.gg.framework.api.address.email.BindEmailStatusResponseArgs;
import com.gg.framework.api.address.email.CreateEmailRequestArgs;
import com.gg.framework.api.address.login.BindUserMobileRequestArgs;
import com.gg.framework.api.address.login.CheckUserNoRequestArgs;
import com.gg.framework.api.address.login.CheckUserNoResponseArgs;
import com.gg.framework.api.address.login.GetSafePasswordResponseArgs;
import com.gg.framework.api.address.login.GetSmsCodeRequestArgs;
import com.gg.framework.api.address.login.LoginResponseArgs;
import com.gg.framework.api.address.login.RegisterRequestArgs;
import com.gg.framework.api.address.login.ResetPasswordRequestArgs;
import com.gg.framework.api.address.login.ResetSafePasswordRequestArgs;
import com.gg.framework.api.address.login.SyncUserStatusRequestArgs;
import com.gg.framework.api.address.login.SyncUserStatusResponseArgs;
import com.gg.framework.api.address.login.entity.LoginInfo;
import com.gg.framework.api.address.login.entity.RegisterInfo;
import com.gg.framework.api.address.login.entity.ResetPassword;
import com.gg.framework.api.address.login.entity.UserStatus;
import com.gg.framework.api.address.login.entity.UserStatusUserInfo;
import com.gg.framework.api.address.login.entity.UserStatusUserInfoMobile;
import com.gg.framework.api.address.login.entity.UserStatusVersionInfo;
import com.gg.framework.api.address.pay.GetPayOrderInfoRequestArgs;
import com.gg.framework.api.address.sms.GetAlreadyBuyRequestArgs;
import com.gg.framework.api.address.sms.GetAlreadyBuyResponseArgs;
import com.gg.framework.api.address.sms.SmsVerifyRequestArgs;
import com.gg.framework.api.address.sms.SmsVerifyResponseArgs;
import com.gg.framework.api.address.user.GetLoginPhoneUserNoResponseArgs;
import com.gg.framework.api.address.user.base.entity.UserNumberList;
import com.gg.framework.api.address.user_no.GetUserNoStateResponseArgs;
import com.gg.framework.api.address.user_no.UserNoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoResponseArgs;
import com.gg.framework.api.address.user_no.Entity.UserNoListGet;
import com.gg.framework.api.util.AuthServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's account calls: log-in (password, SMS code, phone number), SMS and mail codes, the user-number
 * catalogue with reservation and payment, registration, password reset, safe password, status sync, phone and e-mail
 * binding, and the push client's poll.
 */
class AccountApi {
    /** How long an SMS or mail code stays good. */
    static final long CODE_LIFETIME = 10 * 60 * 1000;

    /** One user number of the catalogue. */
    static class Number {
        final String userNo;
        /** Price in yuan, "0" = free. */
        final String price;
        final Date created = new Date();
        /** The phone that reserved it, null while it is free. */
        volatile Long reservedBy;
        volatile boolean paid;
        volatile boolean registered;

        Number(String userNo, String price) {
            this.userNo = userNo;
            this.price = price;
        }
    }

    private final Backend backend;
    /** The user numbers on sale, in order. */
    final Map<String, Number> catalogue = new java.util.concurrent.ConcurrentSkipListMap<>();
    private final Map<String, Long> codeSent = new ConcurrentHashMap<>();
    private final Map<String, String> safePasswords = new ConcurrentHashMap<>();
    private final Map<String, String> referees = new ConcurrentHashMap<>();

    AccountApi(Backend backend) {
        this.backend = backend;
        // the numbers on sale: six digits; a run of one digit or a rising row costs, the rest are free
        for (int n = 600100; n < 600132; n++) {
            offer(String.valueOf(n), "0");
        }
        offer("666666", "200");
        offer("888888", "200");
        offer("123456", "50");
        backend.route("POST", "/login", this::login);
        backend.route("POST", "/sms-login", this::smsLogin);
        backend.route("GET", "/get-user-login-status", this::loginStatus);
        backend.route("POST", "/get-user-no-by-telephone", this::userNoByTelephone);
        backend.route("POST", "/get-sms-code", this::smsCode);
        backend.route("POST", "/sms-code-verify", this::smsVerify);
        backend.route("POST", "/get-user-no-by-mobile", this::alreadyBought);
        backend.route("POST", "/choice-user-no", this::choose);
        backend.route("POST", "/register", this::register);
        backend.route("POST", "/check-user-no", this::checkUserNo);
        backend.route("POST", "/user-no-list", this::userNoList);
        backend.route("POST", "/get-user-no-assign", this::assign);
        backend.route("POST", "/search-user-no", this::search);
        backend.route("POST", "/userno-pay-status", this::payStatus);
        backend.route("POST", "/ali-prepay", this::aliPrepay);
        backend.route("POST", "/ten-prepay", this::tenPrepay);
        backend.route("POST", "/pay-finish", this::payFinish);
        backend.route("POST", "/cancel-pay", this::cancelPay);
        backend.route("POST", "/reset-password", this::resetPassword);
        backend.route("POST", "/safe-password", this::setSafePassword);
        backend.route("GET", "/safe-password", this::getSafePassword);
        backend.route("POST", "/sync-user-status", this::syncStatus);
        backend.route("POST", "/bind-user-mobile", this::bindMobile);
        backend.route("POST", "/verification-email", this::emailCode);
        backend.route("POST", "/bind-Email", this::bindEmail);
        backend.route("GET", "/push/poll", this::poll);
    }

    void offer(String userNo, String price) {
        catalogue.put(userNo, new Number(userNo, price));
    }

    /** Log-in: the login Authorization header checked against the account's password; a new identity each time. */
    private Backend.Reply login(Backend.Request request) throws Exception {
        Backend.Account account = backend.accounts.get(request.header("X-3GPP-Intended-Identity"));
        if (account == null) {
            return new Backend.Reply(404, "");
        }
        if (!passwordChecks(account, account.userNo, request.header("Authorization"))) {
            return new Backend.Reply(403, "");
        }
        String imei = request.header("IMEI");
        if (account.imei != null && imei != null && !account.imei.equals(imei)) {
            // the account logs in on another device: the one before is told to go offline
            backend.push(account.userNo, "push_login", imei);
        }
        account.imei = imei;
        return loggedIn(account, false);
    }

    /** A login Authorization header made with the account's password (and the given login number). */
    private static boolean passwordChecks(Backend.Account account, String loginNo, String header) {
        try {
            AuthServer.AuthInfo info = AuthServer.parserLoginAuthorizationHeader(account.passwordMd5, header);
            return info != null && loginNo.equals(info.loginno) && account.passwordMd5.equalsIgnoreCase(info.authMd5);
        } catch (Exception wrongKey) {
            return false;
        }
    }

    /** Answers a log-in with a new login identity, encrypted with the account's password. */
    Backend.Reply loggedIn(Backend.Account account, boolean withPassword) throws Exception {
        String identity = UUID.randomUUID().toString();
        account.identityMd5 = Backend.md5(identity);
        account.loginTime = new Date();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setLoginNo(account.userNo);
        loginInfo.setLoginIdentity(AuthServer.getLoginIdentityEncryptedValue(account.passwordMd5, identity));
        loginInfo.setLoginTime(account.loginTime);
        if (withPassword) {
            loginInfo.setPassword(account.passwordMd5);
        }
        LoginResponseArgs args = new LoginResponseArgs();
        args.setLoginInfo(loginInfo);
        return backend.json(args);
    }

    /** Log-in with the phone and an SMS code (the code stands in the Authorization header); hands out the password. */
    private Backend.Reply smsLogin(Backend.Request request) throws Exception {
        String phone = request.header("X-3GPP-Intended-Identity");
        if (!codeGood(phone, request.header("Authorization"))) {
            return new Backend.Reply(403, "");
        }
        Backend.Account account = backend.accountByMobile(Long.parseLong(phone));
        if (account == null) {
            return new Backend.Reply(404, "");
        }
        return loggedIn(account, true);
    }

    /** When the account last logged in, as the push receiver slices it out of the body. */
    private Backend.Reply loginStatus(Backend.Request request) {
        Backend.Account account = request.account();
        String time = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).format(account.loginTime);
        return backend.json(Backend.object("loginTime", time));
    }

    /** The user number of the account that owns a phone; the login header carries that account's password. */
    private Backend.Reply userNoByTelephone(Backend.Request request) {
        String phone = request.header("X-3GPP-Intended-Identity");
        Backend.Account account = phone == null || !phone.matches("\\d+") ? null : backend.accountByMobile(Long.parseLong(phone));
        if (account == null) {
            return new Backend.Reply(404, "");
        }
        if (!passwordChecks(account, "", request.header("Authorization"))) {
            return new Backend.Reply(403, "");
        }
        GetLoginPhoneUserNoResponseArgs args = new GetLoginPhoneUserNoResponseArgs();
        args.setUserNo(account.userNo);
        return backend.json(args);
    }

    private Backend.Reply smsCode(Backend.Request request) {
        String phone = String.valueOf(request.json(GetSmsCodeRequestArgs.class).getSmsMobile());
        backend.sendCode(phone);
        codeSent.put(phone, System.currentTimeMillis());
        return new Backend.Reply(200, "");
    }

    /** The code last sent to this phone or address, while it is good. */
    private boolean codeGood(String to, String code) {
        Long sent = codeSent.get(String.valueOf(to));
        return code != null && code.equals(backend.lastCode(String.valueOf(to)))
                && sent != null && System.currentTimeMillis() - sent < CODE_LIFETIME;
    }

    /** Checks a sign-up code; the code stays good for the registration that follows. */
    private Backend.Reply smsVerify(Backend.Request request) {
        SmsVerifyRequestArgs args = request.json(SmsVerifyRequestArgs.class);
        SmsVerifyResponseArgs reply = new SmsVerifyResponseArgs();
        if (!codeGood(args.getUserMobile(), args.getUserMobileSmsContent())) {
            return backend.json(reply);
        }
        Backend.Account account = backend.accountByMobile(Long.parseLong(args.getUserMobile()));
        if (account != null) {
            // the phone has an account already
            return backend.json(Backend.object("result", false, "userNo", account.userNo));
        }
        reply.setResult(true);
        return backend.json(reply);
    }

    /** Numbers this phone has paid for and not registered yet. */
    private Backend.Reply alreadyBought(Backend.Request request) {
        long phone = Long.parseLong(request.json(GetAlreadyBuyRequestArgs.class).getUserMobile());
        List<String> numbers = new ArrayList<>();
        for (Number number : catalogue.values()) {
            if (number.paid && !number.registered && Long.valueOf(phone).equals(number.reservedBy)) {
                numbers.add(number.userNo);
            }
        }
        GetAlreadyBuyResponseArgs reply = new GetAlreadyBuyResponseArgs();
        reply.setUserNoList(numbers);
        return backend.json(reply);
    }

    /** Reserves a number for a phone (again for the same phone is fine). */
    private Backend.Reply choose(Backend.Request request) {
        GetPayOrderInfoRequestArgs args = request.json(GetPayOrderInfoRequestArgs.class);
        Number number = catalogue.get(String.valueOf(args.getUserNo()));
        if (number == null || number.registered || backend.accounts.containsKey(number.userNo)) {
            return new Backend.Reply(404, "");
        }
        synchronized (number) {
            if (number.reservedBy != null && number.reservedBy != args.getUserMobile()) {
                return new Backend.Reply(403, "");
            }
            number.reservedBy = args.getUserMobile();
        }
        return result("success");
    }

    private Backend.Reply result(String result) {
        UserNoResponseArgs reply = new UserNoResponseArgs();
        reply.setResult(result);
        return backend.json(reply);
    }

    /** Registration: the phone's code, then a number this phone reserved (and paid for, if it has a price). */
    private Backend.Reply register(Backend.Request request) {
        RegisterInfo info = request.json(RegisterRequestArgs.class).getRegisterInfo();
        if (info == null) {
            throw new Backend.Status(400);
        }
        if (!codeGood(String.valueOf(info.getUserMobile()), info.getUserMobileSmsContent())) {
            return new Backend.Reply(403, "");
        }
        Number number = catalogue.get(String.valueOf(info.getUserNo()));
        if (number == null || number.registered || backend.accounts.containsKey(number.userNo)
                || backend.accountByMobile(info.getUserMobile()) != null
                || !Long.valueOf(info.getUserMobile()).equals(number.reservedBy) || !("0".equals(number.price) || number.paid)) {
            return new Backend.Reply(404, "");
        }
        if (info.getUserPassword() == null || info.getUserName() == null) {
            return new Backend.Reply(500, "");
        }
        number.registered = true;
        Backend.Account account = backend.addAccount(number.userNo, "", info.getUserMobile());
        account.passwordMd5 = info.getUserPassword();
        account.userName = info.getUserName();
        account.userNickName = info.getUserNickName();
        referees.put(account.userNo, String.valueOf(info.getRefereeCode()));
        backend.log("registered " + account.userNo + " for " + info.getUserMobile() + ", referee " + info.getRefereeCode());
        FriendsApi.of(backend).registered(account);
        return new Backend.Reply(200, "");
    }

    /** Whether a number is taken: 1 when an account or another phone holds it. */
    private Backend.Reply checkUserNo(Backend.Request request) {
        String userNo = request.json(CheckUserNoRequestArgs.class).getUserNo();
        Number number = catalogue.get(String.valueOf(userNo));
        boolean taken = backend.accounts.containsKey(userNo) || number != null && (number.registered || number.reservedBy != null);
        CheckUserNoResponseArgs reply = new CheckUserNoResponseArgs();
        reply.setUserNo(userNo);
        reply.setUserNoStatus(taken ? 1 : 0);
        return backend.json(reply);
    }

    private boolean free(Number number) {
        return number.reservedBy == null && !number.registered && !backend.accounts.containsKey(number.userNo);
    }

    private Backend.Reply userNoList(Backend.Request request) {
        List<Integer> numbers = new ArrayList<>();
        for (Number number : catalogue.values()) {
            if (free(number)) {
                numbers.add(Integer.parseInt(number.userNo));
            }
        }
        UserNumberList reply = new UserNumberList();
        reply.setUserNoList(numbers.stream().mapToInt(Integer::intValue).toArray());
        return backend.json(reply);
    }

    private UserNoListGet entry(Number number) {
        UserNoListGet entry = new UserNoListGet();
        entry.setUserNo(number.userNo);
        entry.setPrice(number.price);
        entry.setRecordCreateTime(String.valueOf(number.created.getTime()));
        entry.setStatus(free(number) ? "0" : "1");
        return entry;
    }

    /** A page of free numbers: the priced ones first, then free ones, sixteen in all. */
    private Backend.Reply assign(Backend.Request request) {
        List<UserNoListGet> list = new ArrayList<>();
        for (boolean priced : new boolean[]{true, false}) {
            for (Number number : catalogue.values()) {
                if (list.size() < 16 && free(number) && priced != "0".equals(number.price)) {
                    list.add(entry(number));
                }
            }
        }
        return backend.json(list);
    }

    private Backend.Reply search(Backend.Request request) {
        Number number = catalogue.get(String.valueOf(request.json(UserNoRequestArgs.class).getUserNo()));
        if (number == null || !free(number)) {
            return new Backend.Reply(404, "");
        }
        return backend.json(entry(number));
    }

    private Backend.Reply payStatus(Backend.Request request) {
        Number number = catalogue.get(String.valueOf(request.json(UserNoRequestArgs.class).getUserNo()));
        if (number == null) {
            return new Backend.Reply(404, "");
        }
        GetUserNoStateResponseArgs reply = new GetUserNoStateResponseArgs();
        reply.setUserNo(number.userNo);
        reply.setPrice(Integer.valueOf(number.price));
        reply.setStatus(number.paid ? "pay_finished" : "unpaid");
        reply.setRecordCreateTime(String.valueOf(number.created.getTime()));
        return backend.json(reply);
    }

    /** The priced number this phone reserved, or a Status. */
    private Number reservedPriced(GetPayOrderInfoRequestArgs args) {
        Number number = catalogue.get(String.valueOf(args.getUserNo()));
        if (number == null || "0".equals(number.price) || number.registered
                || !Long.valueOf(args.getUserMobile()).equals(number.reservedBy)) {
            throw new Backend.Status(404);
        }
        return number;
    }

    /** An Alipay order for a reserved priced number: the order text the Alipay SDK takes. */
    private Backend.Reply aliPrepay(Backend.Request request) {
        Number number = reservedPriced(request.json(GetPayOrderInfoRequestArgs.class));
        String order = "app_id=backend&method=alipay.trade.app.pay&out_trade_no=" + number.userNo + "-" + System.currentTimeMillis()
                + "&total_amount=" + number.price + "&subject=" + number.userNo;
        backend.log("alipay order for " + number.userNo);
        return new Backend.Reply(200, order);
    }

    /** A WeChat Pay prepay order for a reserved priced number, under WeChat's APP pay parameter names. */
    private Backend.Reply tenPrepay(Backend.Request request) {
        Number number = reservedPriced(request.json(GetPayOrderInfoRequestArgs.class));
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return backend.json(Backend.object("appid", "backend", "partnerid", "backend", "prepayid", "wx" + number.userNo + now,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", now, "sign", Backend.md5(number.userNo + nonce + now)));
    }

    /** The app reports the payment done: the reserved number is now paid for by its phone. */
    private Backend.Reply payFinish(Backend.Request request) {
        Number number = catalogue.get(String.valueOf(request.json(UserNoRequestArgs.class).getUserNo()));
        if (number == null || number.reservedBy == null || number.registered) {
            return new Backend.Reply(404, "");
        }
        number.paid = true;
        return result("success");
    }

    /** Releases a reserved number not paid for. */
    private Backend.Reply cancelPay(Backend.Request request) {
        Number number = catalogue.get(String.valueOf(request.json(UserNoRequestArgs.class).getUserNo()));
        if (number == null) {
            return new Backend.Reply(404, "");
        }
        if (!number.paid && !number.registered) {
            number.reservedBy = null;
            backend.log("released " + number.userNo);
        }
        return result("success");
    }

    private Backend.Reply resetPassword(Backend.Request request) {
        ResetPassword reset = request.json(ResetPasswordRequestArgs.class).getResetPassword();
        if (reset == null) {
            throw new Backend.Status(400);
        }
        if (!codeGood(String.valueOf(reset.getUserMobile()), reset.getUserMobileSmsContent())) {
            return new Backend.Reply(403, "");
        }
        Backend.Account account = backend.accountByMobile(reset.getUserMobile());
        if (account == null || reset.getUserPassword() == null || reset.getUserPassword().isEmpty()) {
            return new Backend.Reply(404, "");
        }
        account.passwordMd5 = reset.getUserPassword();
        return new Backend.Reply(200, "");
    }

    private Backend.Reply setSafePassword(Backend.Request request) {
        Backend.Account account = request.account();
        safePasswords.put(account.userNo, String.valueOf(request.json(ResetSafePasswordRequestArgs.class).getUserSafePassword()));
        return new Backend.Reply(200, "");
    }

    private Backend.Reply getSafePassword(Backend.Request request) {
        Backend.Account account = request.account();
        GetSafePasswordResponseArgs reply = new GetSafePasswordResponseArgs();
        reply.setUserSafePassword(safePasswords.get(account.userNo));
        return backend.json(reply);
    }

    /** Stores the presence status; answers with the account, its phones and the versions of its data. */
    private Backend.Reply syncStatus(Backend.Request request) {
        Backend.Account account = request.account();
        account.currentStatus = request.json(SyncUserStatusRequestArgs.class).getUserCurrentStatus();
        UserStatusUserInfo userInfo = new UserStatusUserInfo();
        userInfo.setUserNo(account.userNo);
        userInfo.setUserName(account.userName);
        userInfo.setUserNickName(account.userNickName);
        userInfo.setUserCurrentStatus(account.currentStatus);
        List<UserStatusUserInfoMobile> mobiles = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : account.mobiles.entrySet()) {
            UserStatusUserInfoMobile mobile = new UserStatusUserInfoMobile();
            mobile.setUserMobile(e.getValue());
            mobile.setUserMobileTag(e.getKey());
            mobiles.add(mobile);
        }
        userInfo.setUserMobileList(mobiles);
        UserStatusVersionInfo versions = new UserStatusVersionInfo();
        versions.setVersionAddressBook(account.versions.getOrDefault("versionAddressBook", "0"));
        versions.setVersionBaseInfo(account.versions.getOrDefault("versionBaseInfo", "0"));
        versions.setVersionStudyInfo(account.versions.getOrDefault("versionStudyInfo", "0"));
        versions.setVersionJobInfo(account.versions.getOrDefault("versionJobInfo", "0"));
        versions.setVersionAddressGroup(account.versions.getOrDefault("versionAddressGroup", "0"));
        versions.setVersionBaseInfoPermission(account.versions.getOrDefault("versionBaseInfoPermission", "0"));
        UserStatus status = new UserStatus();
        status.setUserInfo(userInfo);
        status.setVersionInfo(versions);
        SyncUserStatusResponseArgs reply = new SyncUserStatusResponseArgs();
        reply.setUserStatus(status);
        return backend.json(reply);
    }

    /** Binds a new phone (its SMS code) in place of the old one under the given tag. */
    private Backend.Reply bindMobile(Backend.Request request) {
        Backend.Account account = request.account();
        BindUserMobileRequestArgs args = request.json(BindUserMobileRequestArgs.class);
        if (!codeGood(String.valueOf(args.getNewMobile()), args.getNewMobileSmsContent())) {
            return new Backend.Reply(403, "");
        }
        Backend.Account holder = backend.accountByMobile(args.getNewMobile());
        if (holder != null && holder != account) {
            return new Backend.Reply(409, "");
        }
        if (args.getOldMobile() != 0) {
            account.mobiles.values().removeIf(m -> m == args.getOldMobile());
        }
        account.mobiles.put(args.getNewMobileTag(), args.getNewMobile());
        if (args.getNewMobileTag() == 0) {
            account.oldMobile = account.mobile;
            account.mobile = args.getNewMobile();
        }
        return new Backend.Reply(200, "");
    }


    private Backend.Reply emailCode(Backend.Request request) {
        request.account();
        String email = request.json(CreateEmailRequestArgs.class).getEmail();
        if (email == null || !email.contains("@")) {
            return new Backend.Reply(400, "");
        }
        backend.sendCode(email);
        codeSent.put(email, System.currentTimeMillis());
        return new Backend.Reply(200, "");
    }

    private Backend.Reply bindEmail(Backend.Request request) {
        Backend.Account account = request.account();
        BindEmailRequestArgs args = request.json(BindEmailRequestArgs.class);
        BindEmailStatusResponseArgs reply = new BindEmailStatusResponseArgs();
        if (codeGood(args.getEmail(), args.getEmailCode())) {
            account.email = args.getEmail();
            reply.setStatus(true);
        }
        return backend.json(reply);
    }

    /** The push client's poll: number and password as the app logged in with them (plain or MD5). */
    private Backend.Reply poll(Backend.Request request) {
        Backend.Account account = backend.accounts.get(request.query.get("user-no"));
        String password = request.query.get("password");
        if (account == null || password == null
                || !(account.passwordMd5.equalsIgnoreCase(password) || account.passwordMd5.equalsIgnoreCase(Backend.md5(password)))) {
            return new Backend.Reply(401, "");
        }
        return backend.json(backend.takePushes(account.userNo));
    }
}
