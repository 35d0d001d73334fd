/*
 * Covers the checks the sign-up, password-reset, phone-change and password-change screens make,
 * and the answers the server sends back. Client-side checks are tapped through refused, which
 * reads the latest toast at once and expects no next screen. Server refusals go through
 * waitForToast. Each test ends by reading backend.store to show that no SMS code was stored, no
 * password or phone changed, or no screen opened.
 */
package cn.rendaren.wholesale.activity;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks the sign-up, reset and password screens make, and the server's refusals. */
public class AccountChecksTest extends AppTest {

    @Test
    public void signUpAndResetFormsAreCheckedBeforeSending() {
        RegisterOneActivity one = start(RegisterOneActivity.class, null);
        // The get-code button checks for an empty phone before anything else.
        refused(one, R.id.tv_register_get_code, "号码不能为空!");
        type(one, R.id.et_register_phone, "2380000001");
        // A ten-digit number fails the phone check on both buttons. The two expected messages
        // differ by a comma, so each button has its own text.
        refused(one, R.id.tv_register_get_code, "您输入的号码不正确请重新输入");
        refused(one, R.id.bt_register_one, "您输入的号码不正确,请重新输入");
        type(one, R.id.et_register_phone, "13900000021");
        refused(one, R.id.bt_register_one, "验证码不能为空!");
        type(one, R.id.et_register_code, "123456");
        // Seven characters with their spaces, but the test expects the too-short message. The
        // screen therefore counts the trimmed "abc12", five characters, against its six-character
        // minimum.
        type(one, R.id.et_register_password, " abc12 ");
        refused(one, R.id.bt_register_one, "密码至少六位!");
        type(one, R.id.et_register_password, "abc123");
        refused(one, R.id.bt_register_one, "确认密码不能为空!");
        type(one, R.id.et_register_password_again, "abc124");
        refused(one, R.id.bt_register_one, "两次密码不同,请重新输入!");
        // No code was ever stored for this number, so none of the refused taps reached the
        // backend's SMS sender.
        assertNull(backend.lastCode("13900000021"));

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
        type(forget, R.id.et_forget_password_phone, "13800000003");
        refused(forget, R.id.bt_forget_password_confirm, "验证码不能为空!");
        type(forget, R.id.et_forget_password_code, "123456");
        type(forget, R.id.et_forget_password_password, "12345");
        refused(forget, R.id.bt_forget_password_confirm, "密码至少六位!");
        // Broker 3's password is still the seeded 123456, so the refused reset wrote nothing.
        assertEquals("123456", password("3"));
    }

    @Test
    public void wrongOrExpiredSmsCodesAreRefused() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
        type(forget, R.id.et_forget_password_phone, "13800000003");
        click(forget, R.id.tv_forget_password_get_code);
        waitForToast("验证码发送成功！");
        String code = backend.lastCode("13800000003");
        // Picks a code that is sure to be wrong. If the real code is 000000 it types 000001;
        // otherwise it types 000000.
        type(forget, R.id.et_forget_password_code, code.equals("000000") ? "000001" : "000000");
        type(forget, R.id.et_forget_password_password, "newpass");
        click(forget, R.id.bt_forget_password_confirm);
        waitForToast("验证码错误或已过期");
        // Moves the stored code back by 5*60*1000+1000 = 301000 ms, one second past five minutes,
        // so the same correct code now counts as expired. The toast reset that follows makes the
        // next wait depend on a new toast, not the identical earlier one.
        backend.store.sms.age("13800000003", 5 * 60 * 1000 + 1000);
        ShadowToast.reset();
        type(forget, R.id.et_forget_password_code, code);
        click(forget, R.id.bt_forget_password_confirm);
        waitForToast("验证码错误或已过期");
        assertFalse(forget.isFinishing());
        assertEquals("123456", password("3"));

        RegisterOneActivity one = start(RegisterOneActivity.class, null);
        type(one, R.id.et_register_phone, "13900000022");
        click(one, R.id.tv_register_get_code);
        waitForToast("验证码发送成功！");
        type(one, R.id.et_register_code, backend.lastCode("13900000022").equals("000000") ? "000001" : "000000");
        type(one, R.id.et_register_password, "abc123");
        type(one, R.id.et_register_password_again, "abc123");
        click(one, R.id.bt_register_one);
        waitForToast("验证码错误或已过期");
        // The register screen opened no second step after the refusal.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void aRegisteredPhoneIsRefused() {
        RegisterOneActivity one = start(RegisterOneActivity.class, null);
        type(one, R.id.et_register_phone, "13800000004");
        click(one, R.id.tv_register_get_code);
        waitForToast("该手机号已注册");
        // The server refused before making a code, so none is stored for the registered number.
        assertNull(backend.lastCode("13800000004"));
        type(one, R.id.et_register_code, "123456");
        type(one, R.id.et_register_password, "abc123");
        type(one, R.id.et_register_password_again, "abc123");
        // Clears the earlier identical toast, so the wait below is met only by the second refusal.
        ShadowToast.reset();
        click(one, R.id.bt_register_one);
        waitForToast("该手机号已注册");
        assertNull(shadowOf(one).getNextStartedActivity());

        // The phone-change screen needs a logged-in broker, here broker 3.
        login("13800000003", "123456");
        ResetPhoneActivity reset = start(ResetPhoneActivity.class, null);
        type(reset, R.id.et_reset_phone_phone, "13800000004");
        click(reset, R.id.tv_reset_phone_code);
        waitForToast("该手机号已注册");
        type(reset, R.id.et_reset_phone_code, "123456");
        ShadowToast.reset();
        click(reset, R.id.bt_reset_phone);
        waitForToast("该手机号已注册");
        // Broker 3 keeps its old phone after both refusals.
        assertEquals("13800000003", backend.store.find("brokers", "id", "3").get("phone").getAsString());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        login("13800000003", "123456");
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, null);
        type(modify, R.id.et_modify_pass_old_pass, "1234567");
        type(modify, R.id.et_modify_pass_new_pass, "654321");
        type(modify, R.id.et_modify_pass_confirm_pass, "654321");
        click(modify, R.id.tv_modify_pass_submit);
        waitForToast("原始密码错误");
        assertFalse(modify.isFinishing());
        assertEquals("123456", password("3"));
    }

    @Test
    public void aBranchListThatFailsToLoadIsTold() {
        // Replaces the backend's departList answer with one that throws. RegisterTwoActivity asks
        // for the branch list on start, so the failure toast follows without any tap.
        answer("departList", r -> { throw new IllegalStateException("down"); });
        start(RegisterTwoActivity.class, null);
        waitForToast("加载失败");
    }

    /** Taps and expects this toast at once: the screen refuses before sending anything. */
    private static void refused(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static String password(String brokerId) {
        // Reads the broker's stored password as a plain string, so it can be compared with the
        // typed text.
        return backend.store.find("brokers", "id", brokerId).get("password").getAsString();
    }
}
