/*
 * Covers the car source tab of MainActivity against the cars in the test backend. The tests check
 * paging with pull-down refresh and load-more, also after failed loads, and the search, sort,
 * price, advanced, brand and city filters, the car detail screen, and how the server reads the
 * filter parameters. The filters live in static Constant fields that the list reads. Filter
 * screens write those fields, and the tab reloads once their result is delivered by hand through
 * receiveResult. Helpers read car rows through the HeaderViewListAdapter around the list, and
 * drive gestures with built MotionEvents. A page holds 10 rows.
 */
package cn.rendaren.wholesale.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.AdvancedFilterActivity;
import cn.rendaren.wholesale.activity.BrandFilterActivity;
import cn.rendaren.wholesale.activity.CarDetailActivity;
import cn.rendaren.wholesale.domain.CarSourceList;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car source tab: the list with its search, sort, price, advanced, brand and city filters, car detail. */
public class CarSourceFragmentTest extends AppTest {

    /** The filters are static and shared by the lists: start each test from the defaults. */
    @Before
    public void defaultFilters() {
        Constant.SearchLowCarAge = "0";
        Constant.SearchHighCarAge = "100";
        Constant.SearchLowMileage = "0";
        Constant.SearchHighMileage = "100";
        Constant.SearchSort = "默认排序";
        Constant.SearchPrice = "全部";
        Constant.SearchGearBox = "不限";
        Constant.SearchEmission = "全部";
        Constant.SearchEmissionStand = "不限";
        Constant.SearchCarColor = "全部";
        Constant.BrandName = "不限品牌";
    }

