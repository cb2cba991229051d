/*
 * Round-trips the authorization headers between AuthClient and AuthServer with a fixed login
 * number, password and timestamp. A login header built from the plain password is parsed on the
 * server side with the password's md5. The server then encrypts an identity under that md5, the
 * client decrypts it with the plain password, and a request header built from the result is parsed
 * with the identity's md5. The other two tests check that a wrong password, and a request header
 * offered as a login header, give no AuthInfo.
 */
package com.gg.framework.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtaren.util.XTHPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every backend call rests on these headers: what AuthClient builds, AuthServer must accept. */
@RunWith(RobolectricTestRunner.class)
public class AuthClientServerTest {
    private static final String LOGINNO = "19900000001";
    private static final String PASSWORD = "123456";
    private static final String TIMESTAMP = "20160103121212";

    @Before
    public void setUp() {
        XTHPreferenceUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginThenRequestHeadersAreAccepted() throws Exception {
        String passwordMd5 = AuthHelper.md5(PASSWORD);
        String login = AuthClient.getLoginAuthorizationHeader(LOGINNO, PASSWORD, TIMESTAMP);
        AuthServer.AuthInfo loginInfo = AuthServer.parserLoginAuthorizationHeader(passwordMd5, login);
        assertEquals(LOGINNO, loginInfo.loginno);
        // authMd5 comes back as the md5 key the server was given.
        assertEquals(passwordMd5, loginInfo.authMd5);
        assertEquals(TIMESTAMP, loginInfo.timestamp);

        String identity = "1234567890";
        String encryptedIdentity = AuthServer.getLoginIdentityEncryptedValue(passwordMd5, identity);
        // The client must recover exactly "1234567890", since the server checks the request header
        // with that value's md5.
        String clientIdentity = AuthClient.parserLoginIdentity(PASSWORD, encryptedIdentity);
        String request = AuthClient.getRequestAuthorizationHeader(LOGINNO, clientIdentity, TIMESTAMP);
        AuthServer.AuthInfo requestInfo = AuthServer.parserRequestAuthorizationHeader(AuthHelper.md5(identity), request);
        assertEquals(LOGINNO, requestInfo.loginno);
        assertEquals(AuthHelper.md5(identity), requestInfo.authMd5);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String login = AuthClient.getLoginAuthorizationHeader(LOGINNO, "654321", TIMESTAMP);
        AuthServer.AuthInfo info;
        // A wrong key can show up either as BadPaddingException or as a null result; both count as
        // refusal here.
        try {
            info = AuthServer.parserLoginAuthorizationHeader(AuthHelper.md5(PASSWORD), login);
        } catch (javax.crypto.BadPaddingException refused) {
            info = null;
        }
        assertNull(info);
    }

    @Test
    public void requestHeaderIsNotALoginHeader() throws Exception {
        String request = AuthClient.getRequestAuthorizationHeader(LOGINNO, "1234567890", TIMESTAMP);
        // A request header offered as a login header parses to null rather than throwing.
        assertNull(AuthServer.parserLoginAuthorizationHeader(AuthHelper.md5(PASSWORD), request));
    }
}
