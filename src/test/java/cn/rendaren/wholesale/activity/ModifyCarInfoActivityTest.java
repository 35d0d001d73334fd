/*
 * Tests car management on the broker's cars: a new price and a replaced photo in
 * ModifyCarInfoActivity, a first publication in PublisCarActivity, refusal to submit when the
 * car's detail failed to load, and republishing a cancelled car from CarDetailActivity. Each flow
 * opens the car list through CarSourceActivityTest's helpers, confirms a dialog, starts the next
 * screen from the recorded intent, then reads the backend store's JSON car records to check what
 * was saved. A photo slot counts as filled when its delete icon is visible, and waitForSlots and
 * retakeLeftPhoto both rely on that. The static helpers are package-visible so other tests can
 * reuse them.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.CarSourceList.CarSource;

import static cn.rendaren.wholesale.activity.CarSourceActivityTest.car;
import static cn.rendaren.wholesale.activity.CarSourceActivityTest.clickAndConfirm;
import static cn.rendaren.wholesale.activity.CarSourceActivityTest.ids;
import static cn.rendaren.wholesale.activity.CarSourceActivityTest.listView;
import static cn.rendaren.wholesale.activity.CarSourceActivityTest.openCarManage;
import static cn.rendaren.wholesale.activity.CarSourceActivityTest.row;
import static cn.rendaren.wholesale.activity.CarSourceActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car management (issue 9): a new price and photos (ModifyCarInfoActivity), republish (PublisCarActivity, CarDetail). */
public class ModifyCarInfoActivityTest extends AppTest {

    @Before
    public void phoneStorage() {
        // Runs before every test here, so the storage the camera file is written to is ready.
        cameraStorage();
    }

