/*
 * Full-width popup showing a grid of province choices, built from list with choose passed to the
 * adapter. Each grid tap first reaches the caller's listener and then closes the popup. A touch
 * outside also closes it, since a transparent background is set together with outside touch.
 */
package cn.rendaren.wholesale.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.List;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.ProvinceWindowAdapter;

/*
 * SelectProvincePopupWindow  底部弹出的车牌省份选择,选中后自动关闭
 * 不直接继承PopupWindow:编译用的android-all里PopupWindow还有一个隐藏的showAtLocation(IBinder, int, int, int),
 * 调用处传入findViewById(...)时两个重载都匹配,编译报歧义;所以包一个PopupWindow,只开放调用处用到的方法
 */

public class SelectProvincePopupWindow {

    private final PopupWindow mPopupWindow;

    /**
     * Public so callers can reach the adapter built from list and choose.
     */
    public ProvinceWindowAdapter mAdapter;

    public SelectProvincePopupWindow(Activity context, String choose, List<String> list,
                                     final AdapterView.OnItemClickListener onItemClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_province_popup, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_select_province);
        mAdapter = new ProvinceWindowAdapter(context, list, choose, R.layout.item_list_select_province);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, so it can read the tapped item while the popup
                // is still showing; mPopupWindow is read only at tap time, after the constructor
                // has assigned it.
                onItemClick.onItemClick(parent, view, position, id);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
