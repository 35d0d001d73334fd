/*
 * Shows car color filter options, each row pairing a color name from the data list with a swatch
 * drawable picked by row position. In "carColor" mode the row equal to Constant.SearchCarColor
 * gets a yellow background and the others gray. The data list and the swatch array are matched
 * only by index, so their order must agree.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

/**
 * 筛选条件汽车颜色
 */

public class SearchCarColorAdapter extends CommonAdapter<String> {

    /**
     * Thirteen swatches indexed by row position; for example row 5 shows red_point. A data list
     * longer than thirteen items makes row 13 throw ArrayIndexOutOfBoundsException.
     */
    private int[] resource = {R.drawable.touming, R.drawable.black_point, R.drawable.white_point, R.drawable.deep_gray_point,
            R.drawable.yin_gray_point, R.drawable.red_point, R.drawable.blue_point, R.drawable.green_point, R.drawable.yellow_point,
            R.drawable.xiang_bin_point, R.drawable.purple_point, R.drawable.pink_point, R.drawable.ohter_point};

    private String choose;

    public SearchCarColorAdapter(Context context, List<String> datas, String choose, int layoutId) {
        super(context, datas, layoutId);
        this.choose = choose;
    }


    @Override
    public void convert(ViewHolder holder, String data) {
        TextView mText = holder.getView(R.id.tv_item_search_car_color);
        ImageView mImage = holder.getView(R.id.iv_search_car_color);
        LinearLayout mLinearLayout = holder.getView(R.id.ll_car_color_search);

        mImage.setImageResource(resource[holder.getPosition()]);
        mText.setText(data);

        // Highlighting only happens in "carColor" mode; with any other key the row keeps its
        // layout background, and a null key throws here.
        if (choose.equals("carColor")) {
            if (data.equals(Constant.SearchCarColor)) {
                mLinearLayout.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            } else {
                mLinearLayout.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }
        }
    }
}
