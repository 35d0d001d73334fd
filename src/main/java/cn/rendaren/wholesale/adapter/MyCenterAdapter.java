/*
 * Menu adapter: each row shows a name from the list and the icon at the same index in the icon
 * array.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.holder.ViewHolder;

/*
 * MyCenterAdapter  个人中心菜单:图标 + 名称
 */

public class MyCenterAdapter extends CommonAdapter<String> {

    private int[] mIcons;

    /**
     * icons 与 names 一一对应;最后一个参数调用处都传0,没有用到
     */
    public MyCenterAdapter(Context context, List<String> names, int[] icons, int type) {
        super(context, names, R.layout.item_list_my_center);
        mIcons = icons;
    }

    @Override
    public void convert(ViewHolder holder, String name) {
        ImageView icon = holder.getView(R.id.iv_item_my_center_icon);
        // Indexed by row position, so the icon array needs at least as many entries as there are
        // names.
        icon.setImageResource(mIcons[holder.getPosition()]);
        holder.setText(R.id.tv_item_my_center_name, name);
    }
}
