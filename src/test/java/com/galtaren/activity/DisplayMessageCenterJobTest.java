/*
 * This test checks the personal basic-info screen from end to end. A profile JSON is stored on the
 * server for the account before the app logs in. The test then waits until the login has filled
 * the local UserDao profile, and only then opens the screen. After editing two fields and pressing
 * back, it checks the toast, the local profile, the server's stored JSON and both copies of the
 * version counter.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.LoggedIn;
import backend.TestBackend;

/** The basic-info screen shows my stored profile; going back saves the edits to the server and locally. */
@RunWith(RobolectricTestRunner.class)
public class DisplayMessageCenterJobTest {
    /**
     * A fresh backend for each test, stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void basicInfoShownEditedAndSavedOnBack() throws Exception {
        Backend.Account me = backend.addAccount("10001", "123456", 13800000001L);
        // Gson's lenient parsing accepts the unquoted keys and single quotes. userCityAddress and
        // jobDepartment are set so the test can later show the save kept fields the screen did not
        // edit.
        backend.personal.person(me).baseInfo = JsonParser.parseString("{user:{userBirthplace:'杭州',userCityAddress:'西湖路1号'},"
                + "job:{jobCompany:'星辰公司',jobDepartment:'研发部'},contact:{},email:{},social:{},studying:{}}").getAsJsonObject();
        // Logging in makes the app download the profile asynchronously.
        LoggedIn.logIn(backend);
        // Polls until the downloaded company reaches the local database, since the screen reads
        // the profile from there when it opens.
        TestBackend.waitFor(() -> "星辰公司".equals(new UserDao().getPersonInfo().getUnit()));

        DisplayMessageCenterActivity screen = Robolectric.buildActivity(DisplayMessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DisplayMessageCenterActivity.class)).setup().get();
        EditText hometown = screen.findViewById(R.id.et_jibeninfo_hometown);
        EditText unit = screen.findViewById(R.id.et_jibeninfo_unit);
        assertEquals("杭州", hometown.getText().toString());
        assertEquals("星辰公司", unit.getText().toString());
        // With this profile, the job field shows the personal_not_student text and the non-student
        // job row is visible.
        assertEquals(screen.getString(R.string.personal_not_student), ((TextView) screen.findViewById(R.id.et_jibeninfo_job)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_jobnostudent_job).getVisibility());

        hometown.setText("苏州");
        unit.setText("银河公司");
        // Back is the save trigger: it shows the saved toast and finishes the screen straight
        // away, while the upload and local writes run afterwards.
        screen.findViewById(R.id.rl_messagecenter_back).performClick();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // the new version is kept last, after the local save
        TestBackend.waitFor(() -> "1".equals(XTHPreferenceUtils.getInstance().getVerersionBaseInfo()));
        // One save raises the server's versionBaseInfo for the account to "1", the same value the
        // app keeps locally.
        assertEquals("1", me.versions.get("versionBaseInfo"));
        assertEquals("银河公司", new UserDao().getPersonInfo().getUnit());
        assertEquals("苏州", new UserDao().getPersonInfo().getHometown());
        JsonObject saved = backend.personal.person(me).baseInfo;
        // The edited fields replace their old values in the server JSON. The sibling fields below
        // are still present, so only the changed keys were overwritten.
        assertEquals("苏州", saved.getAsJsonObject("user").get("userBirthplace").getAsString());
        assertEquals("西湖路1号", saved.getAsJsonObject("user").get("userCityAddress").getAsString());
        assertEquals("银河公司", saved.getAsJsonObject("job").get("jobCompany").getAsString());
        assertEquals("研发部", saved.getAsJsonObject("job").get("jobDepartment").getAsString());
    }
}
