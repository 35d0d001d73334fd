/*
 * Shows a car's log entries, one row each, with a state heading, creation time and remark.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.CarDetail;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

public class CarLogAdapter extends CommonAdapter<CarDetail.DataBean.ApplyCarLogs> {

    public CarLogAdapter(Context context, List<CarDetail.DataBean.ApplyCarLogs> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CarDetail.DataBean.ApplyCarLogs applyCarLogs) {
        // Only the row at position 0 gets the "latest" heading, so the heading is accurate only
        // when the list puts the newest log first; every other row gets the generic heading.
        int position = holder.getPosition();
        TextView mState  = holder.getView(R.id.tv_item_car_detail_state);
        if (position == 0) {
            mState.setText("最新车辆动态");
        } else {
            mState.setText("车辆动态");
        }
        holder.setText(R.id.tv_item_car_detail_time, applyCarLogs.createTime);
        holder.setText(R.id.tv_item_car_detail_describe, applyCarLogs.remark);
    }
}
