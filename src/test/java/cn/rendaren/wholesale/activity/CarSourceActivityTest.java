/*
 * Robolectric tests of the broker's car-management screen, run against the backend whose store the
 * tests read and change. Each test logs in as a seeded broker and opens the list from the home
 * screen. It then switches state tabs and source filters, clicks row buttons, confirms their
 * dialogs, and checks both the rows the adapter binds and the records in backend.store. The
 * helpers read rows through the HeaderViewListAdapter that wraps the CarSourceListAdapter, and
 * they find server records by applyCar.id. Asynchronous loads are awaited with waitFor, and
 * delayed page loads are awaited with afterTwoSeconds.
 */
package cn.rendaren.wholesale.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarSourceListAdapter;
import cn.rendaren.wholesale.domain.CarSourceList.CarSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car management (issue 9): the broker's own cars by state and source, cancel, sold, the car log, and its rules. */
public class CarSourceActivityTest extends AppTest {

    /** Agent home → 车辆管理, the list's first page loaded. */
    static CarSourceActivity openCarManage() {
        // Seeded broker account whose cars make up every expected list in this class.
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.agent_car_manage_ll);
        // next(main, …) takes the intent the click started, and start launches that activity from
        // it.
        CarSourceActivity a = start(CarSourceActivity.class, next(main, CarSourceActivity.class));
        // The first page holds ten rows; the load-more and refresh tests below count on that size.
        waitFor(() -> rows(a).size() == 10);
        return a;
    }

    static ListView listView(CarSourceActivity a) {
        return a.findViewById(R.id.lv_car_source);
    }

    static CarSourceListAdapter adapter(CarSourceActivity a) {
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter;
        // unwrapping it gives typed CarSource items.
        return (CarSourceListAdapter) ((HeaderViewListAdapter) listView(a).getAdapter()).getWrappedAdapter();
    }

    /**
     * Adapter positions skip the header, so index i here is ListView position i + 1.
     */
    static List<CarSource> rows(CarSourceActivity a) {
        List<CarSource> rows = new ArrayList<>();
        for (int i = 0; i < adapter(a).getCount(); i++) {
            rows.add(adapter(a).getItem(i));
        }
        return rows;
    }

    static List<Integer> ids(CarSourceActivity a) {
        List<Integer> ids = new ArrayList<>();
        // applyId is the key the tests use for rows, matching applyCar.id in the store.
        rows(a).forEach(c -> ids.add(c.applyId));
        return ids;
    }

    /** The bound row of a car, as the list shows it. */
    static View row(CarSourceActivity a, int applyId) {
        int i = ids(a).indexOf(applyId);
        assertTrue("no row " + applyId, i >= 0);
        // With a null convertView, a fresh view is bound from the current data on every call, so
        // callers fetch a row again after a change instead of reusing an old view.
        return adapter(a).getView(i, null, listView(a));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(View row, int id) {
        // A button only counts as shown when its option container is visible as well, because a
        // VISIBLE child inside a GONE container cannot be seen.
        return row.findViewById(R.id.ll_car_source_option).getVisibility() == View.VISIBLE
                && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a row's button and confirms the dialog it opens, whose message is returned. */
    static String clickAndConfirm(View row, int button) {
        row.findViewById(button).performClick();
        // This assumes the click just above opened the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
        dialog.findViewById(R.id.bt_dialog_confirm).performClick();
        // Idling the main looper runs the work the confirm click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void tab(CarSourceActivity a, int id, Integer... expected) {
        click(a, id);
        // Matches the exact ids in their order, not just which ids are present.
        waitFor(() -> ids(a).equals(Arrays.asList(expected)));
    }

    static void source(CarSourceActivity a, int position) {
        click(a, R.id.tv_my_news_title);
        // The source filter is a popup list; position selects an entry, and position 3 is the one
        // titled 寄售车 in the first test.
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_receipt_popup);
        pop.performItemClick(pop.getAdapter().getView(position, null, pop), position, position);
    }

    static JsonObject car(int id) {
        // A linear scan over the stored cars; get() throws if no car has this id, which fails the
        // test.
        return backend.store.objects("cars").stream()
                .filter(c -> c.getAsJsonObject("applyCar").get("id").getAsInt() == id).findFirst().get();
    }

    static int status(int id) {
        return car(id).getAsJsonObject("applyCar").get("status").getAsInt();
    }

    @Test
    public void listsOwnCarsByStateAndSourceAndOpensTheCarLog() {
        CarSourceActivity a = openCarManage();
        assertEquals("全部车源", text(a, R.id.tv_my_news_title));
        // The first page order comes from the seed data as the backend returns it.
        assertEquals(Arrays.asList(108, 109, 104, 111, 103, 110, 105, 102, 101, 112), ids(a));
        click(a, R.id.xlistview_footer_content); // 查看更多
        // Lets the delayed load of the next page run before waiting on its rows.
        afterTwoSeconds();
        waitFor(() -> rows(a).size() == 12);
        // The second page appends the two remaining cars after the first ten.
        assertEquals(Arrays.asList(106, 107), ids(a).subList(10, 12));

        source(a, 3);
        assertEquals("寄售车", text(a, R.id.tv_my_news_title));
        // The source filter narrows the all-states list to these three cars.
        waitFor(() -> ids(a).equals(Arrays.asList(110, 101, 106)));
        // The state tab and the source filter combine: on the sale tab, source 3 keeps only 101.
        tab(a, R.id.rb_car_source_sale, 101);
        source(a, 2);
        // Changing the source keeps the sale tab, so source 2 lists only 105.
        waitFor(() -> ids(a).equals(Arrays.asList(105)));
        assertEquals("资本金车拼单,在售", text(row(a, 105), R.id.car_source_car_state));
        source(a, 3);
        waitFor(() -> ids(a).equals(Arrays.asList(101)));
        // With source 3 still set, the deal tab lists only 110.
        tab(a, R.id.rb_car_source_deal, 110);
        // Position 1 because the header takes position 0, even though 110 is the only row.
        listView(a).performItemClick(row(a, 110), 1, 1);
        Intent detailIntent = next(a, CarDetailActivity.class);
        assertEquals(110, detailIntent.getIntExtra("carBaseId", -1));
        // A detail opened from this list carries type false; the extra defaults to true when
        // missing.
        assertFalse(detailIntent.getBooleanExtra("type", true));
        CarDetailActivity detail = start(CarDetailActivity.class, detailIntent);
        ListView state = detail.findViewById(R.id.lv_car_detail_state);
        waitFor(() -> state.getAdapter() != null);
        assertEquals(1, state.getAdapter().getCount());
        assertEquals("上架审核未通过:照片不清晰", text(state.getAdapter().getView(0, null, state), R.id.tv_item_car_detail_describe));

        // Clicking a state entry opens the car log for that car.
        state.performItemClick(state.getAdapter().getView(0, null, state), 0, 0);
        CarLogActivity log = start(CarLogActivity.class, next(detail, CarLogActivity.class));
        ListView logs = log.findViewById(R.id.lv_car_log);
        // Two log entries, newest first, as the assertions on positions 0 and 1 show.
        assertEquals(2, logs.getAdapter().getCount());
        View newest = logs.getAdapter().getView(0, null, logs);
        assertEquals("最新车辆动态", text(newest, R.id.tv_item_car_detail_state));
        assertEquals("2026-12-01 09:20:00", text(newest, R.id.tv_item_car_detail_time));
        assertEquals("提交申请", text(logs.getAdapter().getView(1, null, logs), R.id.tv_item_car_detail_describe));
    }

    @Test
    public void cancelAndSoldMoveTheRowToItsTab() {
        CarSourceActivity a = openCarManage();
        // The dialog text depends on the row: for car 108 the shared button reads 取消收车.
        assertEquals("您确定取消收车吗?", clickAndConfirm(row(a, 108), R.id.car_source_cancel_spell));
        waitForToast("取消成功");
        // Cancelling sets the stored status to 99, and marking a car sold (below) sets it to 8.
        assertEquals(99, status(108));
        // The row is bound again so the new state text is read from the updated data.
        waitFor(() -> text(row(a, 108), R.id.car_source_car_state).equals("资本金收车,已取消"));

        assertEquals("您确定要已售吗?", clickAndConfirm(row(a, 112), R.id.car_source_sold));
        waitForToast("已售成功");
        assertEquals(8, status(112));
        waitFor(() -> text(row(a, 112), R.id.car_source_car_state).equals("同城车,已售"));

        // The sold tab then holds 112 but not 108, and the cancelled tab holds the reverse.
        click(a, R.id.rb_car_source_sold);
        waitFor(() -> ids(a).contains(112) && !ids(a).contains(108));
        click(a, R.id.rb_car_source_sale_cancel);
        waitFor(() -> ids(a).contains(108) && !ids(a).contains(112));
        // The newest log entry, at index 0, records the cancellation.
        assertEquals("取消收车", car(108).getAsJsonArray("logs").get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void rowButtonsFollowSourceAndState() {
        CarSourceActivity a = openCarManage();
        View capitalPending = row(a, 108);
        // The same car_source_cancel_spell button changes its label by source and state: 取消收车,
        // 立即上架, 取消寄售, 取消同城.
        assertEquals("取消收车", text(capitalPending, R.id.car_source_cancel_spell));
        assertTrue(shown(capitalPending, R.id.car_source_cancel_spell));
        assertFalse(shown(capitalPending, R.id.car_source_modify_info) || shown(capitalPending, R.id.car_source_sold));
        View capitalToPublish = row(a, 109);
        assertEquals("立即上架", text(capitalToPublish, R.id.car_source_cancel_spell));
        assertEquals("资本金收车,待上架", text(capitalToPublish, R.id.car_source_car_state));
        View ownCapital = row(a, 104);
        // For this capital car the whole option bar is hidden, so no button can be reached.
        assertEquals(View.GONE, ownCapital.findViewById(R.id.ll_car_source_option).getVisibility());
        assertEquals("资本金收车,待检测评估", text(ownCapital, R.id.car_source_car_state));
        View refused = row(a, 110);
        assertTrue(shown(refused, R.id.car_source_modify_info) && shown(refused, R.id.car_source_cancel_spell));
        assertEquals("取消寄售", text(refused, R.id.car_source_cancel_spell));
        assertFalse(shown(refused, R.id.car_source_sold));
        View cityOnSale = row(a, 102);
        assertTrue(shown(cityOnSale, R.id.car_source_sold) && shown(cityOnSale, R.id.car_source_modify_info)
                && shown(cityOnSale, R.id.car_source_cancel_spell));
        // Prices are shown in 万, as in 19.9万 here and 17万 for car 104.
        assertEquals("19.9万", text(cityOnSale, R.id.tv_car_source_price));
        View consignedOnSale = row(a, 101);
        assertTrue(shown(consignedOnSale, R.id.car_source_modify_info));
        assertFalse(shown(consignedOnSale, R.id.car_source_sold) || shown(consignedOnSale, R.id.car_source_cancel_spell));
        assertEquals("寄售车,在售", text(consignedOnSale, R.id.car_source_car_state));
        // Consigned cars label their price 申请收车价.
        assertEquals("申请收车价", text(consignedOnSale, R.id.tv_car_source_price_text));
        assertEquals("17万", text(row(a, 104), R.id.tv_car_source_price));
    }

    @Test
    public void aRefusedChangeShowsTheServersReason() {
        CarSourceActivity a = openCarManage();
        View stale = row(a, 111);
        assertEquals("取消同城", text(stale, R.id.car_source_cancel_spell));
        assertFalse(shown(stale, R.id.car_source_modify_info) || shown(stale, R.id.car_source_sold));
        // Changing the store directly makes the server's state differ from the row the list still
        // shows.
        car(111).getAsJsonObject("applyCar").addProperty("status", 8); // sold meanwhile on another device
        clickAndConfirm(stale, R.id.car_source_cancel_spell);
        // The server refuses, its reason appears as a toast, and the stored status stays 8.
        waitForToast("车辆已售出,不能取消");
        assertEquals(8, status(111));

        // Car 101 is at index 8 of the first page, so its ListView position is 9 because of the
        // header.
        listView(a).performItemClick(row(a, 101), 9, 9);
        CarDetailActivity detail = start(CarDetailActivity.class, next(a, CarDetailActivity.class));
        // The car name filling in shows that the detail has loaded.
        waitFor(() -> text(detail, R.id.modify_car_info_name).startsWith("宝马"));
        detail.findViewById(R.id.bt_car_detail_on_sale).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        waitForToast("车辆已在售");
        // After the refusal the detail stays open and the status is unchanged at 7.
        assertFalse(detail.isFinishing());
        assertEquals(7, status(101));
    }

    @Test
    public void aRefreshAfterAFailedLoadMoreListsTheFirstPageOnce() {
        CarSourceActivity a = openCarManage();
        // The real handler is wrapped so only pages after the first fail while down[0] is true.
        Backend.Handler real = real("apply/car/list");
        boolean[] down = {true};
        answer("apply/car/list", r -> {
            // The page arrives as a string, so the first page is matched as "1".
            if (down[0] && !"1".equals(r.get("page"))) throw new IllegalStateException("down");
            return real.handle(r);
        });
        View failed = a.findViewById(R.id.layout_load_failed);
        click(a, R.id.xlistview_footer_content);
        afterTwoSeconds();
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        down[0] = false;
        click(a, R.id.xlistview_footer_content); // page 2 again, not page 3
        afterTwoSeconds();
        waitFor(() -> rows(a).size() > 10);
        // Page 3 is made to fail next, leaving the list after a failed load-more once more.
        down[0] = true;
        // Hiding the failure layout lets the next wait see it shown again.
        failed.setVisibility(View.GONE);
        click(a, R.id.xlistview_footer_content);
        afterTwoSeconds();
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // Keeping the adapter lets the wait below detect that the refresh installed a new one.
        CarSourceListAdapter before = adapter(a);
        a.onRefresh();
        afterTwoSeconds();
        waitFor(() -> adapter(a) != before);
        // Exactly ten rows: the refresh lists the first page once, not on top of the earlier rows.
        assertEquals(10, rows(a).size());
    }

    @Test
    public void aDetailWithoutItsCarOrLogsStaysOpen() {
        login("13800000001", "123456");
        // Car 101 gets one record with a broker and no logs or car; any other id gets an empty
        // data array.
        answer("apply/car/detail", r -> JsonParser.parseString("101".equals(r.get("carBaseId"))
                ? "{errorCode:0,data:[{applyCarLogs:[],broker:{name:'张明'}}]}" : "{errorCode:0,data:[]}"));
        CarDetailActivity none = start(CarDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("carBaseId", 999).putExtra("type", true));
        // carDetail is set even when data is empty, which is the point at which the clicks below
        // are checked.
        waitFor(() -> none.carDetail != null);
        // No click below may open a dialog or start an activity when the detail has no car.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(none, R.id.bt_car_detail_on_sale);
        click(none, R.id.bt_car_detail_spell_detail);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(none).getNextStartedActivity());
        click(none, R.id.car_detail_call);
        assertEquals("暂时还没有电话号码", ShadowToast.getTextOfLatestToast());
        // Clearing the toast shows that the message button raises its own toast.
        ShadowToast.reset();
        click(none, R.id.send_car_detail_message);
        assertEquals("暂时还没有电话号码", ShadowToast.getTextOfLatestToast());

        // Without a type extra, the detail loads car 101 from the answer above.
        CarDetailActivity noLogs = start(CarDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("carBaseId", 101));
        waitFor(() -> text(noLogs, R.id.tv_item_list_spell_person_agent_name).equals("张明"));
        // An empty applyCarLogs list leaves the state list without an adapter.
        assertNull(((ListView) noLogs.findViewById(R.id.lv_car_detail_state)).getAdapter());
    }
}
