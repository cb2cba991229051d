/*
 * Exercises the app's local SQLite tables through UserDao and InviteMessageDao on the Robolectric
 * application, with AppReset.reset() run before each test. The address-book tests save Book
 * objects made by the book helper and read them back by bare phone, by id and as a full list,
 * showing how saves normalise phones and what the replace flag does. The invite test shows that
 * rows for one sender pile up with rising ids, that lookups use the newest row, and that a delete
 * removes all of a sender's rows. The card test shows the business card table holding a single row
 * through saves, a null save, updates and a clear.
 */
package com.galtaren.hx30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.galtaren.AppReset;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.businesscard.entity.UserCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The local tables the jobs read back: the address book by phone and id, the invite messages, the business card. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * Built in setUp on the application after the reset; the address-book and card tests use it.
     */
    private UserDao userDao;

    @Before
    public void setUp() throws Exception {
        AppReset.reset();
        userDao = new UserDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void contactIsStoredUnderItsBarePhoneAndFoundByIt() {
        Book wang = book(11, "王伟", "+86 139 0000 0001");
        wang.getUser().setUserComment("老王");
        wang.getEmail().setEmailPerson("wang@example.com");
        wang.getJob().setJobCompany("光华");
        // With true, both books are saved as a first sync in a single call.
        userDao.saveAddressBook(Arrays.asList(wang, book(12, "李娜", "138 0000 0002")), true);

        // spaces and +86 are dropped on save: only the bare number finds the row
        assertEquals("11", userDao.getAddressBookId("13900000001"));
        assertEquals("12", userDao.getAddressBookId("13800000002"));
        assertNull(userDao.getAddressBookId("+86 139 0000 0001"));

        // The whole contact comes back from one lookup by bare phone: the name, the comment, the
        // stored bare number, the email and the job company.
        Book found = userDao.getAddressBookContact("13900000001");
        assertEquals(11, found.getBookId());
        assertEquals("王伟", found.getUser().getUserName());
        assertEquals("老王", found.getUser().getUserComment());
        assertEquals("13900000001", found.getContact().getContactPersonPhone());
        assertEquals("wang@example.com", found.getEmail().getEmailPerson());
        assertEquals("光华", found.getJob().getJobCompany());

        // an unknown number gives no id and an empty Book, whose parts are still there for the screens to read
        assertNull(userDao.getAddressBookId("10000"));
        Book missing = userDao.getAddressBookContact("10000");
        // Every book saved in these tests has a positive id, so an id of 0 marks the empty result.
        assertEquals(0, missing.getBookId());
        assertNull(missing.getUser().getUserName());
        assertNull(missing.getContact().getContactPersonPhone());
    }

    @Test
    public void firstSyncReplacesTheEarlierRowsAndLaterSyncsAppend() {
        // A true flag clears the table first, while false appends, so after these two calls both
        // numbers resolve.
        userDao.saveAddressBook(Collections.singletonList(book(1, "甲", "13100000001")), true);
        userDao.saveAddressBook(Collections.singletonList(book(2, "乙", "13100000002")), false);
        assertEquals("1", userDao.getAddressBookId("13100000001"));
        assertEquals("2", userDao.getAddressBookId("13100000002"));

        // Another true sync drops both earlier rows, so only book 3 is left, as the size of 1
        // confirms.
        userDao.saveAddressBook(Collections.singletonList(book(3, "丙", "13100000003")), true);
        assertNull(userDao.getAddressBookId("13100000001"));
        assertNull(userDao.getAddressBookId("13100000002"));
        assertEquals("3", userDao.getAddressBookId("13100000003"));
        assertEquals(1, userDao.getAddressBook().size());
    }

    @Test
    public void updateAndDeleteReachOnlyTheMatchingContact() {
        userDao.saveAddressBook(Arrays.asList(book(21, "张三", "13200000001"), book(22, "李四", "13200000002")), true);

        // Only the two columns put here are meant to change; the name check below shows the other
        // columns keep their values.
        ContentValues values = new ContentValues();
        values.put(UserDao.ADDRESSBOOK_COLUMN_NAME_USERCOMMENT, "同学张");
        values.put(UserDao.ADDRESSBOOK_COLUMN_NAME_CUSTOMGROUP, "同学");
        // The update is keyed by bare phone, whereas the delete below is keyed by the book id
        // given as a string.
        userDao.updateAddressBook(values, "13200000001");
        Book updated = userDao.getAddressBookContact("13200000001");
        assertEquals("同学张", updated.getUser().getUserComment());
        assertEquals("同学", updated.getCustomGroup());
        assertEquals("张三", updated.getUser().getUserName());
        // The other contact's custom group stays null, so the update reached only the matching
        // row.
        assertNull(userDao.getAddressBookContact("13200000002").getCustomGroup());

        userDao.deleteAddressBookContact("21");
        assertNull(userDao.getAddressBookId("13200000001"));
        // After the delete, the phone lookup gives the empty Book again (id 0), while the second
        // contact is still there.
        assertEquals(0, userDao.getAddressBookContact("13200000001").getBookId());
        assertEquals("22", userDao.getAddressBookId("13200000002"));
    }

    @Test
    public void inviteMessagesAreKeptPerUserWithTheLastStatusWinning() {
        InviteMessageDao dao = new InviteMessageDao(RuntimeEnvironment.getApplication());
        // saveMessage returns the new row id. A second save for the same sender inserts another
        // row instead of replacing the first, so agreed equals applied + 1.
        int applied = dao.saveMessage(message("u1001", "我是王伟", InviteMessage.InviteMessageStatus.BEAPPLYED));
        int agreed = dao.saveMessage(message("u1001", "已同意", InviteMessage.InviteMessageStatus.AGREED));
        dao.saveMessage(message("u2002", "我是李娜", InviteMessage.InviteMessageStatus.WAITAGREED));
        assertEquals(applied + 1, agreed);

        // the screens read 4 as "already friends"
        assertEquals(4, dao.queryFriendState(new String[]{"u1001"}));
        // For a sender whose newest status is not AGREED, the state is that status's ordinal.
        // Unknown senders and a null sender both give 0.
        assertEquals(InviteMessage.InviteMessageStatus.WAITAGREED.ordinal(), dao.queryFriendState(new String[]{"u2002"}));
        assertEquals(0, dao.queryFriendState(new String[]{"u9999"}));
        assertEquals(0, dao.queryFriendState(new String[]{null}));

        // queryFriendInfo returns the sender's newest row, here the one whose id is agreed.
        InviteMessage last = dao.queryFriendInfo("u1001");
        assertEquals(agreed, last.getId());
        assertEquals("已同意", last.getReason());
        assertEquals(InviteMessage.InviteMessageStatus.AGREED, last.getStatus());
        // A miss gives a non-null message with id 0, the same empty-result convention as UserDao's
        // lookups.
        InviteMessage none = dao.queryFriendInfo("u9999");
        assertNotNull(none);
        assertEquals(0, none.getId());

        ContentValues values = new ContentValues();
        values.put(InviteMessageDao.COLUMN_NAME_STATUS, InviteMessage.InviteMessageStatus.REFUSED.ordinal());
        // updateMessage targets a single row id, so only the newer row becomes REFUSED and the
        // older row keeps BEAPPLYED.
        dao.updateMessage(agreed, values);
        assertEquals(InviteMessage.InviteMessageStatus.REFUSED, dao.queryFriendInfo("u1001").getStatus());
        assertEquals(InviteMessage.InviteMessageStatus.BEAPPLYED, statusOf(dao.getMessagesList(), applied));

        // Deleting by sender removes both of that sender's rows and leaves only the other sender's
        // message.
        dao.deleteMessage("u1001");
        List<InviteMessage> left = dao.getMessagesList();
        assertEquals(1, left.size());
        assertEquals("u2002", left.get(0).getFrom());
        assertEquals("我是李娜", left.get(0).getReason());
    }

    @Test
    public void businessCardKeepsOneRowThatUpdatesAndClears() {
        // Before any save there is no row, yet the read still returns a UserCard whose fields are
        // null.
        assertNull(userDao.getBusinessCardInfo().getJobCompany());

        userDao.saveBusinessCardInfo(card("旧公司", "0"));
        userDao.saveBusinessCardInfo(card("光华科技", "0"));
        userDao.saveBusinessCardInfo(null);
        // Two saves and a null save leave exactly one row, and the reads below find the second
        // card's values in it.
        assertEquals(1, DatabaseUtils.queryNumEntries(
                DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                UserDao.BUSINESS_CARD_TABLE_NAME));
        UserCard saved = userDao.getBusinessCardInfo();
        assertEquals("光华科技", saved.getJobCompany());
        assertEquals("0", saved.getCardPermission());
        assertEquals("12345678", saved.getQq());

        ContentValues values = new ContentValues();
        values.put(UserDao.BUSINESS_CARD_COLUMN_PERMIISSION, "1");
        // The update changes only the permission column; the company from the earlier save is
        // kept.
        userDao.updateBusinessCardInfo(values);
        assertEquals("1", userDao.getBusinessCardInfo().getCardPermission());
        assertEquals("光华科技", userDao.getBusinessCardInfo().getJobCompany());

        // with no row left, an update writes nothing and the card reads back empty
        userDao.clearBusinessCardInof();
        userDao.updateBusinessCardInfo(values);
        UserCard cleared = userDao.getBusinessCardInfo();
        assertNotNull(cleared);
        assertNull(cleared.getCardPermission());
        assertNull(cleared.getJobCompany());
    }

    /**
     * Builds a Book with all five parts set. Email, social and job start empty for tests to fill,
     * and the user id is the book id plus 100 (book 11 gets user 111).
     */
    private static Book book(int bookId, String name, String phone) {
        Book book = new Book();
        book.setBookId(bookId);
        book.setBookUserId(bookId + 100);
        BookUser user = new BookUser();
        user.setUserName(name);
        BookContact contact = new BookContact();
        contact.setContactPersonPhone(phone);
        book.setUser(user);
        book.setContact(contact);
        book.setEmail(new BookEmail());
        book.setSocial(new BookSocial());
        book.setJob(new BookJob());
        return book;
    }

    /**
     * Builds an invitation with isFlock set to "0" and the current time as its timestamp.
     */
    private static InviteMessage message(String from, String reason, InviteMessage.InviteMessageStatus status) {
        InviteMessage msg = new InviteMessage();
        msg.setFrom(from);
        msg.setReason(reason);
        msg.setStatus(status);
        msg.setIsFlock("0");
        msg.setTime(System.currentTimeMillis());
        return msg;
    }

    /**
     * Searches the list for the message with this row id and returns its status, or null when no
     * message has that id.
     */
    private static InviteMessage.InviteMessageStatus statusOf(List<InviteMessage> msgs, int id) {
        for (InviteMessage msg : msgs) {
            if (msg.getId() == id) {
                return msg.getStatus();
            }
        }
        return null;
    }

    /**
     * Every card carries the same QQ value, which the read-back checks to show that fields not
     * otherwise touched are stored too.
     */
    private static UserCard card(String company, String permission) {
        UserCard card = new UserCard();
        card.setJobCompany(company);
        card.setCardPermission(permission);
        card.setQq("12345678");
        return card;
    }
}
