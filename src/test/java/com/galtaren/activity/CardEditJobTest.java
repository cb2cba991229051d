/*
 * Checks that my card, edited in the full card form reached from the user page, is saved to the
 * server and shown in the card centre. setUp seeds a server card with a duty and a work fax, logs
 * in, and waits until the local copy has the duty, so the form opens pre-filled.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaren.hx30.UserDao;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.CardsApi;
import backend.TestBackend;

/** My card edited in the full form, opened from the user page. */
@RunWith(RobolectricTestRunner.class)
public class CardEditJobTest {
    private Backend backend;
    private UserCard card;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20006", "123456", 13800000026L);
        // The duty is what the form must show pre-filled. The fax is never edited, so it shows
        // whether saving keeps the fields left alone.
        card = CardsApi.of(backend).card("20006", null);
        card.setJobDuty("经理");
        card.setContactWorkFax("01012345678");
        CardJobs.logIn("20006", "123456");
        TestBackend.waitFor(() -> "经理".equals(new UserDao().getBusinessCardInfo().getJobDuty()));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void myCardEditedInTheFullFormIsSavedAndShownInTheCardCentre() throws Exception {
        Robolectric.buildActivity(UserActivity.class).setup().get().findViewById(R.id.rl_businessmes).performClick();
        Intent open = TestBackend.nextScreen();
        assertEquals(BusinessCardActivity.class.getName(), open.getComponent().getClassName());
        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, open).setup().get();
        // The duty is edited through the field with id et_qq, which the test finds holding the
        // seeded duty.
        EditText duty = form.findViewById(R.id.et_qq);
        assertEquals("经理", duty.getText().toString());
        duty.setText("总经理");
        ((EditText) form.findViewById(R.id.et_phone2)).setText("13900000066");
        ((EditText) form.findViewById(R.id.et_telephone2)).setText("01066668888");
        // Saving leads to the card centre. By then the server card must already hold the new duty
        // and second mobile, while the fax stays as seeded.
        form.findViewById(R.id.btn_edit).performClick();

        Intent next = TestBackend.nextScreen();
        assertEquals(UserCardPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("总经理", card.getJobDuty());
        assertEquals("13900000066", card.getMobile2());
        assertEquals("01012345678", card.getContactWorkFax());
        // The centre built from that intent shows the new values, with the second landline under
        // tv_cellphone2.
        UserCardPreviewActivity centre = Robolectric.buildActivity(UserCardPreviewActivity.class, next).setup().get();
        assertEquals("总经理", ((TextView) centre.findViewById(R.id.tv_position)).getText().toString());
        assertEquals("13900000066", ((TextView) centre.findViewById(R.id.tv_phone2)).getText().toString());
        assertEquals("01066668888", ((TextView) centre.findViewById(R.id.tv_cellphone2)).getText().toString());
    }
}
