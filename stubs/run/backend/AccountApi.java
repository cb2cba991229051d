package backend;

import com.gg.framework.api.address.login.LoginResponseArgs;
import com.gg.framework.api.address.login.entity.LoginInfo;
import com.gg.framework.api.util.AuthServer;

import java.util.Date;
import java.util.UUID;

/** The backend stand-in's account calls (log-in, the push client's poll). */
class AccountApi {
    private final Backend backend;

    AccountApi(Backend backend) {
        this.backend = backend;
        backend.route("POST", "/login", this::login);
        backend.route("GET", "/push/poll", this::poll);
    }

    /** Log-in: the login Authorization header checked against the account's password; a new identity each time. */
    private Backend.Reply login(Backend.Request request) throws Exception {
        Backend.Account account = backend.accounts.get(request.header("X-3GPP-Intended-Identity"));
        if (account == null) {
            return new Backend.Reply(404, "");
        }
        AuthServer.AuthInfo info;
        try {
            info = AuthServer.parserLoginAuthorizationHeader(account.passwordMd5, request.header("Authorization"));
        } catch (Exception wrongKey) {
            info = null;
        }
        if (info == null || !account.userNo.equals(info.loginno) || !account.passwordMd5.equalsIgnoreCase(info.authMd5)) {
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
