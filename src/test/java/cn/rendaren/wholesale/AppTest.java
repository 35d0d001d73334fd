package cn.rendaren.wholesale;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.rendaren.wholesale.activity.LoginActivity;
import cn.rendaren.wholesale.util.PreferUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend stand-in as the HTTP proxy (fresh state per test class), and the helpers a
 * user's steps need (log in, wait for an answer, click, read).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        backend.startAsProxy();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void idleFirst() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final Map<String, Backend.Handler> swapped = new LinkedHashMap<>();

    /** Answers path with handler until this test ends (an empty answer; a thrown exception is an HTTP 500). */
    protected void answer(String path, Backend.Handler handler) {
        swapped.putIfAbsent(path, backend.route(path, handler));
    }

    /** The stand-in's own handler of a route, for a test's answer to fall back on. */
    public static Backend.Handler real(String path) {
        Backend.Handler real = backend.route(path, null);
        backend.route(path, real);
        return real;
    }

    @After
    public void restoreRoutes() {
        swapped.forEach(backend::route);
        swapped.clear();
    }

    /** The support library's FileProvider keeps the roots it read first in a static cache: each test reads them anew. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The phone's storage as on a device (for the camera): mounted, with the Pictures folder inside it. */
    public static void cameraStorage() {
        Path storage = new File("target/phone-storage").getAbsoluteFile().toPath();
        storage.toFile().mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /** Idles the main looper until the condition holds (xUtils answers on its own threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast with this text is shown. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
        return c.setup().get();
    }

    /** Logs in through the login screen as a user would and returns the main screen it opens. */
    public static MainActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        return start(MainActivity.class, null);
    }

    /** Waits until the screen has started another and returns its intent. */
    public static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the screen has started one of this type, and starts it. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(type, next(from, type));
    }

    /** The lists' refresh and load-more run two seconds after the gesture. */
    public static void afterTwoSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The screen this one has started, checked to be of this type. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a row of a list as a user would. */
    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String token() {
        return PreferUtils.getString(RuntimeEnvironment.getApplication(), "token", null);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
