package cn.rendaren.wholesale.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;
import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.BrandFilterActivity;
import cn.rendaren.wholesale.activity.BrokerCarSourceActivity;
import cn.rendaren.wholesale.activity.CarDetailActivity;
import cn.rendaren.wholesale.activity.CarNoticeActivity;
import cn.rendaren.wholesale.activity.ChatUserInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab: car notices, the address book, the person card and that broker's cars. */
public class NewsFragmentTest extends AppTest {

    @Test
    public void carNoticeRowListsTheNoticesAndOpensTheCar() {
        MainActivity main = openNews("13800000001");
        click(main, R.id.rl_message_car_notice);
        CarNoticeActivity notices = startNext(main, CarNoticeActivity.class);
        ListView lv = notices.findViewById(R.id.lv_car_notice);
        // The notice list adds a header row and a footer row, so a count above two means at least
        // one notice has arrived.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        // header + 张明's notices only, newest first + footer
        long mine = backend.store.objects("notices").stream().filter(n -> n.get("brokerId").getAsInt() == 1).count();
        // The expected count comes from the store, not a fixed number: with 5 notices for broker
        // 1, the adapter must hold 7 rows.
        assertEquals(mine + 2, lv.getAdapter().getCount());
        // Position 0 is the header, so position 1 is the first notice and must be the newest by
        // time.
        assertEquals("【车源】宝马3系 2019款 320Li", row(lv, 1, R.id.car_name));
        assertEquals("您的车辆已上架在售", row(lv, 1, R.id.car_info));
        assertEquals("2026-12-08 09:00:00", row(lv, 1, R.id.time));
        assertEquals("【车源】丰田凯美瑞 2021款 2.5G", row(lv, 2, R.id.car_name));

        // Clicking the second notice starts CarDetailActivity for that notice's car, whose
        // carBaseId the test expects to be 104.
        clickRow(lv, 2);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("carBaseId", -1));
    }

    @Test
    public void contactOpensTheCardWhoseButtonsDialTextAndListTheBrokersCars() {
        MainActivity main = openNews("13800000001");
        click(main, R.id.tv_contacts);
        ListView contacts = main.findViewById(R.id.lv_contacts);
        waitFor(() -> contacts.getAdapter() != null);
        clickRow(contacts, 3);   // Amy孙, 李华, 欧阳丽, 王强, ...
        ChatUserInfoActivity card = startNext(main, ChatUserInfoActivity.class);
        waitFor(() -> text(card, R.id.name).equals("王强"));
        assertEquals("联系电话：13800000003", text(card, R.id.phone_number));
        assertEquals("所属门店：杭州分部", text(card, R.id.belong));
        ListView cars = card.findViewById(R.id.lv_car);
        assertEquals("奔驰C级 2020款 C260L", row(cars, 1, R.id.car_name));
        assertEquals("沃尔沃S60 2019款 T4", row(cars, 2, R.id.car_name));

        // The buttons only start ACTION_DIAL and ACTION_SENDTO intents with tel: and smsto: URIs
        // built from the card's phone, so nothing is dialled or sent here.
        click(card, R.id.call);
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
        click(card, R.id.send_message);
        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003", sms.getDataString());
        clickRow(cars, 1);
        // A car row on the card starts an activity that carries the car's carBaseId, 201 for the
        // first car listed.
        assertEquals(201, shadowOf(card).getNextStartedActivity().getIntExtra("carBaseId", -1));

        // The car list's head row opens that broker's full list, titled with the broker's name.
        click(card, R.id.tv_item_lv_head);
        BrokerCarSourceActivity more = startNext(card, BrokerCarSourceActivity.class);
        assertEquals("王强", text(more, R.id.tv_my_news_title));
        ListView list = more.findViewById(R.id.lv_search_car);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("奔驰C级 2020款 C260L", row(list, 1, R.id.modify_car_info_name));
        assertEquals("沃尔沃S60 2019款 T4", row(list, 2, R.id.modify_car_info_name));

        // sort: 价格最低 puts the cheapest of his cars first
        click(more, R.id.rb_search_default_sort);
        // choose reads the latest popup window, so it must come after the click that opens this
        // sort popup.
        choose(R.id.lv_receipt_popup, 2);
        // The reordered rows arrive later, so the test waits on the first name rather than
        // asserting at once.
        waitFor(() -> row(list, 1, R.id.modify_car_info_name).startsWith("丰田卡罗拉"));
        // price band 20-25万 leaves only the car within it
        click(more, R.id.rb_search_price);
        choose(R.id.gv_car_source_price, 3);
        // 3 rows: the header, the one car within the band and the footer.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("路虎揽胜极光 2016款 2.0T", row(list, 1, R.id.modify_car_info_name));
        clickRow(list, 1);
        assertEquals(204, shadowOf(more).getNextStartedActivity().getIntExtra("carBaseId", -1));
        // brand: back on every price band, 奔驰 leaves only his 奔驰
        click(more, R.id.rb_search_price);
        // Position 0 of the price grid drops the band, so the list returns to 7 rows: the header,
        // 5 cars and the footer.
        choose(R.id.gv_car_source_price, 0);
        waitFor(() -> list.getAdapter().getCount() == 7);
        click(more, R.id.rb_search_brand);
        // The brand button only starts an intent. The test builds BrandFilterActivity from that
        // intent itself, picks a brand, and then hands back result code 1 with receiveResult. The
        // result data is null, so the chosen brand must reach BrokerCarSourceActivity some way
        // other than the result intent.
        Intent asked = next(more, BrandFilterActivity.class);
        ListView brands = start(BrandFilterActivity.class, asked).findViewById(R.id.lv_brand);
        waitFor(() -> brands.getAdapter() != null);
        // The brand's row position is not fixed, so the loop scans the rows until it meets 奔驰.
        int benz = 0;
        while (!row(brands, benz, R.id.item_brand_name).equals("奔驰")) benz++;
        clickRow(brands, benz);
        shadowOf(more).receiveResult(asked, 1, null);
        // With the price band cleared above, only the brand limits the list: header, his one 奔驰
        // and footer.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("奔驰C级 2020款 C260L", row(list, 1, R.id.modify_car_info_name));

        clickRow(contacts, 2);   // 欧阳丽 has no car on sale: the card keeps the person, the cars give way to the empty image
        ChatUserInfoActivity none = startNext(main, ChatUserInfoActivity.class);
        // The empty image shows once the card's car request has come back with no cars.
        waitFor(() -> none.findViewById(R.id.iv_no_car).isShown());
        assertEquals("欧阳丽", text(none, R.id.name));
        assertTrue(none.findViewById(R.id.name).isShown() && none.findViewById(R.id.call).isShown());
        assertFalse(none.findViewById(R.id.lv_car).isShown());
    }

    @Test
    public void contactsAreInLetterOrderWithOneHeaderALetterAndOthersUnderHash() {
        MainActivity main = openNews("13800000002");
        click(main, R.id.tv_contacts);
        ListView lv = main.findViewById(R.id.lv_contacts);
        waitFor(() -> lv.getAdapter() != null);
        // Signed in as 13800000002, so 李华, who is listed for the first broker, is absent here and
        // 张明 is present. The order follows the pinyin initials: 欧阳 O, 王 W, then 张 and 赵 both under
        // Z.
        String[] names = {"Amy孙", "欧阳丽", "王强", "张明", "赵磊", "9号车行周宇"};
        // null marks a hidden letter view: 赵磊 shares Z with the row above. 9号车行周宇 begins with a
        // digit, so it goes last under #.
        String[] headers = {"A", "O", "W", "Z", null, "#"};
        assertEquals(names.length, lv.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_item_contacts_name)).getText().toString());
            TextView letter = row.findViewById(R.id.tv_item_contacts_letter);
            // A hidden letter view maps to null, so one array checks both the letter's text and
            // whether it is shown.
            assertEquals(headers[i], letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null);
        }
    }

    @Test
    public void cardBeforeItsDataLoadsHasNoNumberToCallOrText() {
        login("13800000001", "123456");
        ChatUserInfoActivity card;
        synchronized (backend.store) {   // the server answers only once the lock is released
            card = start(ChatUserInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatUserInfoActivity.class).putExtra("id", "broker4"));
            // With no data loaded yet, both buttons only toast and start nothing.
            click(card, R.id.call);
            assertEquals("暂时还没有电话号码", ShadowToast.getTextOfLatestToast());
            // Clearing the toasts makes the next assertion depend on the message button's own
            // toast, not the call button's.
            ShadowToast.reset();
            click(card, R.id.send_message);
            assertEquals("暂时还没有电话号码", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(card).getNextStartedActivity());
        }
        // Once the lock is released, the card for broker4 fills in with 赵磊, and the call button
        // then dials 13800000004.
        waitFor(() -> text(card, R.id.name).equals("赵磊"));
        click(card, R.id.call);
        assertEquals("tel:13800000004", shadowOf(card).getNextStartedActivity().getDataString());
    }

    @Test
    public void listsRefreshAfterFailedLoadsAndPageOnLoadMore() {
        login("13800000001", "123456");
        // The test sets this flag and the route handlers read it, so both share one value.
        AtomicBoolean down = new AtomicBoolean(true);
        // The real handlers are fetched before answer replaces the routes, so the wrappers can
        // hand requests to them once down is false.
        Backend.Handler cars = real("apply/all/car/list");
        Backend.Handler notices = real("apply/workBench");
        answer("apply/all/car/list", r -> {
            if (down.get()) throw new IllegalStateException("down");
            return cars.handle(r);
        });
        answer("apply/workBench", r -> {
            if (down.get()) throw new IllegalStateException("down");
            return notices.handle(r);
        });
        Intent his = new Intent(RuntimeEnvironment.getApplication(), BrokerCarSourceActivity.class).putExtra("id", 3).putExtra("name", "王强");
        BrokerCarSourceActivity failed = start(BrokerCarSourceActivity.class, his);
        CarNoticeActivity notes = start(CarNoticeActivity.class, null);
        // Both screens start while the routes throw, so both must reach their load-failed layout
        // before recovery is tested.
        waitFor(() -> failed.findViewById(R.id.layout_load_failed).isShown() && notes.findViewById(R.id.layout_load_failed).isShown());
        // a pull after a failed first load lists the rows
        down.set(false);
        // onRefresh is called directly, standing for a pull gesture.
        failed.onRefresh();
        notes.onRefresh();
        afterTwoSeconds();
        ListView lv = notes.findViewById(R.id.lv_car_notice);
        waitFor(() -> adapter(failed) != null && lv.getAdapter() != null);
        assertEquals(7, adapter(failed).getCount());   // header + his 5 cars + footer
        // a load-more asks for the next page, which has none
        int count = lv.getAdapter().getCount();
        ListAdapter shown = lv.getAdapter();
        notes.onLoadMore();
        afterTwoSeconds();
        // The next page adds no rows, so the test waits for a new adapter object rather than a new
        // count. The equal count then shows nothing was appended or lost.
        waitFor(() -> lv.getAdapter() != shown);
        assertEquals(count, lv.getAdapter().getCount());
        // a refresh after a failed load-more lists page 1 once
        BrokerCarSourceActivity more = start(BrokerCarSourceActivity.class, his);
        waitFor(() -> adapter(more) != null);
        down.set(true);
        more.onLoadMore();
        afterTwoSeconds();
        waitFor(() -> more.findViewById(R.id.layout_load_failed).isShown());
        down.set(false);
        ListAdapter before = adapter(more);
        more.onRefresh();
        afterTwoSeconds();
        waitFor(() -> adapter(more) != before);
        // Still 7 rows: the refresh shows page 1 once. Rows appended to those already shown would
        // give more than 7.
        assertEquals(7, adapter(more).getCount());
    }

    /**
     * Reads the adapter of the car list of a BrokerCarSourceActivity.
     */
    private static ListAdapter adapter(BrokerCarSourceActivity a) {
        return ((ListView) a.findViewById(R.id.lv_search_car)).getAdapter();
    }

    @Test
    public void messagePagesComeBackWhenTheMainScreenIsRecreated() {
        login("13800000001", "123456");
        // setup takes the activity through create, start and resume, so the tab button can be
        // clicked.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get(), R.id.rb_news);
        // recreate destroys and rebuilds the activity. The fragment manager can then hold restored
        // NewsFragment instances as well as the one the new screen adds.
        MainActivity main = screen.recreate().get();
        click(main, R.id.rb_news);
        Fragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            news = f instanceof NewsFragment ? f : news; // the one the new screen added, last
        }
        // The news fragment's ViewPager must hold both message pages again after the rebuild.
        assertEquals(2, ((ViewPager) news.getView().findViewById(R.id.viewpager)).getChildCount());
    }

    /**
     * Signs in with the given phone and the password 123456 that every test uses, then switches to
     * the news tab.
     */
    private static MainActivity openNews(String phone) {
        MainActivity main = login(phone, "123456");
        click(main, R.id.rb_news);
        return main;
    }

    /**
     * Builds a fresh view for the position, with no recycled view, so the value read comes from
     * the adapter's data rather than from what is laid out on screen.
     */
    private static String row(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** Picks an entry of the popup window on display. */
    private static void choose(int listId, int position) {
        // The popup is the latest one the application shadow recorded, and the entry is clicked
        // with its position also passed as its id.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> list = popup.getContentView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
