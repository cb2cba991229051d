/*
 * Checks a contact's card screen and card form for account 20008, looking at contact 20009. The
 * contact is stored in the local address book with flags for synced, kept updated and card kept.
 * The card is fetched from the server and written back into the local book. Editing links the
 * contact to the person's live card and saves the result locally and on the server. When the
 * contact is not synced, or the card is closed, a friend request is offered instead. A request the
 * server refuses leaves the button enabled and stores no invite.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.google.gson.JsonObject;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;
import backend.CardsApi;
import backend.ContactsApi;
import backend.FriendsApi;
import backend.TestBackend;

/** A contact's card, kept up to date from the person's own card, edited and linked to it, a friend request sent from it. */
@RunWith(RobolectricTestRunner.class)
public class OtherCardJobTest {
    private Backend backend;
    /**
     * 20009's card as this test holds it; setup sets its company and duty, and the assertions
     * expect those values on screen and in the address book.
     */
    private UserCard card;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("20008", "123456", 13800000028L);
        backend.addAccount("20009", "123456", 13800000029L).userName = "孙丽";
        // The company and duty set next are the values every test later looks for, so they must be
        // in place before any screen loads the card.
        card = CardsApi.of(backend).card("20009", null);
        card.setJobCompany("远山律所");
        card.setJobDuty("律师");
        CardJobs.logIn("20008", "123456");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The contact as the address book keeps it: an app user (socialQQ), synced, kept updated. */
    private static void contact(String group) {
        // The defaults stand for synced and kept updated, with nothing in the card-kept field.
        contact(group, "0", "0", null);
    }

    /** The contact, an app user: synced ("0") or not ("-1"), kept updated or not, its card kept in the row ("0") or not. */
    private static void contact(String group, String synced, String updated, String cardKept) {
        // Book id 5 and group id 7 are fixed so the group lookup can be checked against 7 later.
        Book book = new Book();
        book.setBookId(5);
        book.setGroupId(7);
        book.setCustomGroup(group);
        BookUser user = new BookUser();
        user.setUserName("孙丽");
        user.setUserNo("20009");
        book.setUser(user);
        BookContact contact = new BookContact();
        contact.setContactPersonPhone("13800000029");
        // The contact-other field holds the kept-updated flag and the work-mobile field holds the
        // card-kept flag, as the assertions read them back.
        contact.setContactOther(updated);
        contact.setContactWorkMobile(cardKept);
        book.setContact(contact);
        book.setEmail(new BookEmail());
        BookSocial social = new BookSocial();
        // The QQ field holds the user number, which marks the entry as an app user.
        social.setSocialQQ("20009");
        social.setSocialOther(synced);
        book.setSocial(social);
        book.setJob(new BookJob());
        // Saves the single entry through the address-book DAO, so the screens read it from local
        // storage.
        new UserDao().saveAddressBook(Collections.singletonList(book), true);
    }

