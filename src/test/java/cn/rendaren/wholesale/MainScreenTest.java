/*
 * Screen tests of MainActivity run against AppTest's backend. Each test logs in through the login
 * screen, waits for the backend's answers, and then checks texts and the intents that taps start.
 * Expected figures are either fixed by the backend's data or recomputed from its store, as ownCars
 * and the sale-price sum do. next() takes each started intent off the queue, so checks of
 * consecutive taps must follow the order of the taps.
 */
package cn.rendaren.wholesale;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import cn.rendaren.wholesale.activity.AboutUsActivity;
import cn.rendaren.wholesale.activity.AccountCenterActivity;
import cn.rendaren.wholesale.activity.AnalysisForSaleActivity;
import cn.rendaren.wholesale.activity.CapitalBuyCarActivity;
import cn.rendaren.wholesale.activity.CapitalDetailListActivity;
import cn.rendaren.wholesale.activity.CarDetailActivity;
import cn.rendaren.wholesale.activity.CarNoticeActivity;
import cn.rendaren.wholesale.activity.CarSourceActivity;
import cn.rendaren.wholesale.activity.ConsignmentCarActivity;
import cn.rendaren.wholesale.activity.LinkServerActivity;
import cn.rendaren.wholesale.activity.ProfitWithdrawDetailActivity;
import cn.rendaren.wholesale.activity.QuotaManageActivity;
import cn.rendaren.wholesale.activity.ShareDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: agent home, red dot and exit, personal centre. */
public class MainScreenTest extends AppTest {

