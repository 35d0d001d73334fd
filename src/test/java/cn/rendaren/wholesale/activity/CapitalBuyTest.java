/*
 * Covers buying a car with capital through the agent screens, first logging in as broker 1.
 * openApplyForm logs in, goes through the capital entry and waits for the form's balance. fillVin
 * answers the VIN lookup with a built vehicle model. The tests then submit alone or split with
 * partners and check the brokers' balance and freeze amounts, the car records in backend.store,
 * and the car-management and capital-use lists. The static Constant filters are set before use
 * because they outlive a screen. Other tests change stored balances on purpose and put them back
 * at the end.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.VINSearchData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: buying a car with capital, alone or split with partners, and the capital use list and detail. */
public class CapitalBuyTest extends AppTest {
    /**
     * Set by openApplyForm or by the test itself. Later steps tap the agent home again through it.
     */
    private MainActivity main;

    @Test
    public void capitalBuyFromAgentHomeWaitsForItsCheck() {
        // Reads the amounts first so changes are checked as differences. A 20 purchase must take
        // 20 from the balance and add 20 to the frozen amount.
        double balance = money("1", "balanceAmount"), frozen = money("1", "freezeAmount");
        ApplyBuyCarActivity form = openApplyForm();
        fillVin(form, "LSVAB4BZ5L2010888");
        assertEquals("LSVAB4BZ5L2010888", text(form, R.id.et_apply_buy_car_vin));
        // The emission text joins displacement and injection type, so 2.0 and 涡轮增压 give 2.0涡轮增压.
        assertEquals("2.0涡轮增压", text(form, R.id.tv_apply_buy_car_emission));
        type(form, R.id.et_apply_buy_car_price, "20");
        click(form, R.id.bt_apply_buy_car);
        // Taking the intent off the queue here lets the next screen be started by hand with its
        // extras.
        Intent next = nextStarted(form);
        assertEquals(SubmitSpellSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("收车申请成功!", text(start(SubmitSpellSuccessActivity.class, next), R.id.tv_spell_success_car_success));

        JsonObject car = lastCar(), apply = car.getAsJsonObject("applyCar");
        assertEquals("LSVAB4BZ5L2010888", car.getAsJsonObject("carBase").get("vin").getAsString());
        assertEquals("双离合", car.getAsJsonObject("carBase").get("gearboxType").getAsString());
        // Gson prints numbers without quotes, so this one string checks five numeric fields:
        // broker 1, belong type 3, status 1, isCombine 0 and price 20.0.
        assertEquals("1 3 1 0 20.0", apply.get("brokerId") + " " + apply.get("carBelongType") + " "
                + apply.get("status") + " " + apply.get("isCombine") + " " + apply.get("applyPrice"));
        assertEquals(balance - 20, money("1", "balanceAmount"), 0.001);
        assertEquals(frozen + 20, money("1", "freezeAmount"), 0.001);

        // car management, pending tab: the new car waits for its check
        Constant.CarSource = "全部车源";
        // CarSource is a static filter. Setting it to all sources first keeps a value left by
        // another test from hiding the new row.
        click(main, R.id.agent_to_deal_tv);
        CarSourceActivity cars = start(CarSourceActivity.class, nextStarted(main));
        ListView rows = cars.findViewById(R.id.lv_car_source);
        // The name and state of each row are joined by a space; the wait ends once the new car's
        // row appears with its pending state.
        waitFor(() -> rows.getAdapter() != null && rows(rows, R.id.tv_car_source_name, R.id.car_source_car_state)
                .contains("大众帕萨特 2020款 330TSI 精英版 资本金收车,待检测评估"));
    }

    @Test
    public void splitPurchaseHoldsThePartnersCapitalAndCanBeCancelled() {
        // Brokers 3 (王强) and 4 (赵磊) are the two partners listed, in that order.
        double balance = money("1", "balanceAmount"), wang = money("3", "balanceAmount"), zhao = money("4", "balanceAmount");
        double zhaoHeld = money("4", "freezeAmount");
        ApplyBuyCarActivity form = openApplyForm();
        fillVin(form, "LSVAB4BZ5L2010777");
        type(form, R.id.et_apply_buy_car_price, "30");
        click(form, R.id.bt_apply_buy_car_spell);
        ChooseSpellPersonActivity choose = start(ChooseSpellPersonActivity.class, nextStarted(form));
        assertEquals("收车所需金额为30.0万", text(choose, R.id.tv_choose_spell_person_need_money));
        ListView partners = choose.findViewById(R.id.lv_choose_spell);
        waitFor(() -> partners.getAdapter().getCount() == 2);
        assertEquals("王强", rowText(partners, 0, R.id.tv_item_list_spell_person_agent_name));
        // The available amount shown is broker 3's stored balance in the same wan format.
        assertEquals("可用拼单额度为" + wan(wang) + "万",
                rowText(partners, 0, R.id.tv_item_list_spell_avail_money));
        setPartnerAmount(partners, 0, "10");
        setPartnerAmount(partners, 1, "5");
        assertEquals("分配\n10万", rowText(partners, 0, R.id.tv_list_spell_person_money));
        // Two partners give 10 + 5 = 15.
        assertEquals("已选2人拼单15万", text(choose, R.id.tv_choose_spell_person_spell_money));

        click(choose, R.id.tv_choose_spell_person_submit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_dialog_confirm).performClick();
        SubmitSpellApplyActivity submit = start(SubmitSpellApplyActivity.class, nextStarted(choose));
        assertEquals("15.0万", text(submit, R.id.tv_submit_spell_money));
        // On a 30 price the partners put in 15, and the applicant bears the other 15.
        assertEquals("15.0万", text(submit, R.id.tv_submit_spell_bear_money));
        assertEquals("赵磊", rowText(submit.findViewById(R.id.lv_submit_spell), 1, R.id.tv_item_list_spell_person_agent_name));
        click(submit, R.id.submit_spell_apply);
        Intent next = nextStarted(submit);
        assertEquals(Constant.ApplyCarSpell, next.getIntExtra("type", -1));
        assertEquals("拼单申请提交成功!", text(start(SubmitSpellSuccessActivity.class, next), R.id.tv_spell_success_car_success));

        JsonObject apply = lastCar().getAsJsonObject("applyCar");
        // A split buy is stored with belong type 4, isCombine 1 and the full price of 30.0.
        assertEquals("4 1 30.0", apply.get("carBelongType") + " " + apply.get("isCombine") + " " + apply.get("applyPrice"));
        // Each party loses only its own share: the applicant 15, 王强 10 and 赵磊 5. 赵磊's 5 also moves
        // into his frozen amount.
        assertEquals(balance - 15, money("1", "balanceAmount"), 0.001);
        assertEquals(wang - 10, money("3", "balanceAmount"), 0.001);
        assertEquals(zhao - 5, money("4", "balanceAmount"), 0.001);
        assertEquals(zhaoHeld + 5, money("4", "freezeAmount"), 0.001);

        // car management: the split car's row shows its source and state, and it can be cancelled
        click(main, R.id.agent_car_manage_ll);
        CarSourceActivity cars = start(CarSourceActivity.class, nextStarted(main));
        int id = apply.get("id").getAsInt();
        // Waits until the list has loaded the new car's id, then finds its row with
        // CarSourceActivityTest's helpers.
        waitFor(() -> CarSourceActivityTest.ids(cars).contains(id));
        View row = CarSourceActivityTest.row(cars, id);
        assertEquals("资本金车 资本金车拼单,待检测评估", CarSourceActivityTest.text(row, R.id.car_source_car_type) + " "
                + CarSourceActivityTest.text(row, R.id.car_source_car_state));
        // clickAndConfirm returns the confirmation dialog's message. After confirming, the stored
        // status becomes 99.
        assertEquals("您确定取消收车吗?", CarSourceActivityTest.clickAndConfirm(row, R.id.car_source_cancel_spell));
        waitForToast("取消成功");
        assertEquals(99, CarSourceActivityTest.status(id));
    }

    @Test
    public void capitalUseListFiltersAndOpensTheSplitDetail() {
        // Resets the static type filter so the first count covers every row. The test sets it back
        // at the end, since the choice persists, as the reopened screen below shows.
        Constant.CapitalType = "全部";
        main = login("13800000001", "123456");
        click(main, R.id.rb_person);
        click(main, R.id.ll_my_center_avail_amount);
        CapitalDetailListActivity list = start(CapitalDetailListActivity.class, nextStarted(main));
        ListView rows = list.findViewById(R.id.lv_capital_detail);
        waitFor(() -> rows.getAdapter() != null);
        int all = rows.getAdapter().getCount();
        assertTrue(all >= 3);

        click(list, R.id.ll_capital_detail_type);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView types = popup.getContentView().findViewById(R.id.gv_car_source_price);
        // The third cell, index 2, is the filter the checks below show to be 拼单.
        types.performItemClick(null, 2, 2);
        // Filtering lowers the count, and every remaining row is of the split type.
        waitFor(() -> rows.getAdapter().getCount() < all);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertEquals("拼单", rowText(rows, i, R.id.tv_item_fund_type));
        }
        assertEquals("拼单", text(list, R.id.tv_capital_detail_type));
        click(main, R.id.ll_my_center_avail_amount); // opened again: the kept filter's label
        assertEquals("拼单", text(start(CapitalDetailListActivity.class, nextStarted(main)), R.id.tv_capital_detail_type));
        // Still reads the first list screen's rows, whose last entry is the seeded split record.
        int last = rows.getAdapter().getCount() - 1;
        assertEquals("2026-11-25", rowText(rows, last, R.id.tv_item_fund_date));
        assertEquals("13万", rowText(rows, last, R.id.tv_item_fund_money));

        rows.performItemClick(null, last, last);
        CapitalDetailActivity detail = start(CapitalDetailActivity.class, nextStarted(list));
        waitFor(() -> !text(detail, R.id.tv_capital_detail_name).isEmpty());
        assertEquals("本田雅阁 2019款 260TURBO 精英版", text(detail, R.id.tv_capital_detail_name));
        assertEquals("13万", text(detail, R.id.tv_capital_detail_buy_money));
        assertEquals("是", text(detail, R.id.tv_capital_detail_money));
        assertEquals("9万", text(detail, R.id.tv_capital_detail_bear_money));
        assertEquals("拼单申请人：张明", text(detail, R.id.tv_capital_detail_person));
        ListView partners = detail.findViewById(R.id.lv_capital_detail);
        // 王强 put in 4 of the 13 total, and 4 / 13 = 0.3077 shows as 30.77%. The applicant bears
        // the other 9.
        assertEquals("王强 4万 30.77%", rowText(partners, 0, R.id.tv_item_list_spell_person_agent_name) + " "
                + rowText(partners, 0, R.id.tv_item_list_spell_avail_money) + " "
                + rowText(partners, 0, R.id.tv_spell_commit_person_percent));
        // Puts the shared filter back for later tests.
        Constant.CapitalType = "全部";
    }

