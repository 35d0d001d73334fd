/*
 * Holds the application context and a main-thread Handler after init, so toasts can be shown from
 * any thread. init must run before getContext or showToastSafe is used.
 */
package cn.rendaren.wholesale.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/*
 * UIUtils  全局上下文与主线程提示
 */

public class UIUtils {
    private static Context sContext;
    private static Handler sHandler;

    /**
     * 由Application在启动时调用
     */
    public static void init(Context context) {
        // The application context is stored so that this static field keeps no activity alive.
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 在任何线程都可以弹出提示
     */
    public static void showToastSafe(final String text) {
        if (text == null) {
            return;
        }
        // Off the main thread the toast is posted to the main looper, since Toast needs a thread
        // with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