    /** Waits until the car's four stored photos are downloaded into the slots. */
    static void waitForSlots(Activity a) {
        // Only the first and the card slots are checked, and their delete icons appear once the
        // downloads land.
        waitFor(() -> a.findViewById(R.id.iv_apply_buy_car_left_delete).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.iv_apply_buy_car_card_delete).getVisibility() == View.VISIBLE);
    }

    /** Opens the photo menu of the first slot and plays the camera: a JPEG written to EXTRA_OUTPUT, RESULT_OK. */
    static void retakeLeftPhoto(Activity a) throws Exception {
        // With the camera permission already granted, the take-photo button launches the capture
        // intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.iv_apply_buy_car_left_delete);
        // Deleting empties the slot and hides its icon, and only an empty slot opens the photo
        // menu on click.
        assertEquals(View.GONE, a.findViewById(R.id.iv_apply_buy_car_left_delete).getVisibility());
        click(a, R.id.iv_apply_buy_car_left);
        // The menu is a popup window, found through the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // the FileProvider uri content://cn.rendaren.wholesale.provider/external/<path> (file_paths.xml: external-path ".")
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri path starts with "/external/", and the rest is relative to external storage, so
        // a path of /external/a.jpg becomes a.jpg under getExternalStorageDirectory().
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        // The slot is filled again once its delete icon returns.
        waitFor(() -> a.findViewById(R.id.iv_apply_buy_car_left_delete).getVisibility() == View.VISIBLE);
    }

    /** The stored photo of a type. */
    static JsonObject photo(int car, int type) {
        // This is a linear scan of the car's imgs array by imgType, returning the first match, or
        // null when no photo has that type.
        for (JsonElement e : car(car).getAsJsonArray("imgs")) {
            if (e.getAsJsonObject().get("imgType").getAsInt() == type) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void changesThePriceAndAPhotoOfACarOnSale() throws Exception {
        CarSourceActivity list = openCarManage();
        // clickAndConfirm returns the confirm dialog's message, which is checked against the price
        // prompt.
        assertEquals("确定修改价格吗？", clickAndConfirm(row(list, 101), R.id.car_source_modify_info));
        // With an empty path the left photo cannot load, so the screen must still show the other
        // slots while this one stays empty.
        photo(101, 1).addProperty("imgPath", ""); // the stored left photo can't be downloaded: the others still show
        ModifyCarInfoActivity m = start(ModifyCarInfoActivity.class, next(list, ModifyCarInfoActivity.class));
        // The wait is on the card slot alone, since the left icon stays hidden.
        waitFor(() -> m.findViewById(R.id.iv_apply_buy_car_card_delete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, m.findViewById(R.id.iv_apply_buy_car_left_delete).getVisibility());
        assertEquals("宝马3系 2019款 320Li", text(m, R.id.modify_car_info_name));
        assertEquals("24.8", text(m, R.id.modify_car_info_sale_price));

        retakeLeftPhoto(m);
        type(m, R.id.modify_car_info_modify_price, "23.6");
        click(m, R.id.bt_modify_car_info_finish);
        waitForToast("修改成功");
        assertTrue(m.isFinishing());
        // A delta of 0 means the stored price must equal the typed value exactly.
        assertEquals(23.6, car(101).getAsJsonObject("applyCar").get("sellPrice").getAsDouble(), 0);
        assertEquals(4, car(101).getAsJsonArray("imgs").size());
        // The left photo gets a new record, with a different id and a .jpg name, while the type-2
        // photo keeps 1012 and the count stays 4, so only the changed slot is replaced.
        assertNotEquals(1011, photo(101, 1).get("id").getAsInt());
        assertTrue(photo(101, 1).get("imgName").getAsString().endsWith(".jpg"));
        assertEquals(1012, photo(101, 2).get("id").getAsInt());

        click(list, R.id.rb_car_source_sale);
        // Back on the list, the sale tab must show 101 with the new price and the 万 suffix.
        waitFor(() -> ids(list).contains(101) && CarSourceActivityTest.text(row(list, 101), R.id.tv_car_source_price).equals("23.6万"));
    }

    @Test
    public void publishesACapitalCarReadyForSale() throws Exception {
        CarSourceActivity list = openCarManage();
        // For car 109 this button asks to publish, and confirming opens PublisCarActivity with the
        // car's id.
        assertEquals("您确定立即上架吗?", clickAndConfirm(row(list, 109), R.id.car_source_cancel_spell));
        Intent intent = next(list, PublisCarActivity.class);
        assertEquals(109, intent.getIntExtra("carBaseId", -1));
        PublisCarActivity p = start(PublisCarActivity.class, intent);
        waitForSlots(p);
        assertEquals("立即上架", text(p, R.id.tv_my_news_title));
        assertEquals("11.5", text(p, R.id.modify_car_info_sale_price));
        assertEquals("车况良好,无事故", text(p, R.id.et_apply_buy_car_describe));

        click(p, R.id.bt_modify_car_info_finish);
        // The prefilled 11.5 is shown as the old price only, so an empty new price is refused at
        // once with no request.
        assertEquals("请输入销售价格", ShadowToast.getTextOfLatestToast());
        type(p, R.id.modify_car_info_modify_price, "13.5");
        type(p, R.id.et_apply_buy_car_describe, "保养记录齐全");
        click(p, R.id.bt_modify_car_info_finish);
        waitForToast("上架成功");
        assertTrue(p.isFinishing());
        JsonObject apply = car(109).getAsJsonObject("applyCar");
        // The stored status becomes 7, the value that MoneyScreensTest's to-sale count filters on,
        // and the typed price and remark are saved.
        assertEquals(7, apply.get("status").getAsInt());
        assertEquals(13.5, apply.get("sellPrice").getAsDouble(), 0);
        assertEquals("保养记录齐全", apply.get("remark").getAsString());

        // on sale again: in the car source tab of the main screen
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_car_source);
        ListView source = main.findViewById(R.id.lv_search_car);
        // The list's adapter is a HeaderViewListAdapter once headers or footers are added, so the
        // wait unwraps it and scans the CarSource items for 109. It returns false while the
        // adapter is not yet wrapped.
        waitFor(() -> {
            Adapter rows = source.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) source.getAdapter()).getWrappedAdapter() : null;
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if (((CarSource) rows.getItem(i)).carBaseId == 109) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aCarWhoseDetailFailedToLoadIsNotSubmitted() throws Exception {
        // Every detail request throws, so neither screen ever gets the stored car.
        answer("apply/car/detail", r -> {
            throw new IllegalStateException("down");
        });
        // Both screens take the same carBaseId extra and share these layout ids, so one loop
        // checks both.
        for (Class<? extends Activity> screen : Arrays.asList(ModifyCarInfoActivity.class, PublisCarActivity.class)) {
            Activity a = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("carBaseId", 101));
            // Every slot is filled and a price typed, so the refusal can only come from the failed
            // detail.
            for (int slot : ConsignmentCarActivityTest.SLOTS) {
                ConsignmentCarActivityTest.snap(a, slot);
            }
            type(a, R.id.modify_car_info_modify_price, "23.6");
            click(a, R.id.bt_modify_car_info_finish);
            assertEquals("提交失败,请重新提交", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void republishesACancelledCarFromItsDetail() {
        CarSourceActivity list = openCarManage();
        click(list, R.id.rb_car_source_sale_cancel);
        // The cancelled tab must hold exactly car 106 before its row is clicked.
        waitFor(() -> ids(list).equals(Arrays.asList(106)));
        listView(list).performItemClick(row(list, 106), 1, 1);
        CarDetailActivity detail = start(CarDetailActivity.class, next(list, CarDetailActivity.class));
        waitFor(() -> text(detail, R.id.modify_car_info_name).startsWith("日产"));
        detail.findViewById(R.id.bt_car_detail_on_sale).performClick();
        // This confirm button is taken from the app's R, unlike the library dialog in
        // LinkServerActivityTest.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        waitForToast("上架成功");
        assertTrue(detail.isFinishing());
        assertEquals(7, status(106));
    }
}
