/*
 * Tests the signed broker's money screens, reached from the personal centre: quota top-up and its
 * success screen, quota movements, profit shares, withdrawals, and the cars-for-sale analysis.
 * personCentre logs in and waits for the centre's rows. cell renders one adapter row and reads a
 * TextView from it. shownList waits for a list's adapter and requires the list shown with the
 * empty placeholder hidden. Expected figures are read from backend.store or formatted with the
 * app's StringUtils, so the asserts follow the seeded data and the app's own 万 formatting.
 */
package cn.rendaren.wholesale.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;


import backend.Store;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.util.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed broker's money screens reached from the personal centre. */
public class MoneyScreensTest extends AppTest {

    /** Logs in as 张明 (signed) and opens the personal centre once its figures and rows are shown. */
    static MainActivity personCentre() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rb_person);
        ListView rows = (ListView) main.findViewById(R.id.lv_my_center);
        // Five rows is the count the signed broker's centre shows once loaded, so a smaller count
        // means it is still loading.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        return main;
    }

    static String cell(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row on each call.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ListView shownList(android.app.Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // iv_no_car is the placeholder for an empty list, so a loaded list must have hidden it.
        assertEquals(View.GONE, a.findViewById(R.id.iv_no_car).getVisibility());
        return list;
    }

    @Test
    public void depositTopUpRaisesTheQuotaAndShowsInTheMovements() {
        JsonObject broker = backend.store.find("brokers", "phone", "13800000001");
        // Both figures are read before the top-up and serve as the baseline for the later sums.
        double bail = broker.get("bail").getAsDouble();
        double avail = broker.get("balanceAmount").getAsDouble();
        MainActivity main = personCentre();
        ListView rows = (ListView) main.findViewById(R.id.lv_my_center);
        // Position 0 of the centre opens quota management, and a null view is enough for the
        // click.
        rows.performItemClick(null, 0, 0);
        QuotaManageActivity quota = start(QuotaManageActivity.class, next(main, QuotaManageActivity.class));
        assertEquals("资本金额度管理", text(quota, R.id.tv_my_news_title));
        waitFor(() -> text(quota, R.id.tv_quota_manage_avail).endsWith("万"));
        assertEquals(StringUtils.getWanFormat("" + bail) + "万", text(quota, R.id.tv_quota_manage_bail));
        assertEquals(StringUtils.getWanFormat("" + avail) + "万", text(quota, R.id.tv_quota_manage_avail));

        type(quota, R.id.et_quota_manage_amount, "500");
        click(quota, R.id.bt_quota_manage_pay);
        // Payment is asynchronous, so the test waits until some activity has been started before
        // taking it.
        waitFor(() -> shadowOf(quota).peekNextStartedActivity() != null);
        Intent paid = next(quota, DepositPaymentSuccessActivity.class);
        assertEquals(500, paid.getIntExtra("amount", -1));
        assertEquals(avail + 500, broker.get("balanceAmount").getAsDouble(), 0.001);
        // The bail grows by one hundredth of the top-up: 500 gives 5.
        assertEquals(bail + 5, broker.get("bail").getAsDouble(), 0.001);

        // The success screen shows the capital and the deposit; "立即收车" opens the purchase application.
        DepositPaymentSuccessActivity success = start(DepositPaymentSuccessActivity.class, paid);
        assertEquals("500", text(success, R.id.tv_can_buy_car_capital));
        // The capital is shown as a whole number and the deposit with a decimal, so "500" and
        // "5.0".
        assertEquals("5.0", text(success, R.id.tv_can_buy_car_deposit));
        click(success, R.id.bt_deposit_payment_success_buy_car);
        next(success, ApplyBuyCarActivity.class);
        // The success screen returns result code 1, and feeding that to the quota screen makes it
        // finish.
        assertEquals(1, shadowOf(success).getResultCode());
        shadowOf(quota).receiveResult(paid, 1, null);
        assertTrue(quota.isFinishing());

        // "管理资本金额度" goes back to a quota screen with the new figures.
        DepositPaymentSuccessActivity again = start(DepositPaymentSuccessActivity.class, paid);
        click(again, R.id.bt_deposit_payment_success_manage_avail);
        QuotaManageActivity updated = start(QuotaManageActivity.class, next(again, QuotaManageActivity.class));
        waitFor(() -> text(updated, R.id.tv_quota_manage_avail).endsWith("万"));
        assertEquals(StringUtils.getWanFormat("" + (bail + 5)) + "万", text(updated, R.id.tv_quota_manage_bail));
        assertEquals(StringUtils.getWanFormat("" + (avail + 500)) + "万", text(updated, R.id.tv_quota_manage_avail));

        // "明细": the top-up first, the capital cars' uses, the seeded bail payment last.
        click(updated, R.id.tv_my_title_login);
        QuotaDetailActivity detail = start(QuotaDetailActivity.class, next(updated, QuotaDetailActivity.class));
        ListView moves = shownList(detail, R.id.lv_quota_detail);
        assertEquals(StringUtils.getWanFormat("" + (avail + 500)), text(detail, R.id.tv_quota_detail_avail));
        // The newest movement comes first and combines the top-up with its bail in one line.
        assertEquals("充值资本金额度500万,缴纳保证金5万", cell(moves, 0, R.id.tv_item_list_quota_change));
        int last = moves.getAdapter().getCount() - 1;
        assertEquals("缴纳保证金20万", cell(moves, last, R.id.tv_item_list_quota_change));
        assertEquals("2026-03-01", cell(moves, last, R.id.tv_item_list_quota_time));
        // The second row is one of the capital cars' uses: a purchase type, a name, then the quota
        // taken in 万.
        assertTrue(cell(moves, 1, R.id.tv_item_list_quota_change).matches("(资本金|拼单)收车 .+,占用额度[0-9.]+万"));
    }

    @Test
    public void detailsWithAnEmptyAnswerShowNoFailure() {
        // Both detail endpoints answer with empty arrays.
        answer("user/account/withdrawDetail", r -> Store.ok(new JsonArray()));
        answer("user/account/amount/handleDetail", r -> Store.ok(new JsonArray()));
        login("13800000001", "123456");
        for (Activity a : new Activity[]{start(ProfitWithdrawDetailActivity.class, null), start(QuotaDetailActivity.class, null)}) {
            // The wait ends on either outcome, and the next assert then requires the empty
            // placeholder rather than the failure layout.
            waitFor(() -> a.findViewById(R.id.iv_no_car).getVisibility() == View.VISIBLE
                    || a.findViewById(R.id.layout_load_failed).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.layout_load_failed).getVisibility());
        }
    }

    @Test
    public void profitBlockListsTheProfitShares() {
        MainActivity main = personCentre();
        click(main, R.id.ll_my_center_account_profit);
        ShareDetailsActivity shares = start(ShareDetailsActivity.class, next(main, ShareDetailsActivity.class));
        assertEquals("分润明细", text(shares, R.id.tv_my_news_title));
        ListView list = shownList(shares, R.id.lv_share_details);
        // Two shares are seeded for this broker, and the first is the pooled purchase.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("奥迪Q5 2017款 40TFSI", cell(list, 0, R.id.tv_share_detail_car_type));
        assertEquals("拼单收车", cell(list, 0, R.id.tv_share_detail_type));
        assertEquals("1.5万", cell(list, 0, R.id.tv_share_detail_fen_run));
        assertEquals("28万", cell(list, 0, R.id.tv_share_detail_buy_money));
        // The parking fee is shown in 元 with a decimal, unlike the 万 amounts.
        assertEquals("450.0元", cell(list, 0, R.id.tv_share_detail_stop_fee));
        assertEquals("资本金收车", cell(list, 1, R.id.tv_share_detail_type));
    }

    @Test
    public void profitDetailRowShowsTotalsAndWithdrawals() {
        MainActivity main = personCentre();
        ((ListView) main.findViewById(R.id.lv_my_center)).performItemClick(null, 1, 1);
        ProfitWithdrawDetailActivity detail = start(ProfitWithdrawDetailActivity.class,
                next(main, ProfitWithdrawDetailActivity.class));
        assertEquals("提现明细", text(detail, R.id.tv_my_news_title));
        ListView list = shownList(detail, R.id.lv_profit_detail);
        // The totals show the raw double with no unit.
        assertEquals("36000.0", text(detail, R.id.tv_profit_detail_bail));
        assertEquals("12000.0", text(detail, R.id.tv_profit_detail_avail));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-10-14 15:00:00", cell(list, 0, R.id.tv_item_list_profit_time));
        assertEquals("4000.0元", cell(list, 0, R.id.tv_item_list_profit_money));
    }

    @Test
    public void toSaleBlockListsTheCarsOnSale() {
        MainActivity main = personCentre();
        click(main, R.id.ll_my_center_to_sale_amount);
        AnalysisForSaleActivity sale = start(AnalysisForSaleActivity.class, next(main, AnalysisForSaleActivity.class));
        assertEquals("待售分析", text(sale, R.id.tv_my_news_title));
        ListView list = shownList(sale, R.id.lv_analysis_for_sale);
        int onSale = 0;
        for (JsonObject car : backend.store.objects("cars")) {
            JsonObject a = car.getAsJsonObject("applyCar");
            // The expected count comes from the store: cars of broker 1 with status 7, so the
            // asserts follow the seeded data.
            onSale += a.get("brokerId").getAsInt() == 1 && a.get("status").getAsInt() == 7 ? 1 : 0;
        }
        assertEquals(onSale, list.getAdapter().getCount());
        // Each row is joined as "name type money|", so the contains checks do not depend on row
        // order, and the joined string is printed on failure.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < onSale; i++) {
            shown.append(cell(list, i, R.id.tv_item_list_analysis_sale_name)).append(' ')
                    .append(cell(list, i, R.id.tv_item_list_analysis_sale_type)).append(' ')
                    .append(cell(list, i, R.id.tv_item_list_analysis_sale_money)).append('|');
        }
        assertTrue(shown.toString(), shown.toString().contains("宝马3系 2019款 320Li 寄售车 24.8万|"));
        assertTrue(shown.toString(), shown.toString().contains("本田雅阁 2019款 260TURBO 拼单收车 14.6万|"));
    }
}
