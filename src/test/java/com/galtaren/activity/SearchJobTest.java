/*
 * Exercises the search screen opened from the contacts tab of a main screen whose cloud book holds
 * Alice and Bob. Local search matches by part of a name or number. "Zed" shows the no-data hint,
 * "0022" matches only Bob's number, "Ali" matches only Alice, and tapping a result opens details
 * with that contact's number. The second part uses the hint row that asks the server. An empty
 * field gets a prompt toast, while "Zed" returns a registered account outside the book, whose row
 * opens details with its phone.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.galtaren.data.DialInfo;
import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.ContactsApi;
import backend.TestBackend;

/** Search: the app's own book by name or number, then the server's users. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = ContactsRun.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void typingFindsContactsByNameOrNumberAndOpensOne() throws Exception {
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Alice", "13800000011");
        ContactsApi.of(backend).addBook(ContactsRun.ME, "Bob", "13800000022");
        MainActivity main = ContactsRun.mainWithCloudBook();
        main.findViewById(R.id.img_main_contact).performClick();
        main.findViewById(R.id.rl_search_layout).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, TestBackend.nextScreen()).setup().get();
        SearchView field = search.findViewById(R.id.search_view);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        field.setQuery("Zed", false);
        // setQuery with submit false only changes the text; the filtered results appear once the
        // main looper runs its queued work, hence an idle after each query.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_hint_no_data).getVisibility());
        field.setQuery("0022", false);
        ShadowLooper.idleMainLooper();
        // "0022" occurs only in Bob's number 13800000022, so exactly one row remains.
        assertEquals(1, results.getAdapter().getItemCount());
        field.setQuery("Ali", false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, search.findViewById(R.id.tv_hint_no_data).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        ContactsRun.tap(search, "Alice");
        DialInfo info = (DialInfo) TestBackend.nextScreen().getSerializableExtra("DialInfo");
        assertEquals("13800000011", info.getNumber());

        // the server search ("more results"): nothing asked for an empty field, then a user beyond the book
        backend.addAccount("10002", "123456", 13800000033L).userNickName = "Zed";
        field.setQuery("", false);
        search.findViewById(R.id.rl_hint).performClick();
        // Asserted at once, so the empty-field check happens before any request is sent.
        assertEquals("请输入搜索内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        field.setQuery("Zed", false);
        search.findViewById(R.id.rl_hint).performClick();
        TestBackend.waitFor(() -> ContactsRun.text(results, "Zed") != null);
        ((View) ContactsRun.text(results, "Zed").getParent()).performClick();
        assertEquals("13800000033", ((DialInfo) TestBackend.nextScreen().getSerializableExtra("DialInfo")).getNumber());
    }
}
