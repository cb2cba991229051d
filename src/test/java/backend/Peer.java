/*
 * Plays a second account against the test backend over plain HTTP. logIn posts to /login with a
 * login Authorization header, reads the identity token from the JSON reply, and combines it with
 * the password into the identity that call then signs each request with. Every request also
 * carries the user number in X-3GPP-Intended-Identity. appLogIn instead drives the app's own login
 * screen and returns the next screen's intent. A Peer can only come from logIn, so its identity is
 * set before call is used.
 */
package backend;

import com.galtaren.util.DateUtils;
import com.gg.framework.api.address.login.LoginResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Another account acting through the same backend: logged in through /login, its calls signed as the app signs them. */
public final class Peer {
    private final Backend backend;
    public final String userNo;
    private final String password;
    /**
     * Set only by logIn after construction; the constructor is private, so each Peer a caller gets
     * already has it.
     */
    private String identity;

    private Peer(Backend backend, String userNo, String password) {
        this.backend = backend;
        this.userNo = userNo;
        this.password = password;
    }

    public static Peer logIn(Backend backend, String userNo, String password) throws Exception {
        Peer peer = new Peer(backend, userNo, password);
        HttpURLConnection c = peer.open("POST", "/login");
        c.setRequestProperty("Authorization", AuthClient.getLoginAuthorizationHeader(userNo, password, DateUtils.getSystemTime()));
        // An empty string, not null, so send still opens the output stream and posts a zero-length
        // body.
        String body = peer.send(c, "");
        // The status is not checked, so this line relies on the reply holding loginInfo.
        String token = new Gson().fromJson(body, LoginResponseArgs.class).getLoginInfo().getLoginIdentity();
        // Derived from the password and the returned token; call signs with this identity, while
        // only the login request uses the password.
        peer.identity = AuthClient.parserLoginIdentity(password, token);
        return peer;
    }

    /** Logs the app in as userNo through its login screen; returns the main screen's intent. */
    public static android.content.Intent appLogIn(String userNo, String password) throws Exception {
        // Unlike LoggedIn.logIn, this neither creates an account nor checks which screen opened.
        com.galtaren.util.XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
        com.galtaren.activity.LoginActivity login = org.robolectric.Robolectric.buildActivity(
                com.galtaren.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(com.liudaixintongxun.contact.R.id.et_account)).setText(userNo);
        ((android.widget.EditText) login.findViewById(com.liudaixintongxun.contact.R.id.et_password)).setText(password);
        login.findViewById(com.liudaixintongxun.contact.R.id.btn_hostLogin).performClick();
        return TestBackend.nextScreen();
    }

    /** Calls path with a JSON body (null: none) and returns the status. */
    public int call(String method, String path, String json) throws Exception {
        HttpURLConnection c = open(method, path);
        // Signed with the current system time, so a fresh header is built for each request.
        c.setRequestProperty("Authorization", AuthClient.getRequestAuthorizationHeader(userNo, identity, DateUtils.getSystemTime()));
        send(c, json);
        // send has already read the body, so this returns the status the connection has cached.
        return c.getResponseCode();
    }

    private HttpURLConnection open(String method, String path) throws Exception {
        // The base path sits between the server address and path; for example, path "/x" gives
        // url() + BASE + "/x".
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + Backend.BASE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-3GPP-Intended-Identity", userNo);
        return c;
    }

    private static String send(HttpURLConnection c, String json) throws Exception {
        // With json null the request goes out with no body; with "" it gets an empty one.
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request; for statuses of 400 and up the body is on the error
        // stream, because getInputStream throws for them.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getErrorStream can return null when there is no body, which leaves the result an empty
        // string.
        if (in != null) {
            in.transferTo(body);
        }
        // Decoded as UTF-8 whatever charset the response declares.
        return body.toString(StandardCharsets.UTF_8);
    }
}
