/*
 * Application start-up: initialises the xUtils HTTP layer, the UI helper with the application
 * context, and the IM kit, then registers the photo plugin with it.
 */
package cn.rendaren.wholesale;

import android.app.Application;

import org.xutils.x;

import cn.rendaren.wholesale.plug.TakePhotoPlugin;
import cn.rendaren.wholesale.util.UIUtils;
import io.rong.imkit.RongIM;

/*
 * App  启动时初始化网络框架、全局上下文和即时通讯
 */

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        UIUtils.init(this);
        RongIM.init(this);
        RongIM.registerExtensionPlugin(new TakePhotoPlugin());
    }
}
