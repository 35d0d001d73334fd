/*
 * Drives each account job from its entry screen, from sign-up and password reset to logout,
 * password and bank-card changes, avatar upload, phone change and the about screens. Each step
 * opens the next screen with startNext, types and taps, and waits for the toast the server's
 * answer brings. Results are checked against backend.store and the token the app keeps. The
 * package-visible helpers personRow, latestPopup and pick reach the personal-centre menu rows and
 * the list pickers shown in popups.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.sollalor.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the app's start: the login screen or the personal centre. */
public class AccountJobsTest extends AppTest {

    @Test
    public void signUpInTwoStepsThenLogIn() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_login_register);
        RegisterOneActivity one = startNext(login, RegisterOneActivity.class);
        type(one, R.id.et_register_phone, "13900000011");
        click(one, R.id.tv_register_get_code);
        waitForToast("验证码发送成功！");
        TextView getCode = one.findViewById(R.id.tv_register_get_code);
        // After the code is sent, the button turns into a disabled 60-second countdown.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // Idling the main looper through 60 seconds of virtual time runs the whole countdown,
        // which re-enables the button with its retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // lastCode returns the code the backend stored for this number, so typing it passes
        // verification.
        type(one, R.id.et_register_code, backend.lastCode("13900000011"));
        type(one, R.id.et_register_password, "abc123");
        type(one, R.id.et_register_password_again, "abc123");
        click(one, R.id.bt_register_one);
        waitForToast("验证成功");
        RegisterTwoActivity two = startNext(one, RegisterTwoActivity.class);
        type(two, R.id.et_register_name, "陈新");
        type(two, R.id.et_register_card, "310104199505051239");
        pick(two, R.id.ll_register_departs, "杭州分部");
        // The second pick selects another branch but closes with cancel, so the field must keep
        // the first choice.
        pick(two, R.id.ll_register_departs, "南京分部", R.id.tv_item_list_depart_cancel);
        assertEquals("杭州分部", text(two, R.id.et_register_departs));
        click(two, R.id.bt_register_finish);
        waitForToast("注册成功");

        // Finishing sign-up returns to login with the new phone filled in.
        LoginActivity again = startNext(two, LoginActivity.class);
        assertEquals("13900000011", text(again, R.id.et_login_phone));
        JsonObject broker = backend.store.find("brokers", "phone", "13900000011");
        assertEquals("陈新", broker.get("name").getAsString());
        assertEquals("杭州分部", broker.get("departName").getAsString());
        // A new sign-up is stored with brokerType 1 and the branch chosen.
        assertEquals(1, broker.get("brokerType").getAsInt());
        type(again, R.id.et_login_password, "abc123");
        click(again, R.id.bt_login);
        // Login finishes its screen on success. The saved token then resolves to exactly the
        // stored broker record.
        waitFor(again::isFinishing);
        assertEquals(broker, backend.store.brokerByToken(token()));
    }

    @Test
    public void forgottenPasswordIsReset() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_login_forget_password);
        ForgetPasswordActivity forget = startNext(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_forget_password_phone, "13800000006");
        click(forget, R.id.tv_forget_password_get_code);
        waitForToast("验证码发送成功！");
        type(forget, R.id.et_forget_password_code, backend.lastCode("13800000006"));
        type(forget, R.id.et_forget_password_password, "newpass");
        click(forget, R.id.bt_forget_password_confirm);
        waitForToast("重置密码成功");
        assertTrue(forget.isFinishing());
        // Robolectric does not pass a finished screen's result back by itself, so the test hands
        // forget's result code to login. Login then fills in the reset phone.
        shadowOf(login).receiveResult(new Intent(login, ForgetPasswordActivity.class), shadowOf(forget).getResultCode(), null);
        assertEquals("13800000006", text(login, R.id.et_login_phone));

        type(login, R.id.et_login_password, "123456");
        click(login, R.id.bt_login);
        // The old password no longer works after the reset.
        waitForToast("密码错误");
        type(login, R.id.et_login_password, "newpass");
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        assertEquals("Amy孙", backend.store.brokerByToken(token()).get("name").getAsString());
    }

    @Test
    public void logOutLeadsToTheLoginScreenAgain() {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rb_person);
        click(main, R.id.tv_my_center_quit);
        assertTrue(main.isFinishing());
        LoginActivity login = startNext(main, LoginActivity.class);
        assertFalse(login.isFinishing());
        // Logout empties the token but keeps the phone, so a fresh start shows the login screen
        // with that phone filled in.
        assertEquals("", token());
        // the next start of the app
        LoginActivity restart = start(LoginActivity.class, null);
        assertFalse(restart.isFinishing());
        assertEquals("13800000001", text(restart, R.id.et_login_phone));
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        MainActivity main = login("13800000002", "123456");
        AccountCenterActivity center = personRow(main, "账户设置", AccountCenterActivity.class);
        click(center, R.id.rl_account_center_password);
        ModifyPasswordActivity modify = startNext(center, ModifyPasswordActivity.class);
        type(modify, R.id.et_modify_pass_old_pass, "123456");
        type(modify, R.id.et_modify_pass_new_pass, "654321");
        type(modify, R.id.et_modify_pass_confirm_pass, "654321");
        click(modify, R.id.tv_modify_pass_submit);
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("654321", backend.store.find("brokers", "id", "2").get("password").getAsString());
    }

    @Test
    public void bankCardIsBoundThenReplaced() {
        MainActivity main = login("13800000005", "123456");
        AccountCenterActivity center = personRow(main, "账户设置", AccountCenterActivity.class);
        click(center, R.id.rl_account_center_bank_bind);
        BankCarBindActivity bind = startNext(center, BankCarBindActivity.class);
        assertEquals("绑定银行卡", text(bind, R.id.tv_my_news_title));
        pick(bind, R.id.ll_bank_car_name, "中国建设银行");
        type(bind, R.id.et_bank_car_code, "6217000012345678");
        click(bind, R.id.bt_bank_car_submit);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());

        center = personRow(main, "账户设置", AccountCenterActivity.class);
        // The lambda below needs an effectively final variable, and center is reassigned above.
        AccountCenterActivity loaded = center;
        // the bank row's choice rests on the card's label, once its answer has come
        waitFor(() -> ReflectionHelpers.getField(loaded, "name") != null);
        click(center, R.id.rl_account_center_bank_bind);
        ModifyBankCarActivity modify = startNext(center, ModifyBankCarActivity.class);
        assertEquals("修改银行卡", text(modify, R.id.tv_my_news_title));
        // The current card shows as the bank name plus the last four digits of the card number, so
        // 6217000012345678 gives 5678.
        assertEquals("中国建设银行(5678)", text(modify, R.id.tv_modify_bank_car_current));
        pick(modify, R.id.ll_bank_car_name, "招商银行");
        type(modify, R.id.et_bank_car_code, "6225889876543210");
        click(modify, R.id.bt_bank_car_submit);
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        JsonObject card = backend.store.find("brokers", "id", "5").getAsJsonObject("bank");
        assertEquals("招商银行", card.get("bankName").getAsString());
        assertEquals("6225889876543210", card.get("bankCode").getAsString());
    }

    @Test
    public void myInformationShowsTheBrokerAndTakesANewAvatar() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rb_person);
        click(main, R.id.iv_fragment_person_head);
        MyInformationActivity info = startNext(main, MyInformationActivity.class);
        waitFor(() -> text(info, R.id.tv_my_information_name).equals("张明"));
        assertEquals("13800000001", text(info, R.id.tv_my_information_phone));
        assertEquals("11010519491231002X", text(info, R.id.tv_my_information_card));
        assertEquals("上海总部", text(info, R.id.tv_my_information_depart));

        // Granting storage access first lets the head row open the picker without stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.rl_my_information_head);
        // Tapping the head row opens a popup, and its pick-photo button starts
        // PhotoPickerActivity.
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(info.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker the way it returns a choice, with a select_result list holding one
        // file path.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        waitForToast("修改成功");
        String portrait = backend.store.find("brokers", "id", "1").get("portraitUrl").getAsString();
        // The stored portrait is a local path under /ImageZipDemo/ that exists as a file.
        assertTrue(portrait, portrait.contains("/ImageZipDemo/"));
        assertTrue(new File(portrait).isFile());
        // the person page reloads on this result
        assertEquals(1, shadowOf(info).getResultCode());
    }

    @Test
    public void phoneIsChangedWithACodeSentToTheNewOne() {
        MainActivity main = login("13800000007", "123456");
        click(main, R.id.rb_person);
        click(main, R.id.iv_fragment_person_head);
        MyInformationActivity info = startNext(main, MyInformationActivity.class);
        click(info, R.id.rl_my_information_phone);
        ResetPhoneActivity reset = startNext(info, ResetPhoneActivity.class);
        type(reset, R.id.et_reset_phone_phone, "13900000077");
        click(reset, R.id.tv_reset_phone_code);
        waitForToast("验证码发送成功！");
        type(reset, R.id.et_reset_phone_code, backend.lastCode("13900000077"));
        click(reset, R.id.bt_reset_phone);
        waitForToast("重置成功！");

        // The main screen is still on the person tab, so its quit row logs out and opens login.
        click(main, R.id.tv_my_center_quit);
        LoginActivity login = startNext(main, LoginActivity.class);
        type(login, R.id.et_login_phone, "13900000077");
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        // The new phone with the unchanged password logs in as broker 7.
        assertEquals("9号车行周宇", backend.store.brokerByToken(token()).get("name").getAsString());
    }

    @Test
    public void aboutUsOpensTheServiceNumberAndTheIntroduction() {
        MainActivity main = login("13800000001", "123456");
        AboutUsActivity about = personRow(main, "关于我们", AboutUsActivity.class);
        click(about, R.id.rl_about_us_link);
        LinkUsActivity link = startNext(about, LinkUsActivity.class);
        assertEquals("021-55550100", text(link, R.id.tv_link_us_phone));
        click(link, R.id.rl_link_us_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog shows the service number followed by its extension.
        assertEquals("021-55550100 转 1000",
                ((TextView) dialog.findViewById(cn.caltania.dialog.library.R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(cn.caltania.dialog.library.R.id.bt_dialog_confirm).performClick();
        Intent dial = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming starts a dial intent with the number, not a call.
        assertEquals("tel:021-55550100", dial.getDataString());

        click(about, R.id.rl_about_us_introduce);
        IntroduceCarActivity introduce = startNext(about, IntroduceCarActivity.class);
        assertEquals("平台介绍", text(introduce, R.id.tv_my_news_title));
        assertNotEquals("", text(introduce, R.id.tv_introduce_car));
    }

    /** Personal centre: taps the menu row with this text once the menu is loaded, and opens its screen. */
    static <T extends Activity> T personRow(MainActivity main, String row, Class<T> type) {
        click(main, R.id.rb_person);
        // Walks the menu's adapter items until one equals the row text. A missing row runs past
        // the adapter's end and fails with an exception.
        ListView menu = main.findViewById(R.id.lv_my_center);
        waitFor(() -> menu.getAdapter() != null);
        int position = 0;
        while (!row.equals(menu.getAdapter().getItem(position))) {
            position++;
        }
        // The click passes no view and uses the position as the item id as well.
        menu.performItemClick(null, position, position);
        return startNext(main, type);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a SelectCarPopupWindow from its row (again while its list has not come yet), taps the item and 确定. */
    static void pick(Activity a, int row, String item) {
        pick(a, row, item, R.id.tv_item_list_depart_confirm);
    }

    /** Opens the picker of row, taps item and closes the picker with button (confirm or cancel). */
    static void pick(Activity a, int row, String item, int button) {
        // A one-element array lets the wait's lambda hand the found list back out.
        ListView[] list = new ListView[1];
        // The popup can open before its list has arrived. An empty list is dismissed and the row
        // tapped again until the wait sees items.
        waitFor(() -> {
            click(a, row);
            list[0] = latestPopup().getContentView().findViewById(R.id.lv_select_car_popup);
            if (list[0].getAdapter().getCount() == 0) {
                latestPopup().dismiss();
                return false;
            }
            return true;
        });
        int position = 0;
        // An item that is not in the list runs getItem past the end and throws.
        while (!item.equals(list[0].getAdapter().getItem(position))) {
            position++;
        }
        // Unlike personRow, this passes a real row view built by the adapter.
        list[0].performItemClick(list[0].getAdapter().getView(position, null, list[0]), position, position);
        // The picker stays open after the item tap, so the confirm or cancel button is still in
        // the latest popup.
        latestPopup().getContentView().findViewById(button).performClick();
    }
}
