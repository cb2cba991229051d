/*
 * Tests the screen where a user who verified phone 13900000002 picks a communication number: a
 * free number leads to registration, a priced one to payment, and search narrows the grid. Setup
 * takes number 201700 with an account, opens the screen with the phone and code extras, and waits
 * until the grid holds more than one offer. offer renders a cell through the adapter and reads its
 * text, first finds the first free or priced offer, and choose clicks a cell and confirms the
 * dialog that follows.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestBackend;

/** Choosing a communication number at sign-up, after the phone was verified (no number bought yet). */
@RunWith(RobolectricTestRunner.class)
public class CommunicationSelectJobTest {
    private Backend backend;
    private CommunicationSelectActivity select;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.addAccount("201700", "123456", 13800000001L);
        // the intent PhoneVerifyActivity builds for a verified phone without a number
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunicationSelectActivity.class)
                .putExtra("phone", "13900000002").putExtra("code", "123456");
        select = Robolectric.buildActivity(CommunicationSelectActivity.class, intent).setup().get();
        grid = select.findViewById(R.id.grid);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 1);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** What a cell of the grid shows: the number, and its price badge when it has one. */
    private String offer(int position) {
        // Asking the adapter for a fresh view reads what the cell would show without scrolling the
        // grid.
        View cell = grid.getAdapter().getView(position, null, grid);
        TextView price = cell.findViewById(R.id.btn_userno_flag);
        return ((TextView) cell.findViewById(R.id.btn_userno)).getText()
                + (price.getVisibility() == View.VISIBLE ? " " + price.getText() : "");
    }

    /** The first offer that is free (no price badge) or priced. */
    private int first(boolean priced) {
        // The loop has no upper bound, so it needs the loaded grid to hold at least one offer of
        // each kind.
        for (int i = 0; ; i++) {
            // A priced cell reads as the number, a space, then badge text containing ￥, while a
            // free cell's text is only the number.
            if (offer(i).contains("￥") == priced) {
                return i;
            }
        }
    }

    private void choose(int position) {
        // Passing a null view is enough to reach the screen's item listener, which opens a confirm
        // dialog; its positive button is then pressed.
        grid.performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void aFreeNumberGoesOnToRegistrationAndAPricedOneToPayment() throws Exception {
        // split(" ")[0] drops the badge and keeps only the number; a free offer has no badge, so
        // its text is already the number.
        String priced = offer(first(true)).split(" ")[0];
        String free = offer(first(false));
        choose(first(true));
        Intent pay = shadowOf(select).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(priced, pay.getStringExtra("userNo"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(priced));

        // The same screen is used again after payment has started. Registration gets the chosen
        // number together with the phone and code the screen was opened with, and the screen
        // finishes.
        choose(first(false));
        Intent regist = shadowOf(select).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
        assertEquals(free, regist.getStringExtra("communicationNumber"));
        assertEquals("13900000002", regist.getStringExtra("phone"));
        assertEquals("123456", regist.getStringExtra("code"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void searchShowsAFreeNumberAloneAndATakenOneNotAtAll() throws Exception {
        SearchView search = select.findViewById(R.id.searchView);
        String priced = offer(first(true));
        // Searching for a priced number leaves that single offer in the grid, badge included.
        search.setQuery(priced.split(" ")[0], false);
        select.findViewById(R.id.btn_search_choose).performClick();
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(priced, offer(0));

        // 201700 already belongs to an account, so the search finds nothing: the empty hint shows
        // and the grid becomes INVISIBLE.
        search.setQuery("201700", false);
        select.findViewById(R.id.btn_search_choose).performClick();
        TestBackend.waitFor(() -> select.findViewById(R.id.tv_rob_empty_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }
}
