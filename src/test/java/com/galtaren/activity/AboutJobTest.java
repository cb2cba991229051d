/*
 * Covers the about screen for a user who is already logged in. First, the update check against the
 * backend's published build, where a newer build shows a hint. Then the download, which is handed
 * to the package installer only when the archive's reported signer matches the installed package's
 * signer. Last, the help list, whose topics open an explanation dialog. The package manager shadow
 * is set up to report the signatures for the downloaded file, and started activities are drained
 * from the application shadow to see whether an installer intent was sent.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.LoggedIn;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Every test starts from a logged-in session in the freshly started backend.
        LoggedIn.logIn(backend);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The same build is "latest"; a newer build shows the hint; its download goes to the installer only when signed alike. */
    @Test
    public void newerBuildIsAnnouncedAndDownloaded() throws Exception {
        // The settings row opens the about screen; its intent is kept and used to rebuild
        // AboutActivity for each phase below.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_aboutApp).performClick();
        Intent intent = TestBackend.nextScreen();
        AboutActivity same = about(intent);
        // Before anything is published, the server's build is the same one, so the update answer
        // is the up-to-date toast and the hint stays hidden.
        confirmUpdate(same);
        TestBackend.waitFor(() -> "版本已是最新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, same.findViewById(R.id.tv_hint).getVisibility());

        // These bytes become the newer build on the server; the final assertion compares the
        // downloaded file with them byte for byte.
        byte[] build = Files.readAllBytes(new File("target/resources.ap_").toPath());
        backend.personal.publish(2, "galtaren-2.apk", build);
        // The download's target folder on external storage is created up front; apk is the path
        // where the test expects the downloaded file.
        new File(Environment.getExternalStorageDirectory(), "galtaren").mkdirs();
        File apk = new File(Environment.getExternalStorageDirectory(), "galtaren/galtaren.apk");
        // Robolectric's archive parser gives no signatures (its v1 check lacks the native zip), so the test says
        // what the system reports for the downloaded file: this package, signed by another key, then by the app's
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Signature installed = new Signature("c0ffee01");
        // Gives the installed package a known signature that the archive's signer can be compared
        // against.
        pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[]{installed};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{new Signature("badbad02")};
        pm.setPackageArchiveInfo(apk.getPath(), archive);
        // A freshly built screen checks for updates again and now finds the newer build, so the
        // hint becomes visible once its answer arrives.
        AboutActivity about = about(intent);
        View hint = about.findViewById(R.id.tv_hint);
        TestBackend.waitFor(() -> hint.getVisibility() == View.VISIBLE);
        confirmUpdate(about);
        // another signer: the download is deleted and no installer opens
        TestBackend.waitFor(() -> ShadowLog.getLogsForTag("AboutActivity").stream()
                .anyMatch(l -> l.msg.startsWith("installApk: package or signature does not match")) && !apk.exists());
        // The download did reach the server, so the missing installer is down to the signer check
        // and not a failed download.
        assertTrue(backend.log.contains("GET /address-book/app-download -> 200"));
        List<Intent> started = new ArrayList<>();
        // Drains every activity started so far into started; none of them may be an ACTION_VIEW
        // installer intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
        assertTrue(started.stream().noneMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));

        // the same signer: the downloaded file is handed to the package installer
        archive.signatures = new Signature[]{installed};
        confirmUpdate(about(intent));
        // started keeps the earlier intents, and each pass drains the new ones into it until an
        // installer intent shows up.
        TestBackend.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
            return started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        });
        Intent install = started.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        // The installer intent carries the package-archive MIME type and the file URI of the
        // downloaded apk.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(build, Files.readAllBytes(apk.toPath()));
    }

    private static AboutActivity about(Intent intent) {
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    /**
     * Relies on the confirmation dialog being the latest one opened; clicking its positive button
     * starts the update check or download.
     */
    private static void confirmUpdate(AboutActivity about) {
        about.findViewById(R.id.rl_updateApp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** A help topic opens its explanation. */
    @Test
    public void helpTopicOpensItsExplanation() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_help).performClick();
        HelpFeedbackActivity help = Robolectric.buildActivity(HelpFeedbackActivity.class, TestBackend.nextScreen()).setup().get();
        android.support.v7.widget.RecyclerView topics = help.findViewById(R.id.problem_recycler);
        // The topic rows fill in asynchronously, so the test waits for at least two rows before
        // clicking the second, at index 1.
        TestBackend.waitFor(() -> topics.getChildCount() > 1);
        topics.getChildAt(1).performClick();
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        // The dialog's title must equal the second topic's string, so the row position and the
        // topic text stay matched.
        assertEquals(help.getString(R.string.help_list_item_problem_two), title.getText().toString());
    }
}