    /** Opens the card as the contact's details screen does. */
    private static UserCardPreviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCardPreviewActivity.class);
        intent.putExtra("userNo", "20009");
        intent.putExtra("phone", "13800000029");
        // Position -1 and isLeftOut are the extras the details screen passes; the preview reads
        // the contact by userNo and phone.
        intent.putExtra("position", -1);
        intent.putExtra("isLeftOut", true);
        return Robolectric.buildActivity(UserCardPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void aContactsCardIsFetchedKeptInTheAddressBookAndShown() throws Exception {
        contact("同事");
        UserCardPreviewActivity screen = open();
        TextView company = screen.findViewById(R.id.tv_user_units);
        // The screen shows the company only after fetching the card, so the test waits on it
        // before checking the rest.
        TestBackend.waitFor(() -> "远山律所".equals(company.getText().toString()));
        assertEquals("律师", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(screen.getString(R.string.card_preview_hint_yet_update),
                ((TextView) screen.findViewById(R.id.hint_content)).getText().toString());
        // The fetched job data is written into the stored entry, and the custom group "同事" with
        // its id 7 comes through unchanged.
        Book kept = new UserDao().getAddressBookContact(new String[]{"13800000029"});
        assertEquals("远山律所", kept.getJob().getJobCompany());
        assertEquals("同事", kept.getCustomGroup());
        assertEquals("7", new UserDao().getGroupId("同事"));
    }

    @Test
    public void aContactsCardEditedAndLinkedToThePersonsLiveCard() throws Exception {
        // Not kept updated ("-1") but with the card kept ("0"), which lets the form show the
        // update switch.
        contact("同事", "0", "-1", "0");
        // The server book needs this entry too, since the save below updates it there.
        ContactsApi.of(backend).addBook("20008", "孙丽", "13800000029");
        open().findViewById(R.id.btn_edit).performClick();
        Intent edit = TestBackend.nextScreen();
        assertEquals(BusinessCardActivity.class.getName(), edit.getComponent().getClassName());
        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, edit).setup().get();
        // The update row shows once the form has loaded the contact.
        TestBackend.waitFor(() -> form.findViewById(R.id.rl_update_card).getVisibility() == View.VISIBLE);
        ((CompoundButton) form.findViewById(R.id.switch_view)).setChecked(true);
        TextView company = form.findViewById(R.id.tv_jobcompany);
        // Turning the switch on fills the form from the live card, so the company appears only
        // after that fetch.
        TestBackend.waitFor(() -> "远山律所".equals(company.getText().toString()));
        form.findViewById(R.id.btn_edit).performClick();

        Intent back = TestBackend.nextScreen();
        assertEquals(UserCardPreviewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("20009", back.getStringExtra("userNo"));
        Book kept = new UserDao().getAddressBookContact("13800000029");
        // After the save the entry is kept updated ("0") both locally and on the server, and the
        // duty "律师" lands in the main-business field.
        assertEquals("0", kept.getContact().getContactOther());
        assertEquals("律师", kept.getJob().getJobMainBusiness());
        JsonObject book = ContactsApi.of(backend).book("20008", "13800000029");
        assertEquals("0", book.getAsJsonObject("contact").get("contactOther").getAsString());
        assertEquals("远山律所", book.getAsJsonObject("job").get("jobCompany").getAsString());
    }

    @Test
    public void aFriendRequestIsSentFromANotSyncedCard() throws Exception {
        // Not synced ("-1"), so the preview's button offers a sync request, which is sent as a
        // friend request.
        contact("同事", "-1", "-1", "0");
        UserCardPreviewActivity screen = open();
        TextView button = screen.findViewById(R.id.btn_update);
        assertEquals("申请同步", button.getText().toString());
        button.performClick();
        // The button changes its text and is then disabled, so checking after this wait finds
        // both.
        TestBackend.waitFor(() -> "等待确认".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertNotNull(FriendsApi.of(backend).apply("20008", "20009"));
        InviteMessage sent = new InviteMessageDao(screen).queryFriendInfo("20009");
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED, sent.getStatus());
        // The stored invite keeps the contact's phone from the intent.
        assertEquals("13800000029", sent.getPhone());
    }

    @Test
    public void aRequestTheServerRefusesLeavesTheButtonAndNoInvite() throws Exception {
        contact("同事", "-1", "-1", "0");
        // Without the account the request gets a 404, as the log line below shows.
        backend.accounts.remove("20009");
        UserCardPreviewActivity screen = open();
        TextView button = screen.findViewById(R.id.btn_update);
        button.performClick();
        // the refusal's own toast: any earlier toast of the screen must not end the wait
        TestBackend.waitFor(() -> screen.getString(R.string.toast_hint_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.log.contains("POST /address-book/create-apply-friend-relation -> 404"));
        assertEquals("申请同步", button.getText().toString());
        assertTrue(button.isEnabled());
        // queryFriendInfo still returns an object when nothing was stored, and an id of 0 is what
        // the test takes as no invite saved.
        assertEquals(0, new InviteMessageDao(screen).queryFriendInfo("20009").getId());
    }

    @Test
    public void aClosedCardCannotBeLinkedAndOffersAFriendRequestInstead() throws Exception {
        // Permission "-1" closes the card, so the form hides the update row and offers a request.
        card.setCardPermission("-1");
        contact("同事", "0", "-1", "0");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class);
        // The form is opened directly, with the phone, user number and isLeftOut extras the
        // preview would pass.
        edit.putExtra("phone", "13800000029").putExtra("userNo", "20009").putExtra("isLeftOut", true);
        BusinessCardActivity form = Robolectric.buildActivity(BusinessCardActivity.class, edit).setup().get();
        TextView apply = form.findViewById(R.id.btn_apply_for);
        // The apply button's text changes only after the form has loaded the card, so the wait
        // ends when the closed card has been seen.
        TestBackend.waitFor(() -> form.getString(R.string.message_center_dialog_title).equals(apply.getText().toString()));
        assertTrue(apply.isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.rl_update_card).getVisibility());
        apply.performClick();
        TestBackend.waitFor(() -> !apply.isEnabled());
        assertEquals(form.getString(R.string.yet_send), apply.getText().toString());
        assertNotNull(FriendsApi.of(backend).apply("20008", "20009"));
        assertEquals("13800000029", new InviteMessageDao(form).queryFriendInfo("20009").getPhone());
    }
}
