/*
 * Covers the profile round trip for account 10001. A base-info object stored on the server comes
 * down at log-in into the local UserDao, is shown on the information screen, edited on the edit
 * screen and posted back. The first test checks that the new nickname replaces that field on the
 * server and locally, while the real name and the email section survive. The second test checks
 * the save guards. With no active network, the editor shows the no-network hint. With the
 * base-info endpoint answering 500, it stays open with the failure hint and nothing is stored on
 * the server.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.galtaren.util.XTHPreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The profile kept on the server comes down at log-in, is shown, edited and saved back. */
    @Test
    public void profileDownloadedAtLogInIsShownEditedAndSaved() throws Exception {
        // Gson's parseString accepts the unquoted keys and single quotes used here. The contact,
        // social and studying sections are present but empty.
        backend.personal.person(backend.addAccount("10001", "123456", 13800000001L)).baseInfo = JsonParser.parseString(
                "{user:{userName:'张三',userNickName:'小张',userSignature:'你好'},job:{jobCompany:'新通话'},contact:{},email:{emailWork:'zs@example.com'},social:{},studying:{}}")
                .getAsJsonObject();
        // LoggedIn.logIn returns the intent that starts MainActivity. The profile download runs
        // asynchronously, so the test waits on the local nickname.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.logIn(backend)).setup().get();
        TestBackend.waitFor(() -> "小张".equals(new UserDao().getPersonInfo().getUserNick()));
        assertTrue(backend.personal.person(backend.accounts.get("10001")).wallet); // the wallet is made at log-in
        // Opens the person tab and then the info row. The info screen is built from the intent
        // captured by nextScreen rather than started for real.
        main.findViewById(R.id.img_main_person).performClick();
        main.findViewById(R.id.ll_info).performClick();
        Intent intent = TestBackend.nextScreen();
        BasicInformationActivity info = Robolectric.buildActivity(BasicInformationActivity.class, intent).setup().get();
        assertEquals("张三", ((TextView) info.findViewById(R.id.et_name)).getText().toString());
        assertEquals("小张", ((TextView) info.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals("新通话", ((TextView) info.findViewById(R.id.et_user_unit)).getText().toString());

        // On the info screen, btn_sava opens the editor instead of saving.
        info.findViewById(R.id.btn_sava).performClick();
        BasicInformationEditActivity edit = Robolectric.buildActivity(BasicInformationEditActivity.class,
                TestBackend.nextScreen()).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("阿张");
        edit.findViewById(R.id.btn_sava).performClick();
        // A successful save returns to the info screen and shows the success hint.
        assertEquals(BasicInformationActivity.class.getName(), TestBackend.nextScreen().getComponent().getClassName());
        assertEquals(edit.getString(R.string.save_successful_hint), ShadowToast.getTextOfLatestToast());
        JsonObject saved = backend.personal.person(backend.accounts.get("10001")).baseInfo.getAsJsonObject("user");
        assertEquals("阿张", saved.get("userNickName").getAsString());
        assertEquals("张三", saved.get("userName").getAsString());
        assertEquals("阿张", new UserDao().getPersonInfo().getUserNick());
        // what the editor does not show is kept, not wiped
        assertEquals("zs@example.com", backend.personal.person(backend.accounts.get("10001")).baseInfo
                .getAsJsonObject("email").get("emailWork").getAsString());
        assertEquals("zs@example.com", XTHPreferenceUtils.getInstance().getWorkEmail());
    }

    /** Error paths: offline nothing is sent; a refusing server keeps the editor open with its message. */
    @Test
    public void profileSaveOfflineOrRefused() throws Exception {
        LoggedIn.logIn(backend);
        // Built without an intent after a plain log-in. This account's server record never gets a
        // baseInfo in this test, so it starts as null.
        BasicInformationEditActivity edit = Robolectric.buildActivity(BasicInformationEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("阿张");
        ConnectivityManager net = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored for the second attempt.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        edit.findViewById(R.id.btn_sava).performClick();
        // Asserted without waiting, so the no-network check happens on the click itself, before
        // any request.
        assertEquals(edit.getString(R.string.not_net_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);
        // Replaces the base-info POST route with a 500 reply and an empty body.
        backend.route("POST", "/user-base-info", r -> new Backend.Reply(500, ""));
        edit.findViewById(R.id.btn_sava).performClick();
        TestBackend.waitFor(() -> edit.getString(R.string.save_failure_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // baseInfo stays null because neither attempt reached the default handler that stores it.
        assertNull(backend.personal.person(backend.accounts.get("10001")).baseInfo);
    }
}
