/*
 * Shows a single-choice list with cancel and confirm buttons in a full-width popup. The
 * constructor passes item clicks and both button clicks straight to the caller's listeners and
 * never dismisses, so the caller must call dismiss. The popup appears through showAtLocation.
 */
package cn.rendaren.wholesale.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarPopWindowAdapter;

/*
 * SelectCarPopupWindow  底部弹出的单选列表(部门、车身颜色、银行),带取消/确定
 * 不直接继承PopupWindow:编译用的android-all里PopupWindow还有一个隐藏的showAtLocation(IBinder, int, int, int),
 * 调用处传入findViewById(...)时两个重载都匹配,编译报歧义;所以包一个PopupWindow,只开放调用处用到的方法
 */

public class SelectCarPopupWindow {

    private final PopupWindow mPopupWindow;

    /**
     * Public so callers can reach the adapter built from list and choose.
     */
    public CarPopWindowAdapter mAdapter;

    /**
     * choose 决定高亮哪个Constant里的当前值;onClick 接收取消/确定,由调用者关闭窗口
     */
    public SelectCarPopupWindow(Activity context, String choose, List<String> list,
                                AdapterView.OnItemClickListener onItemClick, View.OnClickListener onClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_car_popup, null);
        // Cancel and confirm share one listener, which receives the clicked view and can tell them
        // apart by its id.
        view.findViewById(R.id.tv_item_list_depart_cancel).setOnClickListener(onClick);
        view.findViewById(R.id.tv_item_list_depart_confirm).setOnClickListener(onClick);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_car_popup);
        mAdapter = new CarPopWindowAdapter(context, list, choose, R.layout.item_list_car_pop);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClick);
        // Width fills the parent, height wraps the list, and the last argument makes the popup
        // focusable.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
