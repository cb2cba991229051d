package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** J21: the same build is "latest"; a newer published build shows the hint, and confirming downloads its file. */
    @Test
    public void newerBuildIsAnnouncedAndDownloaded() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_aboutApp).performClick();
        Intent intent = TestBackend.nextScreen();
        AboutActivity same = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        same.findViewById(R.id.rl_updateApp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "版本已是最新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, same.findViewById(R.id.tv_hint).getVisibility());

        backend.personal.publish(2, "galtaren-2.apk", Files.readAllBytes(new File("target/resources.ap_").toPath()));
        new File(Environment.getExternalStorageDirectory(), "galtaren").mkdirs();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        View hint = about.findViewById(R.id.tv_hint);
        TestBackend.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        about.findViewById(R.id.rl_updateApp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // the archive (this app's package) is downloaded to the file the installer gets; unsigned (Robolectric's
        // archive parser gives no signatures) it fails the signature match, so it is deleted and no installer opens
        TestBackend.waitFor(() -> ShadowLog.getLogsForTag("AboutActivity").stream()
                .anyMatch(l -> l.msg.startsWith("installApk: package or signature does not match")));
        assertTrue(backend.log.contains("GET /address-book/app-download -> 200"));
        assertTrue(ShadowLog.getLogsForTag("SettingActivity").stream().anyMatch(l -> l.msg.contains("com.liudaixintongxun.contact")));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "galtaren/galtaren.apk").exists());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    /** J22: a help topic opens its explanation. */
    @Test
    public void helpTopicOpensItsExplanation() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_help).performClick();
        HelpFeedbackActivity help = Robolectric.buildActivity(HelpFeedbackActivity.class, TestBackend.nextScreen()).setup().get();
        android.support.v7.widget.RecyclerView topics = help.findViewById(R.id.problem_recycler);
        TestBackend.waitFor(() -> topics.getChildCount() > 1);
        topics.getChildAt(1).performClick();
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(help.getString(R.string.help_list_item_problem_two), title.getText().toString());
    }
}
