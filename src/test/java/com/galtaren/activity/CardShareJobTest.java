/*
 * Tests sharing the logged-in user's own card to WeChat as an image. Setup gives account 20010 a
 * company, logs in, and waits until UserDao's local card info holds that company, so the screen
 * opens with the synced card. The test registers a WeChat package carrying WECHAT_CERTIFICATE and
 * stores the QR text in preferences. It opens BusinessCardShareActivity and checks the company and
 * the QR image, then waits for a PNG snapshot on disk. Last, it taps the share button and checks
 * that the started intent goes to WeChat's package and that the screen finishes.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.CardsApi;
import backend.TestBackend;

/** My card shared as an image to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class CardShareJobTest {
    /** WeChat's signing certificate, as the WeChat SDK checks it before handing a share over. */
    static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20010", "123456", 13800000030L);
        CardsApi.of(backend).card("20010", null).setJobCompany("星河科技");
        CardJobs.logIn("20010", "123456");
        // Logging in syncs the card in the background; without this wait the screen could open
        // before UserDao holds the company.
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void myCardIsSnapshotAndHandedToWeChat() throws Exception {
        // Installing this package in the shadow package manager makes WeChat appear installed, so
        // the SDK hands the share over instead of stopping.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The screen draws its QR code from this preference. CardJobs.qrText decodes the shown
        // image, and the result must give back this exact string.
        XTHPreferenceUtils.getInstance().setQrCodeing("BEGIN:VCARD\nX-NO:20010\nEND:VCARD");

        BusinessCardShareActivity screen = Robolectric.buildActivity(BusinessCardShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessCardShareActivity.class)).setup().get();
        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_card_company)).getText().toString());
        assertEquals("BEGIN:VCARD\nX-NO:20010\nEND:VCARD", CardJobs.qrText(screen.findViewById(R.id.img_card_qr)));
        // The snapshot is the path in BitmapUtils.card_share_name followed by share_card.png_. It
        // is written after the layout shows, so the main looper runs for 100 ms before the test
        // checks that the file has content.
        File snapshot = new File(BitmapUtils.card_share_name + "share_card.png_");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(snapshot.length() > 0);

        screen.findViewById(R.id.btn_share_wx).performClick();
        // The share goes out as an activity start whose component lies in WeChat's package.
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", handed.getComponent().getPackageName());
        assertTrue(screen.isFinishing());
    }
}
