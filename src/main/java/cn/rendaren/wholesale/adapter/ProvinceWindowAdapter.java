/*
 * Shows province names as list rows, one convert call per row supplied by CommonAdapter. When
 * built in "province" mode, the row equal to the shared selection in Constant.Province gets a
 * light blue background and every other row gets white.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

/**
 * 城市筛选
 */
public class ProvinceWindowAdapter extends CommonAdapter<String> {




    /**
     * Mode key fixed at construction; it must be non-null because convert calls equals on it, and
     * any value other than "province" leaves row backgrounds as the layout set them.
     */
    private  String choose;
    public ProvinceWindowAdapter(Context context, List<String> datas, String choose, int layoutId) {
        super(context, datas, layoutId);
        this.choose = choose;
    }

    @Override
    public void convert(ViewHolder holder, String str) {
        TextView mText = holder.getView(R.id.tv_item_list_select_province);
        mText.setText(str);
        if (choose.equals("province")){
            if (str.equals(Constant.Province)){
                mText.setBackgroundColor(Color.rgb(214,227,238));
            }else {
                mText.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }
    }
}
