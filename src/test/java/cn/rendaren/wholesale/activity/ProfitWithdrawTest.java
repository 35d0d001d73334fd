/*
 * Covers profit withdrawal against the test backend. openWithdrawal logs in, starts the screen and
 * waits for the server's init answer. fill types account, amount and code, clears toasts and taps
 * submit, so each check reads only the toast that submit raised. The tests cover a successful
 * withdrawal made with the SMS code, client-side checks that stop before any request, a refused
 * withdrawal when the balance never loaded, and a wrong code refused by the server. Results are
 * checked both on screen and in the broker and withdrawal records of backend.store.
 */
package cn.rendaren.wholesale.activity;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.caltania.dialog.library.AlertsDialog;
import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profit withdrawal: nothing in the app starts ProfitWithdrawActivity, so it is opened directly. */
public class ProfitWithdrawTest extends AppTest {

    static ProfitWithdrawActivity openWithdrawal() {
        login("13800000001", "123456");
        ProfitWithdrawActivity w = start(ProfitWithdrawActivity.class, null);
        // The prefilled account is the sign that the init answer has arrived; submitting before
        // that meets the not-loaded refusal tested below.
        waitFor(() -> text(w, R.id.et_profit_account).length() > 0);
        return w;
    }

    static void fill(ProfitWithdrawActivity w, String account, String money, String code) {
        type(w, R.id.et_profit_account, account);
        type(w, R.id.et_profit_money, money);
        type(w, R.id.et_register_code, code);
        // Without the reset, an earlier toast such as the code-sent one would still be the latest
        // when a check finds nothing new.
        ShadowToast.reset();
        click(w, R.id.tv_profit);
    }

    @Test
    public void withdrawalWithTheSmsCodeLowersTheBalance() {
        // The test reads this same object again after the withdrawal, so it sees the balance
        // change the server wrote.
        JsonObject broker = backend.store.find("brokers", "phone", "13800000001");
        ProfitWithdrawActivity w = openWithdrawal();
        assertEquals("利润提现", text(w, R.id.tv_my_news_title));
        assertEquals("24000", text(w, R.id.tv_profit_can_withdraw));
        assertEquals("6225880212345673", text(w, R.id.et_profit_account));
        assertEquals("13800000001", text(w, R.id.et_profit_phone));

        click(w, R.id.tv_register_code);
        waitForToast("验证码发送成功！");
        TextView getCode = (TextView) w.findViewById(R.id.tv_register_code);
        assertFalse(getCode.isEnabled());
        // The code button turns disabled and counts down from 60s.
        assertEquals("60s", getCode.getText().toString());
        // Sixty-one seconds are idled so the countdown ends and the button resets to its retry
        // label and becomes enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code is the one the backend recorded as sent to this phone.
        fill(w, "6225880212345673", "4000", backend.lastCode("13800000001"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertsDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("成功申请提现，工作人员将在3个工作日内打款，请注意查收。",
                ((TextView) done.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The store's balance is a double, so it is compared with a tolerance of 1e-9.
        assertEquals(2.0, broker.get("incomeBalanceAmount").getAsDouble(), 1e-9);
        done.findViewById(R.id.bt_dialog_confirm).performClick();
        assertTrue(w.isFinishing());

        // Opened again: the lowered balance, and "明细" shows the new withdrawal first.
        ProfitWithdrawActivity again = start(ProfitWithdrawActivity.class, null);
        // The screen opened again shows 24000 - 4000 = 20000.
        waitFor(() -> "20000".equals(text(again, R.id.tv_profit_can_withdraw)));
        click(again, R.id.tv_my_title_login);
        ProfitWithdrawDetailActivity detail = start(ProfitWithdrawDetailActivity.class,
                MoneyScreensTest.next(again, ProfitWithdrawDetailActivity.class));
        ListView list = MoneyScreensTest.shownList(detail, R.id.lv_profit_detail);
        assertEquals("16000.0", text(detail, R.id.tv_profit_detail_avail));
        assertEquals("4000.0元", MoneyScreensTest.cell(list, 0, R.id.tv_item_list_profit_money));
    }

    @Test
    public void withdrawalChecksStopTheRequest() {
        ProfitWithdrawActivity w = openWithdrawal();
        // The record count before the attempts; an unchanged count at the end proves that no check
        // let a request through.
        int withdrawals = backend.store.list("withdrawals").size();
        // The last digit must be the Luhn check digit of the others (…673 is right, …678 is not).
        fill(w, "6225880212345678", "100", "123456");
        assertEquals("银行卡不正确!", ShadowToast.getTextOfLatestToast());
        // 24000.01 is one cent over the shown balance of 24000.
        fill(w, "6225880212345673", "24000.01", "123456");
        assertEquals("提现金额不能大于已有金额!", ShadowToast.getTextOfLatestToast());
        // A lone "." holds no number, so it gets the wrong-amount toast instead of a comparison.
        fill(w, "6225880212345673", ".", "123456");
        assertEquals("请输入正确的提现金额!", ShadowToast.getTextOfLatestToast());
        fill(w, "6225880212345673", "100", "");
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        // One idle second lets any pending request or dialog land before the test checks that none
        // appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertsDialog);
        assertEquals(withdrawals, backend.store.list("withdrawals").size());
    }

    @Test
    public void withdrawalWithoutTheBalanceIsRefused() {
        // With init failing, the balance never loads and the account and phone are never filled.
        answer("user/account/withdrawInit", r -> {
            throw new IllegalStateException("down");
        });
        login("13800000001", "123456");
        ProfitWithdrawActivity w = start(ProfitWithdrawActivity.class, null);
        // The phone is typed by hand because the failed init leaves the field empty.
        type(w, R.id.et_profit_phone, "13800000001");
        fill(w, "6225880212345673", "100", "123456");
        // showedToast looks through every toast since the reset, not only the latest one.
        assertTrue(ShadowToast.showedToast("可提现金额未加载,请稍后再试!"));
    }

    @Test
    public void serverRefusesAWrongCode() {
        JsonObject broker = backend.store.find("brokers", "phone", "13800000001");
        double balance = broker.get("incomeBalanceAmount").getAsDouble();
        ProfitWithdrawActivity w = openWithdrawal();
        click(w, R.id.tv_register_code);
        waitForToast("验证码发送成功！");
        String code = backend.lastCode("13800000001");
        // Picks whichever of two fixed codes differs from the real one, so the code sent is never
        // a match.
        String wrong = code.equals("000000") ? "111111" : "000000";
        fill(w, "6225880212345673", "100", wrong);
        waitForToast("验证码错误或已过期");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertsDialog);
        // A refused code leaves the stored balance unchanged and keeps the screen open.
        assertEquals(balance, broker.get("incomeBalanceAmount").getAsDouble(), 1e-9);
        assertFalse(w.isFinishing());
    }
}
