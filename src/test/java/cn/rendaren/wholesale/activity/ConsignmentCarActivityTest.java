/*
 * Tests of the form that publishes consignment and city cars. Each test logs in as a seeded
 * broker, opens the form from the home screen, fills the VIN through SearchVINActivity, types
 * fields and supplies photos, then submits and checks the toasts, the success screen and the cars
 * in backend.store. lookUpVin feeds the search screen's result back to the form with
 * receiveResult. snap writes a JPEG to the camera intent's EXTRA_OUTPUT Uri, returns RESULT_OK,
 * and waits for the slot's delete icon. SLOTS and DELETES are parallel arrays matched by index.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsignmentCarActivityTest extends AppTest {
    /**
     * The four required photo places, in the order the form asks for them when they are missing.
     */
    static final int[] SLOTS = {R.id.iv_apply_buy_car_left, R.id.iv_apply_buy_car_right,
            R.id.iv_apply_buy_car_appearance, R.id.iv_apply_buy_car_card};
    /**
     * DELETES[i] is the delete icon that appears once SLOTS[i] holds a photo.
     */
    static final int[] DELETES = {R.id.iv_apply_buy_car_left_delete, R.id.iv_apply_buy_car_right_delete,
            R.id.iv_apply_buy_car_appearance_delete, R.id.iv_apply_buy_car_card_delete};

    /**
     * Runs cameraStorage before each test, ahead of any snap.
     */
    @Before
    public void phone() {
        cameraStorage();
    }

    @Test
    public void consignsACarAndReopensItsPendingApplication() throws Exception {
        MainActivity main = login("13800000001", "123456");
        ConsignmentCarActivity form = openForm(main, R.id.agent_consignment_car_ll);
        assertEquals("发布寄售车", text(form, R.id.tv_my_news_title));
        assertEquals(View.GONE, form.findViewById(R.id.ll_apply_buy_car_mileage).getVisibility());
        // Picks the first search result for this VIN.
        lookUpVin(form, "LBVNU7108KMK56789", 0);
        type(form, R.id.et_apply_buy_car_sell_price, "26.5");
        type(form, R.id.et_apply_buy_car_describe, "一手车,按时保养");
        for (int slot : SLOTS) {
            snap(form, slot);
        }
        // The extra upload adds a photo to the grid rather than to a slot, so the grid count
        // becomes 1.
        snap(form, R.id.tv_upload_picture);
        waitFor(() -> ((GridView) form.findViewById(R.id.gv_apply_buy_car_picture)).getAdapter().getCount() == 1);

        click(form, R.id.bt_apply_city_car);
        SubmitSpellSuccessActivity done = start(SubmitSpellSuccessActivity.class, nextStarted(form));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("寄售车申请提交成功!", text(done, R.id.tv_spell_success_car_success));
        List<JsonObject> cars = cars(1, "LBVNU7108KMK56789");
        assertEquals(1, cars.size());
        JsonObject apply = cars.get(0).getAsJsonObject("applyCar");
        assertEquals(1, apply.get("status").getAsInt()); // 待检测评估
        assertEquals(1, apply.get("carBelongType").getAsInt());
        // The single price field fills both sellPrice and applyPrice with 26.5.
        assertEquals("26.5 26.5", apply.get("sellPrice") + " " + apply.get("applyPrice"));
        assertEquals("宝马3系 2019款 320Li 时尚型", cars.get(0).getAsJsonObject("carBase").get("carName").getAsString());
        // Five images: the four slots plus the grid photo.
        assertEquals(5, cars.get(0).getAsJsonArray("imgs").size());

        // reopened (the form has no mileage for a consignment car, so the server may keep none), the form shows the
        // pending application with its photos, and sends it back as a change
        cars.get(0).getAsJsonObject("carBase").remove("mileage");
        ConsignmentCarActivity again = openForm(main, R.id.agent_consignment_car_ll);
        // The last slot's delete icon becoming visible shows that the pending application and its
        // photos have loaded.
        waitFor(() -> again.findViewById(R.id.iv_apply_buy_car_card_delete).getVisibility() == View.VISIBLE);
        assertEquals("LBVNU7108KMK56789", text(again, R.id.et_apply_buy_car_vin));
        assertEquals("国六", text(again, R.id.tv_apply_buy_car_emission_stand));
        assertEquals(1, ((GridView) again.findViewById(R.id.gv_apply_buy_car_picture)).getAdapter().getCount());
        click(again, R.id.bt_apply_city_car);
        nextStarted(again);
        // Submitting again changes the same car rather than adding one, and it adds a second log
        // entry.
        assertEquals(1, cars(1, "LBVNU7108KMK56789").size());
        assertEquals(2, cars(1, "LBVNU7108KMK56789").get(0).getAsJsonArray("logs").size());
    }

    @Test
    public void listsACityCarWithItsExtraRows() throws Exception {
        // 李华: 张明's seed has a city car waiting for review, which this form would load
        ConsignmentCarActivity form = openForm(login("13800000002", "123456"), R.id.agent_city_car_ll);
        assertEquals("发布同城车", text(form, R.id.tv_my_news_title));
        assertEquals("提交同城车申请", text(form, R.id.bt_apply_city_car));
        lookUpVin(form, "LVGBE40K3MG099999", 0);
        type(form, R.id.et_apply_buy_car_mileage, "3.6");
        type(form, R.id.et_apply_buy_car_transfer, "1");
        type(form, R.id.et_apply_buy_car_plate_number, "沪B12345");
        click(form, R.id.ll_apply_buy_car_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is June, and the form shows it unpadded as
        // 2020-6-18.
        date.updateDate(2020, 5, 18);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-6-18", text(form, R.id.tv_apply_buy_car_time));
        click(form, R.id.ll_apply_buy_car_color);
        View colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = colours.findViewById(R.id.lv_select_car_popup);
        // Position 4 in the colour list is 红色.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        colours.findViewById(R.id.tv_item_list_depart_confirm).performClick();
        assertEquals("红色", text(form, R.id.tv_apply_buy_car_color));
        for (int slot : SLOTS) {
            snap(form, slot);
        }

        click(form, R.id.bt_apply_city_car);
        SubmitSpellSuccessActivity done = start(SubmitSpellSuccessActivity.class, nextStarted(form));
        assertEquals("同城车发布成功!", text(done, R.id.tv_spell_success_car_success));
        JsonObject car = cars(2, "LVGBE40K3MG099999").get(0);
        assertEquals(5, car.getAsJsonObject("applyCar").get("status").getAsInt()); // 上架待审核
        assertEquals("沪B12345", car.getAsJsonObject("applyCar").get("plateNumber").getAsString());
        JsonObject base = car.getAsJsonObject("carBase");
        // Displacement and its unit come from the VIN lookup, since the test never types them.
        assertEquals("3.6|1|2020-6-18|红色|2.5|L", base.get("mileage").getAsString() + "|"
                + base.get("transferNum").getAsString() + "|" + base.get("licensingTime").getAsString() + "|"
                + base.get("carColor").getAsString() + "|" + base.get("displacement").getAsString() + "|"
                + base.get("displacementUnit").getAsString());
    }

    @Test
    public void requiredFieldsAndTheMileageLimitBeforeSubmitting() throws Exception {
        // 欧阳丽 has no pending city car: the form opens empty
        ConsignmentCarActivity form = openForm(login("13800000005", "123456"), R.id.agent_city_car_ll);
        // Each submit toasts the first missing field, so filling one field per step walks through
        // the checks in order.
        click(form, R.id.bt_apply_city_car);
        assertEquals("车架号不能为空", ShadowToast.getTextOfLatestToast());
        lookUpVin(form, "LSGZS83L7JS099999", 0);
        click(form, R.id.bt_apply_city_car);
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_apply_buy_car_plate_number, "沪C54321");
        String[] missing = {"请上传左前图片", "请上传正前图片", "请上传侧面图片", "请上传右后图片"};
        // Click i shows missing[i], then slot i is filled so that the next click reaches the next
        // missing photo.
        for (int i = 0; i < 4; i++) {
            click(form, R.id.bt_apply_city_car);
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            snap(form, SLOTS[i]);
        }

        // the mileage keeps two decimals and warns above 100 (万公里); the server refuses it
        type(form, R.id.et_apply_buy_car_mileage, "100.456");
        // Input past two decimals is cut off, not rounded: 100.456 becomes 100.45, not 100.46.
        assertEquals("100.45", text(form, R.id.et_apply_buy_car_mileage));
        // The warning appears while typing, and again on submit.
        waitForToast("里程数不能大于100");
        ShadowToast.reset();
        click(form, R.id.bt_apply_city_car);
        waitForToast("里程数不能大于100");
        // No car is stored for broker 5 with this VIN after the refused submit.
        assertTrue(cars(5, "LSGZS83L7JS099999").isEmpty());
    }

    @Test
    public void sendsThePlateWithNoApplicationLoadedAndTakesAModelWithoutFuelType() throws Exception {
        // Failing the pending-application lookup leaves the form with no application loaded.
        answer("apply/searchApply2", r -> {
            throw new IllegalStateException("down");
        });
        // Removing fuelJetType from the LE4 models makes the picked model lack a fuel type.
        for (JsonObject model : backend.store.objects("vinModels")) {
            if (model.get("wmi").getAsString().equals("LE4")) {
                model.remove("fuelJetType");
            }
        }
        ConsignmentCarActivity form = openForm(login("13800000006", "123456"), R.id.agent_city_car_ll);
        lookUpVin(form, "LE4ZG4JB0LL099999", 0);
        type(form, R.id.et_apply_buy_car_plate_number, "沪D24680");
        for (int slot : SLOTS) {
            snap(form, slot);
        }
        click(form, R.id.bt_apply_city_car);
        nextStarted(form);
        // The typed plate reaches the server even though no application was loaded.
        assertEquals("沪D24680", cars(6, "LE4ZG4JB0LL099999").get(0).getAsJsonObject("applyCar").get("plateNumber").getAsString());
    }

    static ConsignmentCarActivity openForm(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        // Launches the activity from the intent the home-screen click started.
        return start(ConsignmentCarActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The server's cars of this broker with this VIN. */
    static List<JsonObject> cars(int brokerId, String vin) {
        List<JsonObject> out = new ArrayList<>();
        // A broker can have several cars in the store, so the results are filtered by broker id
        // and by VIN.
        for (JsonObject car : backend.store.objects("cars")) {
            if (car.getAsJsonObject("applyCar").get("brokerId").getAsInt() == brokerId
                    && vin.equals(car.getAsJsonObject("carBase").get("vin").getAsString())) {
                out.add(car);
            }
        }
        return out;
    }

    /** Taps the VIN field, searches the VIN on SearchVINActivity and picks a row. */
    static SearchVINActivity lookUpVin(ConsignmentCarActivity form, String vin, int row) {
        click(form, R.id.et_apply_buy_car_vin);
        // The request intent is kept so that the search result is delivered against it.
        Intent request = shadowOf(form).getNextStartedActivity();
        SearchVINActivity search = start(SearchVINActivity.class, request);
        type(search, R.id.et_search_vin, vin);
        ((EditText) search.findViewById(R.id.et_search_vin)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.lv_search_vin);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The result code and intent the search set when the row was picked are passed back to the
        // form.
        shadowOf(form).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return search;
    }

    /** Taps a photo place, chooses 拍照 and plays the camera: a JPEG written to EXTRA_OUTPUT. */
    static void snap(Activity form, int place) throws Exception {
        // Camera permission is granted before the click, so taking the photo goes straight to the
        // camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(form, place);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider maps "external" to the storage root
        try (OutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                out.getPath().substring("/external/".length())))) {
            jpeg(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // No data intent is passed because the image is delivered through the file written above.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Only the four slots have delete icons, so a place outside SLOTS, such as
        // tv_upload_picture, waits for nothing here.
        for (int i = 0; i < SLOTS.length; i++) {
            int delete = DELETES[i];
            if (SLOTS[i] == place) {
                waitFor(() -> form.findViewById(delete).getVisibility() == View.VISIBLE);
            }
        }
    }

    static Bitmap jpeg(int colour) {
        // A small 64×48 solid image is enough to produce a real JPEG file for the form.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        return picture;
    }
}
