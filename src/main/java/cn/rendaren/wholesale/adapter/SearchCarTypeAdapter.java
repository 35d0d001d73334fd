/*
 * Shows car body type filter options, each row pairing a type name with an icon chosen by row
 * position. In "carType" mode the row equal to Constant.SearchCarType is drawn yellow and the rest
 * gray. Icons and names line up only by list order.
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
 * 筛选条件汽车类型
 */

public class SearchCarTypeAdapter extends CommonAdapter<String> {


    private  String choose;

    /**
     * Eight icons indexed by row position; row 0 gets all_car and row 5 gets suv, and a ninth item
     * would throw ArrayIndexOutOfBoundsException.
     */
    private int[] resource = {R.drawable.all_car,R.drawable.mini_car,R.drawable.jin_car,R.drawable.middle_car
    ,R.drawable.middle_big_car,R.drawable.suv,R.drawable.mpv,R.drawable.run_car};

    public SearchCarTypeAdapter(Context context, List<String> datas, String choose,int layoutId) {
        super(context, datas, layoutId);
        this.choose =choose;
    }

    @Override
    public void convert(ViewHolder holder, String data) {
        TextView mText = holder.getView(R.id.tv_item_search_car_type);
        ImageView mImage = holder.getView(R.id.iv_item_search_car_type);
        LinearLayout mLinearLayout = holder.getView(R.id.ll_item_search_car_type);


        mText.setText(data);
        mImage.setImageResource(resource[holder.getPosition()]);


        // Any mode other than "carType" sets text and icon but leaves the row background alone.
        if (choose.equals("carType")){
            if (data.equals(Constant.SearchCarType)){
                mLinearLayout.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            }else {
                mLinearLayout.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }

        }
    }
}
