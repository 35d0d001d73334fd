/*
 * Checks LoginActivity with Robolectric. A correct login finishes the screen, opens MainActivity
 * on the agent tab and leaves a token that the fake backend knows. A wrong password keeps the
 * screen open with the server's toast and no token. An empty phone is refused locally. A stored
 * "isLogin" flag skips the form entirely.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.util.PreferUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void signedBrokerLogsInToTheAgentTab() {
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("登录", text(login, R.id.tv_my_news_title));
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.bt_login);
        // The login request answers asynchronously, so the test waits for the screen to finish
        // before reading the started intent.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The saved token must resolve to a broker in the fake backend's store.
        assertNotNull(backend.store.brokerByToken(token()));

        MainActivity main = start(MainActivity.class, next);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_agent)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "654321");
        click(login, R.id.bt_login);
        // This message comes from the server's answer, so the test waits for the toast, and the
        // null token shows nothing was saved.
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertNull(token());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.bt_login);
        // This toast is read at once without waiting, because the empty phone is refused before
        // any request.
        assertEquals("号码不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedLoginGoesStraightToTheMainScreen() {
        // The flag must be stored before start so that the screen sees it on creation and forwards
        // immediately.
        PreferUtils.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        LoginActivity login = start(LoginActivity.class, null);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