    @Test
    public void priceAboveBalanceDisablesApplyAndTheServersRefusalIsShown() {
        ApplyBuyCarActivity form = openApplyForm();
        double balance = money("1", "balanceAmount");
        fillVin(form, "LSVAB4BZ5L2010666");
        View apply = form.findViewById(R.id.bt_apply_buy_car);
        // Half a unit over the balance disables the button. Exactly the balance enables it, so the
        // limit is inclusive.
        type(form, R.id.et_apply_buy_car_price, String.valueOf(balance + 0.5));
        assertFalse(apply.isEnabled());
        type(form, R.id.et_apply_buy_car_price, String.valueOf(balance));
        assertTrue(apply.isEnabled());

        // the capital was spent elsewhere after the form loaded: the server refuses with its reason
        JsonObject broker = backend.store.find("brokers", "id", "1");
        // Lowers the stored balance after the form loaded. The screen still allows the price, but
        // the server must refuse it.
        broker.addProperty("balanceAmount", balance - 1);
        int cars = backend.store.list("cars").size();
        click(form, R.id.bt_apply_buy_car);
        waitForToast("可用资本金不足,请减少收车价或拼单");
        // Waits for the wait dialog to close, so the store is read after the request has ended.
        waitFor(() -> !WaitDialog.dialog.isShowing());
        // The refusal created no car and left the lowered balance unchanged.
        assertEquals(cars, backend.store.list("cars").size());
        assertEquals(balance - 1, money("1", "balanceAmount"), 0.001);
        assertFalse(form.isFinishing());
        broker.addProperty("balanceAmount", balance);
    }