    private static MainActivity open() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rb_car_source);
        // A page holds 10 rows, so 10 names mean the first page has arrived.
        waitFor(() -> names(main).size() == 10);
        return main;
    }

    private static ListAdapter rows(MainActivity main) {
        ListAdapter a = ((ListView) main.findViewById(R.id.lv_search_car)).getAdapter();
        // The list wraps its adapter with header and footer; the wrapped adapter holds only car
        // rows. Before the first load there is no adapter, so this returns null.
        return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    /** The car names of the list's rows (the rows' views are read where a test checks them). */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        ListAdapter rows = rows(main);
        // The null check ends the loop at once, so names gives an empty list before the first load
        // instead of failing.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            names.add(((CarSourceList.CarSource) rows.getItem(i)).carName);
        }
        return names;
    }

    private static void showsExactly(MainActivity main, String... expected) {
        // Loads finish asynchronously, so the names are polled until they match exactly, both in
        // order and in count.
        waitFor(() -> names(main).equals(Arrays.asList(expected)));
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest popup has already been dismissed, so a stale window is never read.
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Pulls the list down from its top as a finger does (in touch mode) and lets the refresh run. */
    private static void pullDown(MainActivity main) {
        XListView list = main.findViewById(R.id.lv_search_car);
        list.setSelection(0); // from the top
        // Idling 100 ms lets the selection settle before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Down at y=10, a move to y=900 within 10 ms, then up: an 890-pixel downward drag at a
        // fixed x of 50.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 900, 0));
        afterTwoSeconds();
    }

    /** Taps the list's footer (查看更多) and lets the load run. */
    private static void loadMore(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_search_car);
        // The last adapter position is the footer, because getAdapter here includes the header and
        // footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        afterTwoSeconds();
    }

    @Test
    public void slidersNarrowTheListAfterAReset() {
        MainActivity main = open();
        // 5.5 out of a maximum of 6 lands the top thumb between the marks for 5 and 6, which the
        // filter reads as up to 5 years, as the comment states.
        dragTopAfterReset(main, R.id.sb_screen_car_age, 5.5, 6);          // up to 5 years
        showsExactly(main, "吉利博越 2021款 1.8T");
        dragTopAfterReset(main, R.id.sb_screen_car_mileage, 3.5, 10);     // up to 3万公里
        showsExactly(main, "吉利博越 2021款 1.8T", "大众高尔夫 2020款 1.4T", "奥迪Q7 2020款 3.0T", "奔驰C级 2020款 C260L", "起亚K5 2020款 270T");
    }

    /** Opens the advanced filter, resets it, drags one slider's top thumb to `to` and applies the filter. */
    private static void dragTopAfterReset(MainActivity main, int slider, double to, double max) {
        click(main, R.id.rb_search_choose);
        Intent asked = shadowOf(main).getNextStartedActivity();
        AdvancedFilterActivity filter = start(AdvancedFilterActivity.class, asked);
        click(filter, R.id.bt_advanced_reset);
        View bar = filter.findViewById(slider);
        // 10 dp converted to pixels by the screen density.
        float r = 10 * bar.getResources().getDisplayMetrics().density;   // the thumb's radius
        // Maps the value onto the thumb's track, from r to width-r. For example, on a bar 1000 px
        // wide at density 1: x = 10 + 5.5/6 × 980 ≈ 908.
        float x = (float) (r + to / max * (bar.getWidth() - 2 * r));
        long t = SystemClock.uptimeMillis();
        // Presses at the bar's right end, where the top thumb rests after the reset, so the drag
        // moves that thumb.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        click(filter, R.id.tv_advanced_car_total);
        // Result code 1 is delivered by hand, because Robolectric does not route results back to
        // the main screen.
        shadowOf(main).receiveResult(asked, 1, null);
    }

    private static int onSale() {
        int n = 0;
        for (JsonObject car : backend.store.objects("cars")) {
            // Counts the cars with applyCar status 7, the number of rows that the list reaches
            // once every page is loaded.
            n += car.getAsJsonObject("applyCar").get("status").getAsInt() == 7 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listPagesRefreshesSearchesSortsAndFiltersByPrice() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger on the screen
        MainActivity main = open();
        assertEquals("吉利博越 2021款 1.8T", names(main).get(0)); // the newest first
        // The backend serves requests on another thread, so the store is changed under its lock.
        // Setting car 301 to status 8 drops it from the list, and the next car becomes the first
        // row.
        synchronized (backend.store) { // sold meanwhile: pulling down shows page 1 as it is now
            backend.store.objects("cars").stream().filter(c -> c.getAsJsonObject("applyCar").get("id").getAsInt() == 301)
                    .forEach(c -> c.getAsJsonObject("applyCar").addProperty("status", 8));
        }
        pullDown(main);
        waitFor(() -> names(main).size() == 10 && names(main).get(0).equals("大众高尔夫 2020款 1.4T"));

        // Load-more appends page 2 behind page 1: the first 10 names stay the same, and the total
        // reaches onSale().
        List<String> first = names(main);
        loadMore(main);
        waitFor(() -> names(main).size() == onSale());
        assertEquals(first, names(main).subList(0, 10));
        loadMore(main);
        // A third load finds nothing further and says so in a toast.
        waitForToast("没有更多数据了");

        EditText search = main.findViewById(R.id.et_car_source_vin);
        search.setText("x5");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        showsExactly(main, "宝马X5 2019款 3.0T");

        click(main, R.id.rb_search_default_sort); // clears the search
        // Row 1 of the sort popup is the highest-price order that the button then shows.
        clickRow(popup().findViewById(R.id.lv_receipt_popup), 1);
        assertEquals("价格最高", text(main, R.id.rb_search_default_sort));
        waitFor(() -> names(main).size() == 10 && names(main).get(0).equals("宝马X5 2019款 3.0T"));
        assertEquals("奥迪Q7 2020款 3.0T", names(main).get(1));

        click(main, R.id.rb_search_price);
        clickRow(popup().findViewById(R.id.gv_car_source_price), 3); // 20-25万
        assertEquals("20-25万", text(main, R.id.rb_search_price));
        showsExactly(main, "宝马3系 2019款 320Li", "路虎揽胜极光 2016款 2.0T");
        // A row view built with no parent, so its texts can be read directly.
        View row = rows(main).getView(0, null, null);
        assertEquals("宝马3系 2019款 320Li", ((TextView) row.findViewById(R.id.modify_car_info_name)).getText().toString());
        assertEquals("24.8万", ((TextView) row.findViewById(R.id.tv_car_detail_price)).getText().toString());
        assertEquals("2019年上牌 | 3.2万公里", ((TextView) row.findViewById(R.id.modify_car_info_des)).getText().toString());
        assertEquals("上海总部分店", ((TextView) row.findViewById(R.id.tv_car_source_fragment_shop)).getText().toString());
    }

    @Test
    public void aFailedLoadLeavesRefreshAndLoadMoreToFetchTheRightPages() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        String cars = "apply/all/car/list";
        // Keeps the real handler, so it can be put back after each simulated outage.
        Backend.Handler own = real(cars);
        answer(cars, r -> { throw new IllegalStateException("down"); });
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rb_car_source);
        View failed = main.findViewById(R.id.layout_load_failed);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        answer(cars, own);
        pullDown(main); // no list yet
        waitFor(() -> names(main).size() == 10);

        answer(cars, r -> { throw new IllegalStateException("down"); });
        // Hidden by hand, so the next wait sees the failure view appear again for this load.
        failed.setVisibility(View.GONE);
        loadMore(main);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        answer(cars, own);
        loadMore(main); // page 2 again, not page 3
        // The total reaching onSale() shows that page 2 was loaded once and no page was skipped.
        waitFor(() -> names(main).size() == onSale());

        answer(cars, r -> { throw new IllegalStateException("down"); });
        failed.setVisibility(View.GONE);
        loadMore(main);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        answer(cars, own);
        pullDown(main); // page 1 replaces the rows
        waitFor(() -> names(main).size() == 10);
    }

    @Test
    public void filterScreensReloadTheList() {
        MainActivity main = open();
        List<String> first = names(main);
        click(main, R.id.rb_search_choose);
        Intent asked = shadowOf(main).getNextStartedActivity();
        AdvancedFilterActivity filter = start(AdvancedFilterActivity.class, asked);
        clickRow(filter.findViewById(R.id.gv_car_source_car_gearbox), 2);        // 手动
        clickRow(filter.findViewById(R.id.gv_car_source_car_emission_liang), 2); // 1.1L-1.6L
        click(filter, R.id.tv_advanced_car_total);
        assertTrue(filter.isFinishing());
        // The filter screen finishes with result code 1, the same code that receiveResult hands to
        // the main screen.
        assertEquals(1, shadowOf(filter).getResultCode());
        shadowOf(main).receiveResult(asked, 1, null);
        showsExactly(main, "大众高尔夫 2020款 1.4T", "丰田卡罗拉 2015款 1.6L");

        click(main, R.id.rb_search_choose);
        asked = shadowOf(main).getNextStartedActivity();
        filter = start(AdvancedFilterActivity.class, asked);
        // Reset puts the gearbox and emission filters back to their defaults, and the list returns
        // to the first page seen before filtering.
        click(filter, R.id.bt_advanced_reset);
        assertEquals("不限", Constant.SearchGearBox);
        assertEquals("全部", Constant.SearchEmission);
        click(filter, R.id.tv_advanced_car_total);
        shadowOf(main).receiveResult(asked, 1, null);
        waitFor(() -> names(main).equals(first));

        click(main, R.id.rb_search_brand);
        asked = shadowOf(main).getNextStartedActivity();
        BrandFilterActivity brands = start(BrandFilterActivity.class, asked);
        ListView lv = brands.findViewById(R.id.lv_brand);
        // The brand list loads asynchronously, so its adapter appears later.
        waitFor(() -> lv.getAdapter() != null);
        List<String> letters = new ArrayList<>();
        int luhu = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View item = lv.getAdapter().getView(i, null, lv);
            TextView letter = item.findViewById(R.id.item_brand_dialog);
            // Only the first row of each letter group shows its letter, so collecting the visible
            // letters gives the group list.
            if (letter.getVisibility() == View.VISIBLE) {
                letters.add(letter.getText().toString());
            }
            // Remembers the index of the row whose name equals the literal, the row expected to
            // head the L group.
            luhu = ((TextView) item.findViewById(R.id.item_brand_name)).getText().toString().equals("路虎") ? i : luhu;
        }
        assertEquals("[A, B, C, D, F, J, L, M, Q, R, T, W, X]", letters.toString());
        View bar = brands.findViewById(R.id.sidrbar_brand);
        // The bar holds 27 entries, A to Z then #; L has index 11, so 11.5/27 of the height is
        // that entry's centre. For example, a bar 540 px high gives y = 230.
        float y = bar.getHeight() * 11.5f / 27; // "L" of A..Z, #
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Touching the bar shows the touched letter in the overlay straight away.
        assertEquals("L", text(brands, R.id.dialog_brand));
        // Idling lets the list scroll to the touched letter's group.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(luhu, lv.getFirstVisiblePosition()); // 路虎 heads the L group
        clickRow(lv, luhu);
        assertTrue(brands.isFinishing());
        shadowOf(main).receiveResult(asked, 1, null);
        showsExactly(main, "路虎揽胜极光 2016款 2.0T");
    }

    @Test
    public void aCityChoiceReloadsTheListWithThatCitysCarsOnly() {
        MainActivity main = open();
        ListView cities = cities(main);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            labels.add(((TextView) cities.getAdapter().getView(i, null, cities).findViewById(R.id.tv_item_city)).getText().toString());
        }
        // Four labels: 全部 (all), then three cities; index 2 is 杭州.
        assertEquals("[全部, 上海, 杭州, 南京]", labels.toString());
        clickRow(cities, 2);
        assertEquals("杭州", text(main, R.id.tv_car_source_city));
        // 5 cars, all from that city's branch, instead of a full page.
        waitFor(() -> names(main).size() == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("杭州分部", ((CarSourceList.CarSource) rows(main).getItem(i)).departName);
        }
        clickRow(cities(main), 0); // 全部
        // Choosing 全部 (all) again brings back a full first page of 10 rows.
        waitFor(() -> names(main).size() == 10);
    }

    private static ListView cities(MainActivity main) {
        click(main, R.id.tv_car_source_city);
        // The popup and its contents arrive asynchronously; checking for menulist tells the city
        // popup apart from any earlier one.
        waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.menulist) != null;
        });
        return popup().findViewById(R.id.menulist);
    }

    @Test
    public void carDetailShowsPicturesParametersAndTheBrokersCard() {
        MainActivity main = open();
        // Position 0 is the list's header, so position 1 is the first car row.
        clickRow(main.findViewById(R.id.lv_search_car), 1); // the first row: 吉利博越 of 赵磊
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("type", false));
        CarDetailActivity detail = start(CarDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.modify_car_info_name).equals("吉利博越 2021款 1.8T"));
        // The counter is 1-based: page index 0 shows 1/4, and index 2 shows 3/4.
        assertEquals("1/4", text(detail, R.id.tv_car_detail_car_number));
        ((ViewPager) detail.findViewById(R.id.vp_car_detail)).setCurrentItem(2);
        assertEquals("3/4", text(detail, R.id.tv_car_detail_car_number));
        assertEquals("9.6万", text(detail, R.id.tv_car_detail_price));
        assertEquals("2026-12-05 09:10:00", text(detail, R.id.tv_car_detail_time));
        assertEquals("车况良好,无事故", text(detail, R.id.tv_car_detail_describe));
        assertEquals("南京", text(detail, R.id.tv_car_detail_see_city));
        assertEquals("2021-01-15", text(detail, R.id.tv_car_detail_on_time));
        assertEquals("2.0万公里", text(detail, R.id.tv_car_detail_mileage));
        assertEquals("2.0T", text(detail, R.id.tv_car_detail_emission));
        assertEquals("国五", text(detail, R.id.tv_car_detail_emission_stand));
        assertEquals("自动", text(detail, R.id.tv_car_detail_emission_gearbox));
        assertEquals("赵磊", text(detail, R.id.tv_item_list_spell_person_agent_name));
        assertEquals("签约经纪人", text(detail, R.id.tv_item_list_spell_person_agent_type));
        assertEquals("南京分部", text(detail, R.id.tv_item_list_spell_avail_money));
        assertEquals("联系电话：13800000004", text(detail, R.id.tv_item_list_spell_phone));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_car_detail_bottom).getVisibility());

        click(detail, R.id.car_detail_call);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The call button opens the dialer with the broker's number, and the message button opens
        // an SMS to the same number.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:13800000004"), call.getData());
        click(detail, R.id.send_car_detail_message);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13800000004"), sms.getData());
    }

    /** The price band, displacement, emission standard and sort field as the server reads what the list sends. */
    @Test
    public void serverReadsTheFilterAndSortParametersAsTheListBuildsThem() {
        MainActivity main = open();
        // Each case gives four filter values followed by the names that must lead the list. The
        // last case gives no names, so an empty list is expected.
        String[][] cases = {
                // SearchPrice, SearchEmission, SearchEmissionStand, SearchSort → the first rows shown
                {"50万以上", "全部", "不限", "默认排序", "奥迪Q7 2020款 3.0T", "宝马X5 2019款 3.0T"},
                {"全部", "2.6L-3.0L", "不限", "价格最高", "宝马X5 2019款 3.0T", "奥迪Q7 2020款 3.0T"},
                {"全部", "全部", "国四(欧Ⅳ)", "默认排序", "本田飞度 2017款 1.5L", "路虎揽胜极光 2016款 2.0T", "丰田卡罗拉 2015款 1.6L"},
                {"5-10万", "全部", "不限", "里程最少", "吉利博越 2021款 1.8T", "本田飞度 2017款 1.5L", "丰田卡罗拉 2015款 1.6L"},
                {"全部", "全部", "不限", "车龄最短", "吉利博越 2021款 1.8T", "大众高尔夫 2020款 1.4T", "奥迪Q7 2020款 3.0T", "奔驰C级 2020款 C260L"},
                {"全部", "1.0L及以下", "不限", "默认排序"},
        };
        for (String[] c : cases) {
            Constant.SearchPrice = c[0];
            Constant.SearchEmission = c[1];
            Constant.SearchEmissionStand = c[2];
            Constant.SearchSort = c[3];
            click(main, R.id.rb_agent); // showing the tab again reloads page 1
            click(main, R.id.rb_car_source);
            List<String> first = Arrays.asList(c).subList(4, c.length);
            waitFor(() -> {
                List<String> shown = names(main);
                // Only a prefix is compared, because later rows may follow; an empty expectation
                // requires that nothing at all is shown.
                return first.isEmpty() ? shown.isEmpty() : shown.size() >= first.size() && shown.subList(0, first.size()).equals(first);
            });
        }
        // After the last case returns no cars, the empty-list image is showing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_car).getVisibility());
    }
}

