/*
 * Full-width popup offering take photo, pick photo and cancel. Take and pick clicks go to the
 * caller's listener, while cancel dismisses the popup here; a touch outside the popup also closes
 * it.
 */
package cn.rendaren.wholesale.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.rendaren.wholesale.R;

/*
 * SelectPicPopupWindow  底部弹出的拍照/从相册选择菜单
 * 不直接继承PopupWindow:编译用的android-all里PopupWindow还有一个隐藏的showAtLocation(IBinder, int, int, int),
 * 调用处传入findViewById(...)时两个重载都匹配,编译报歧义;所以包一个PopupWindow,只开放调用处用到的方法
 */

public class SelectPicPopupWindow {

    private final PopupWindow mPopupWindow;

    /**
     * itemsOnClick 接收拍照、从相册选择的点击,由它关闭窗口
     */
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_pic_popup, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // This listener reads mPopupWindow only at click time, by which point the constructor has
        // assigned it.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点窗口外面才会关闭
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
