/*
 * Exercises the wallet screens against a test backend whose personal store keeps each person's
 * balance and payouts, so every test can compare what a screen shows with me().balance on the
 * server. Each test books money onto account 10001 first. It then builds each activity itself from
 * the intent the app started, because Robolectric does not launch started screens on its own. The
 * first test goes settings → wallet → envelope dialog, the second goes bank card → withdrawal →
 * password dialog, and the third makes the balance request fail to check that the last shown
 * balance is kept. Balances are compared with a tolerance of 0.001, and displayed values are
 * compared as two-decimal strings.
 */
package com.galtaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.LoggedIn;
import backend.PersonalApi;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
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

    /**
     * Encodes a blank 8×8 RGB image as PNG bytes, which the backend stores as the envelope
     * picture.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Returns the server-side record of account 10001. It is read fresh on each call, so balance
     * checks see the latest booking.
     */
    private PersonalApi.Person me() {
        return backend.personal.person(backend.accounts.get("10001"));
    }

    /** Settings shows the balance, the wallet lists today's envelope, grabbing it credits the wallet. */
    @Test
    public void grabbingAnEnvelopeFromTheWalletCreditsTheBalance() throws Exception {
        // One envelope is on offer before any screen opens, so the wallet list already holds it on
        // its first load.
        backend.personal.addBonus("新通话", backend.personal.store(png()), "");
        // Books 1.5 onto the account, which settings and the wallet must both show as "1.50".
        backend.personal.book(me(), 1.5f, "返利", "");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        TextView settingMoney = setting.findViewById(R.id.tv_moeny);
        // The balance arrives asynchronously, so the test polls the text instead of reading it
        // right after setup.
        TestBackend.waitFor(() -> settingMoney.getText().toString().equals("1.50"));
        setting.findViewById(R.id.rl_wallet).performClick();
        Intent intent = TestBackend.nextScreen();
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        TextView money = wallet.findViewById(R.id.tv_wallet_moeny);
        RecyclerView list = wallet.findViewById(R.id.wallet_recyclerview);
        // Waits until the list has more than one item, because the loop below reads every position
        // except the last.
        TestBackend.waitFor(() -> money.getText().toString().equals("1.50") && list.getAdapter().getItemCount() > 1);
        // the envelope's row, as the wallet's own adapter makes it (the list is only a few pixels high here)
        RecyclerView.Adapter adapter = list.getAdapter();
        // Holds the selected bill button the loop finds. If no row has one, envelope[0] stays null
        // and the click below throws a NullPointerException.
        Button[] envelope = new Button[1];
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            Button bill = row.itemView.findViewById(R.id.btn_wallet_bill);
            // The envelope's row is the one whose bill button is selected. If several rows are
            // selected, the last one wins.
            if (bill.isSelected()) {
                envelope[0] = bill;
            }
        }
        envelope[0].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button open = dialog.findViewById(R.id.btn_open_bonus);
        // The open button becomes visible only once the dialog has loaded the envelope.
        TestBackend.waitFor(() -> open.getVisibility() == View.VISIBLE);
        open.performClick();
        // Advances the main looper two seconds so that delayed UI work after opening runs before
        // the amount is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestBackend.waitFor(() -> open.getText().toString().endsWith("元"));
        // The button ends up showing the grabbed amount followed by 元, and stripping that leaves a
        // number. For example, "0.37元" gives 0.37, and the server balance must then be 1.5 + 0.37
        // = 1.87.
        float grabbed = Float.parseFloat(open.getText().toString().replace("元", ""));
        assertEquals(1.5f + grabbed, me().balance, 0.001f);
        // The wallet's own balance text must follow, formatted with two decimals, which is "1.87"
        // in the example above.
        TestBackend.waitFor(() -> money.getText().toString().equals(String.format("%.2f", 1.5f + grabbed)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_open_successful).getVisibility());
    }

    /** A bank card is entered, then a withdrawal behind the login password takes money off the balance. */
    @Test
    public void withdrawalAfterBankCardAndPasswordDeductsTheBalance() throws Exception {
        // Five units are booked, so the wallet opens at "5.00" and a withdrawal of 9 exceeds the
        // balance.
        backend.personal.book(me(), 5f, "返利", "");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestBackend.waitFor(() -> ((TextView) wallet.findViewById(R.id.tv_wallet_moeny)).getText().toString().equals("5.00"));
        wallet.findViewById(R.id.btn_withdrawal).performClick();
        WalletWithdrawalActivity draw = Robolectric.buildActivity(WalletWithdrawalActivity.class, TestBackend.nextScreen()).setup().get();
        draw.findViewById(R.id.btn_card_edit).performClick();
        // The card screen is started for a result, so its intent comes from the result queue, and
        // its result is handed back by hand further down.
        Intent cardIntent = shadowOf(draw).getNextStartedActivityForResult().intent;
        BankCardVerifyActivity card = Robolectric.buildActivity(BankCardVerifyActivity.class, cardIntent).setup().get();
        // 19 digits beyond the largest long, as many cards beginning with 95 are
        ((EditText) card.findViewById(R.id.et_bank_card)).setText("9558800200112233445");
        ((EditText) card.findViewById(R.id.et_bank_card_name)).setText("张三");
        card.findViewById(R.id.btn_confirm).performClick();
        // Confirms the dialog that the confirm button raises. Only after that does the card screen
        // finish with result code 200.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(card.isFinishing());
        assertEquals(200, shadowOf(card).getResultCode());
        // Delivers the card screen's result to the withdrawal screen as the system would on
        // return, so the withdrawal screen knows the card.
        shadowOf(draw).receiveResult(cardIntent, 200, shadowOf(card).getResultIntent());

        EditText amount = draw.findViewById(R.id.et_moeny);
        // Three amounts are tried in turn: 9 is over the balance of 5, "." is not a valid amount,
        // and 2 passes both checks.
        amount.setText("9");
        draw.findViewById(R.id.btn_withdrawal).performClick();
        assertEquals("提现金额超出最大金额,请修改!", ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        draw.findViewById(R.id.btn_withdrawal).performClick();
        assertEquals("请正确输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("2");
        draw.findViewById(R.id.btn_withdrawal).performClick();
        // Confirming the first dialog after a valid amount opens the password dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_groupname)).setText("654321");
        // A wrong password must be refused with either toast text, and the balance must stay at 5.
        // The later attempt with 123456 is the one that succeeds.
        password.findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "密码验证失败,请重试!".equals(ShadowToast.getTextOfLatestToast())
                || "密码验证失败!请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5f, me().balance, 0.001f);
        ((EditText) password.findViewById(R.id.et_groupname)).setText("123456");
        password.findViewById(R.id.positiveButton).performClick();
        // After the right password, the withdrawal completes asynchronously. The screen finishes,
        // the balance falls by 2 from 5 to 3, and the server records the full 19-digit card
        // number.
        TestBackend.waitFor(draw::isFinishing);
        assertEquals("提交成功，24小时内到账，请注意查收！", ShadowToast.getTextOfLatestToast());
        assertEquals(3f, me().balance, 0.001f);
        assertEquals("9558800200112233445", me().payouts.get(0).get("bankCardNo").getAsString());
    }

    /** Error path: when the server gives no balance, the wallet shows the last one it had. */
    @Test
    public void refusedBalanceShowsTheLastKnown() throws Exception {
        // Two units are booked, so the first wallet shows "2.00".
        backend.personal.book(me(), 2f, "返利", "");
        TextView first = Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.tv_wallet_moeny);
        TestBackend.waitFor(() -> first.getText().toString().equals("2.00"));
        // From this point on, the total-money route answers every request with a 500 and an empty
        // body.
        backend.route("POST", "/get-userwallet-total-money", r -> new Backend.Reply(500, ""));
        TextView again = Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.tv_wallet_moeny);
        // Waits until the failing request has actually been made, so the next check sees the
        // screen after the failure and not before its first answer.
        TestBackend.waitFor(() -> backend.log.stream().filter(l -> l.endsWith("total-money -> 500")).count() > 0);
        // The second wallet still shows "2.00", the value the first load produced.
        TestBackend.waitFor(() -> again.getText().toString().equals("2.00"));
    }
}