    /**
     * Asks the adapter for a fresh view of every row, with none to recycle, so it reads every
     * label even for rows not laid out on screen.
     */
    private static List<String> menu(ListView lv) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            labels.add(((TextView) row.findViewById(R.id.tv_item_my_center_name)).getText().toString());
        }
        return labels;
    }

    /** How many of broker 1's stored cars are in one of these states. */
    private static int ownCars(Integer... states) {
        int n = 0;
        // Adds 1 for each stored car whose applyCar has brokerId 1 and a status in the list; for
        // example, ownCars(7) counts only status 7.
        for (JsonObject car : backend.store.objects("cars")) {
            JsonObject apply = car.getAsJsonObject("applyCar");
            n += apply.get("brokerId").getAsInt() == 1 && Arrays.asList(states).contains(apply.get("status").getAsInt()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void agentHomeShowsTheOwnCarCountsAndOpensItsEntries() {
        MainActivity main = login("13800000001", "123456");
        // The layout text is 资本金收车, as the last test shows, so this text marks the point where the
        // home data has been applied.
        waitFor(() -> text(main, R.id.tv_agent_right_now_buy).equals("立即收车"));
        // Statuses 1 to 6 are the pending cars; the same count must appear in the label and be
        // passed as the car-manage screen's "number" extra.
        int pending = ownCars(1, 2, 3, 4, 5, 6);
        assertEquals(pending + "条待处理", text(main, R.id.agent_to_deal_tv));
        assertEquals(ownCars(7) + "", text(main, R.id.tv_agent_car_source));
        assertEquals("可使用收车资金255.8万", text(main, R.id.tv_agent_avail_money));

        // Each click is followed by next(), which removes that intent, so the following check sees
        // only the next tap's start.
        click(main, R.id.agent_consignment_car_ll);
        assertEquals(1, next(main, ConsignmentCarActivity.class).getIntExtra("type", 0));
        click(main, R.id.agent_city_car_ll);
        assertEquals(2, next(main, ConsignmentCarActivity.class).getIntExtra("type", 0));
        click(main, R.id.agent_capital_car_ll);
        Intent capital = next(main, CapitalBuyCarActivity.class);
        assertEquals(2, capital.getIntExtra("brokerType", 0));
        assertEquals(20.0, capital.getDoubleExtra("bail", 0), 0);
        assertEquals(300.0, capital.getDoubleExtra("amount", 0), 0);
        click(main, R.id.agent_car_manage_ll);
        Intent manage = next(main, CarSourceActivity.class);
        // The car-manage entry opens the list at status 5, while the pending label opens it at
        // status 1.
        assertEquals(5, manage.getIntExtra("status", 0));
        assertEquals(pending, manage.getIntExtra("number", 0));
        click(main, R.id.agent_to_deal_tv);
        assertEquals(1, next(main, CarSourceActivity.class).getIntExtra("status", 0));
    }

    @Test
    public void agentHomeAnsweredWithoutItsDataOrAccountOpensNoCapitalScreen() {
        JsonObject noAccount = new JsonObject();
        noAccount.add("broker", new JsonObject());
        // Runs twice, once with an empty data array and once with an item whose broker object is
        // empty; neither may start the capital screen.
        for (JsonArray data : Arrays.asList(new JsonArray(), Store.arrayOf(noAccount))) {
            boolean[] asked = {false};
            // The handler only records that the request arrived; answer() keeps this route only
            // until the test ends.
            answer("broker/brokerIndexInit", r -> { asked[0] = true; return Store.ok(data); });
            MainActivity main = login("13800000001", "123456");
            waitFor(() -> asked[0]);
            // Reaching the handler does not mean the page has the answer yet, so the test waits a
            // further 500 ms while waitFor idles the main looper.
            long answered = System.currentTimeMillis() + 500; // the answer on its way to the page
            waitFor(() -> System.currentTimeMillis() > answered);
            // The empty loop drains every queued start, including the login's, so the assertion
            // below sees only what the capital tap starts.
            while (shadowOf(main).getNextStartedActivity() != null) { // the log-in's own start
            }
            click(main, R.id.agent_capital_car_ll);
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void aTabChosenAtLaunchIsCheckedAndTheOthersStillSwitch() {
        // The MainActivity that login returns is discarded; a second one is started with "select"
        // set to 2.
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("select", 2));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_news)).isChecked());
        // isShown also requires every ancestor to be visible, so these two checks show which page
        // is really on screen after the switch.
        click(main, R.id.rb_agent);
        assertTrue(main.findViewById(R.id.agent_consignment_car_ll).isShown());
        assertFalse(main.findViewById(R.id.rl_message_car_notice).isShown());
    }

    @Test
    public void redDotFollowsUnreadNoticesAndBackAsksBeforeClosing() {
        MainActivity main = login("13800000001", "123456");
        View dot = main.findViewById(R.id.iv_image_read);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        click(main, R.id.rb_news);
        click(main, R.id.rl_message_car_notice);
        CarNoticeActivity notices = start(CarNoticeActivity.class, next(main, CarNoticeActivity.class));
        ListView lv = notices.findViewById(R.id.lv_car_notice);
        // More than two rows means at least one notice between the header and footer rows.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) { // between the header and the footer
            clickRow(lv, i);
            // Each notice's detail screen is opened, and the test waits until its car name loads.
            CarDetailActivity car = start(CarDetailActivity.class, next(notices, CarDetailActivity.class));
            waitFor(() -> !text(car, R.id.modify_car_info_name).isEmpty());
        }
        // The main screen is resumed by hand; with every notice opened, the dot must then
        // disappear.
        new Instrumentation().callActivityOnResume(main); // back on the main screen
        waitFor(() -> dot.getVisibility() == View.GONE);

        // Back must show the library's confirm dialog, whose views have ids from that library's R
        // class; confirming finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("亲,您真的要退出吗？", ((TextView) exit.findViewById(cn.caltania.dialog.library.R.id.tv_dialog_message)).getText().toString());
        exit.findViewById(cn.caltania.dialog.library.R.id.bt_dialog_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void personalCentreShowsTheAccountAndOpensEachScreen() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rb_person);
        waitFor(() -> text(main, R.id.tv_person_name).equals("张明"));
        assertEquals("签约经纪人", text(main, R.id.tv_person_sign));
        assertEquals("资金总额度300万", text(main, R.id.tv_person_price));
        assertEquals("255.8", text(main, R.id.tv_my_center_avail_amount));
        BigDecimal toSale = BigDecimal.ZERO; // the sale prices of the own cars on sale
        for (JsonObject car : backend.store.objects("cars")) {
            JsonObject apply = car.getAsJsonObject("applyCar");
            if (apply.get("brokerId").getAsInt() == 1 && apply.get("status").getAsInt() == 7) {
                toSale = toSale.add(apply.get("sellPrice").getAsBigDecimal());
            }
        }
        // stripTrailingZeros and toPlainString give the screen's form: a sum of 12.50 is expected
        // as "12.5", and 10 as "10" rather than "1E+1".
        assertEquals(toSale.stripTrailingZeros().toPlainString(), text(main, R.id.tv_my_center_to_sale_amount));
        assertEquals("3.6", text(main, R.id.tv_my_center_account_profit));

        ListView menu = main.findViewById(R.id.lv_my_center);
        assertEquals(Arrays.asList("资本金额度管理", "分润明细", "账户设置", "关于我们", "联系客服"), menu(menu));
        // The first four rows open these screens in menu order; the fifth, the customer service
        // row, opens a dialog instead.
        Class<?>[] screens = {QuotaManageActivity.class, ProfitWithdrawDetailActivity.class, AccountCenterActivity.class, AboutUsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickRow(menu, i);
            next(main, screens[i]);
        }
        clickRow(menu, 4);
        Dialog dial = ShadowDialog.getLatestDialog();
        assertEquals("021-55550100 转 1000", ((TextView) dial.findViewById(cn.caltania.dialog.library.R.id.tv_dialog_message)).getText().toString());
        dial.findViewById(cn.caltania.dialog.library.R.id.bt_dialog_confirm).performClick();
        // Confirming starts ACTION_DIAL with only the number before the extension in the tel: URI.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:021-55550100", call.getDataString());

        // The three amount blocks at the top open the profit, on-sale and capital detail screens.
        click(main, R.id.ll_my_center_account_profit);
        next(main, ShareDetailsActivity.class);
        click(main, R.id.ll_my_center_to_sale_amount);
        next(main, AnalysisForSaleActivity.class);
        click(main, R.id.ll_my_center_avail_amount);
        next(main, CapitalDetailListActivity.class);
    }

    @Test
    public void registeredBrokerGetsTheShortMenuAndNoCapitalEntry() {
        // The second account is a registered broker: its menu lacks the two capital rows, and its
        // customer service row opens LinkServerActivity rather than the dial dialog.
        MainActivity main = login("13800000002", "123456");
        click(main, R.id.rb_person);
        waitFor(() -> text(main, R.id.tv_person_name).equals("李华"));
        assertEquals("注册经纪人", text(main, R.id.tv_person_sign));
        ListView menu = main.findViewById(R.id.lv_my_center);
        assertEquals(Arrays.asList("账户设置", "关于我们", "联系客服"), menu(menu));
        Class<?>[] screens = {AccountCenterActivity.class, AboutUsActivity.class, LinkServerActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickRow(menu, i);
            next(main, screens[i]);
        }
        // the agent home keeps its layout texts for a registered broker
        assertEquals("资本金收车", text(main, R.id.tv_agent_right_now_buy));
        assertEquals("签约经纪人可使用收车资金", text(main, R.id.tv_agent_avail_money));
    }
}
