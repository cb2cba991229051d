package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.galtaren.util.BitmapUtils;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.Backend;
import backend.CardsApi;
import backend.TestBackend;

/** My card in the card centre (J1). */
@RunWith(RobolectricTestRunner.class)
public class CardCentreJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20001", "123456", 13800000021L);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void myCardKeptOnTheServerIsShownInTheCardCentre() throws Exception {
        UserCard card = CardsApi.of(backend).card("20001", CardJobs.jpeg(320, 180, 0x3366cc));
        card.setJobCompany("星河科技");
        card.setJobDuty("经理");
        card.setJobAddress("东城路8号");
        card.setCardPermission("0");
        CardJobs.logIn("20001", "123456");
        TestBackend.waitFor(() -> "星河科技".equals(new UserDao().getBusinessCardInfo().getJobCompany()));
        new File(BitmapUtils.file_name + BitmapUtils.card_head_name).delete();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCardPreviewActivity.class);
        intent.putExtra("phone", "13800000021");
        intent.putExtra("userNo", "20001");
        UserCardPreviewActivity screen = Robolectric.buildActivity(UserCardPreviewActivity.class, intent).setup().get();

        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_user_units)).getText().toString());
        assertEquals("经理", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        assertEquals("东城路8号", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("(开放)", ((TextView) screen.findViewById(R.id.btn_permission_change)).getText().toString());
        File image = new File(BitmapUtils.file_name + BitmapUtils.card_head_name);
        TestBackend.waitFor(image::exists);
        assertTrue(image.length() > 0);
    }
}