    @Test
    public void partnerAmountAboveTheirCapitalIsRefused() {
        ApplyBuyCarActivity form = openApplyForm();
        shadowOf(form).callOnActivityResult(1, Activity.RESULT_OK, null); // a camera answer, no photo taken here
        fillVin(form, "LSVAB4BZ5L2010555", null); // a model with no injection type
        // A lone "." counts as an empty price.
        type(form, R.id.et_apply_buy_car_price, ".");
        click(form, R.id.bt_apply_buy_car_spell);
        assertEquals("收车价不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_apply_buy_car_price, "30.4");
        click(form, R.id.bt_apply_buy_car_spell);
        ChooseSpellPersonActivity choose = start(ChooseSpellPersonActivity.class, nextStarted(form));
        ListView partners = choose.findViewById(R.id.lv_choose_spell);
        waitFor(() -> partners.getAdapter().getCount() == 2);
        double wang = money("3", "balanceAmount");
        // An amount one over 王强's balance is refused on the screen. His row keeps its placeholder
        // and the chosen count stays 0.
        setPartnerAmount(partners, 0, String.valueOf(wang + 1));
        assertEquals("拼单金额不能大于经纪人额度", ShadowToast.getTextOfLatestToast());
        assertEquals("分配\n金额", rowText(partners, 0, R.id.tv_list_spell_person_money));
        assertEquals("0", text(choose, R.id.tv_choose_spell_person_number));

        // accepted on the screen, but 王强 has less by the time it reaches the server
        setPartnerAmount(partners, 0, "8.1");
        setPartnerAmount(partners, 1, "0.2");
        click(choose, R.id.tv_choose_spell_person_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        SubmitSpellApplyActivity submit = start(SubmitSpellApplyActivity.class, nextStarted(choose));
        // The partners put in 8.1 + 0.2 = 8.3, and 30.4 - 8.3 = 22.1 is borne by the applicant.
        assertEquals("8.3万 22.1万", text(submit, R.id.tv_submit_spell_money) + " " + text(submit, R.id.tv_submit_spell_bear_money));
        // Drops 王强's balance to 7, below his 8.1 share. The server then refuses by name, adds no
        // car and leaves his balance unchanged.
        backend.store.find("brokers", "id", "3").addProperty("balanceAmount", 7);
        int cars = backend.store.list("cars").size();
        click(submit, R.id.submit_spell_apply);
        waitForToast("王强的可拼单额度不足");
        assertEquals(cars, backend.store.list("cars").size());
        assertEquals(7, money("3", "balanceAmount"), 0.001);
        backend.store.find("brokers", "id", "3").addProperty("balanceAmount", wang);
    }

    @Test
    public void noDepositLeadsToTheQuotaScreen() {
        MainActivity main = login("13800000002", "123456");
        tapCapitalEntry(main);
        CapitalBuyCarActivity capital = start(CapitalBuyCarActivity.class, nextStarted(main));
        // Broker 2 has no deposit. The screen shows 0万 and a pay-deposit button, which leads to
        // the quota screen.
        assertEquals("0万", text(capital, R.id.tv_capital_buy_car_bail));
        assertEquals("缴纳保证金", text(capital, R.id.bt_capital_buy_car));
        click(capital, R.id.bt_capital_buy_car);
        assertEquals(QuotaManageActivity.class.getName(), nextStarted(capital).getComponent().getClassName());
    }

    @Test
    public void photoVinOcrOfflineEndsInItsErrorPath() throws Exception {
        ApplyBuyCarActivity form = openApplyForm();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameraStorage();
        click(form, R.id.iv_scanner);
        Intent capture = nextStarted(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a small JPEG into the public pictures folder under the name the capture's output
        // Uri ends with, where the form will read it.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (OutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Clears the static dialog so the wait below can only be met by the dialog this capture
        // opens.
        WaitDialog.dialog = null;
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        // photo compressed, sent to the outside OCR service, which can't be reached here
        waitFor(() -> WaitDialog.dialog != null && !WaitDialog.dialog.isShowing());
        assertEquals("识别中...", WaitDialog.dialog.getTitle());
        // The failed recognition leaves the VIN field empty.
        assertEquals("", text(form, R.id.et_apply_buy_car_vin));
    }

    /** Logs in as 张明 and goes agent home → 资本金收车 → 立即收车, to the form with its balance loaded. */
    private ApplyBuyCarActivity openApplyForm() {
        main = login("13800000001", "123456");
        tapCapitalEntry(main);
        CapitalBuyCarActivity capital = start(CapitalBuyCarActivity.class, nextStarted(main));
        // The entry screen shows broker 1's stored amount in wan before the buy button is tapped.
        assertEquals(wan(money("1", "amount")) + "万", text(capital, R.id.tv_capital_buy_car_amount));
        assertEquals("立即收车", text(capital, R.id.bt_capital_buy_car));
        click(capital, R.id.bt_capital_buy_car);
        ApplyBuyCarActivity form = start(ApplyBuyCarActivity.class, nextStarted(capital));
        String balance = wan(money("1", "balanceAmount")) + "万";
        // Waiting for the balance text makes sure the form's balance answer has arrived, since
        // that balance governs whether the buy button is enabled.
        waitFor(() -> text(form, R.id.tv_apply_buy_car_avail_money).equals(balance));
        return form;
    }

    /** Taps 资本金收车 on the agent home; it opens nothing until the home's figures have loaded. */
    private static void tapCapitalEntry(MainActivity main) {
        // Taps again until a start is queued. peekNextStartedActivity does not take the intent, so
        // the caller's nextStarted still gets it.
        waitFor(() -> {
            main.findViewById(R.id.agent_capital_car_ll).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
    }

    /** Taps the VIN field and returns what the VIN lookup screen gives back for a chosen model. */
    private static void fillVin(ApplyBuyCarActivity form, String vin) {
        fillVin(form, vin, "涡轮增压");
    }

    private static void fillVin(ApplyBuyCarActivity form, String vin, String fuelJetType) {
        click(form, R.id.et_apply_buy_car_vin);
        Intent search = nextStarted(form);
        assertEquals(SearchVINActivity.class.getName(), search.getComponent().getClassName());
        // VehicleListBean is an inner class of an inner class, so each outer instance must be
        // built first.
        VINSearchData.ResultBean.VehicleListBean model = new VINSearchData().new ResultBean().new VehicleListBean();
        model.brandName = "大众";
        model.standardName = "330TSI 精英版";
        model.yearPattern = "2020";
        model.displacement = "2.0";
        model.fuelJetType = fuelJetType;
        model.effluentStandard = "国六";
        model.gearboxType = "双离合";
        // The lookup's answer carries the model under "vin" and the raw VIN string under
        // "vinData".
        shadowOf(form).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("vin", model).putExtra("vinData", vin));
    }

    private static void setPartnerAmount(ListView partners, int position, String amount) {
        // Tapping a partner row opens an input dialog. The amount is typed into it and confirmed.
        partners.performItemClick(null, position, position);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_inputdialog_message)).setText(amount);
        input.findViewById(R.id.bt_inputdialog_confirm).performClick();
    }

    /** The rows' texts of these views, joined by a space (header and footer rows left out). */
    private static List<String> rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the first view, such as headers and footers, are skipped. Each kept
            // row's texts are joined in the order of ids.
            if (row.findViewById(ids[0]) != null) {
                StringBuilder b = new StringBuilder();
                for (int id : ids) {
                    b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
                }
                out.add(b.toString());
            }
        }
        return out;
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row from the adapter, so it reads the data, not whatever happens to be on
        // screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String wan(double v) {
        // Formats the double's string form, for example 20.0, with the app's own wan formatter, so
        // expected texts match the screens.
        return StringUtils.getWanFormat("" + v);
    }

    private static double money(String brokerId, String field) {
        return backend.store.find("brokers", "id", brokerId).get(field).getAsDouble();
    }

    private static JsonObject lastCar() {
        // The newest car record is the last one in the list, the one the test just submitted.
        List<JsonObject> cars = backend.store.objects("cars");
        return cars.get(cars.size() - 1);
    }
}
