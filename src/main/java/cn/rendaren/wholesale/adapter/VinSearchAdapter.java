/*
 * Lists vehicles returned by a VIN lookup, each row showing the searched VIN passed to the
 * constructor and that vehicle's name.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.VINSearchData;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

/**
 * VIN查询适配器
 */
public class VinSearchAdapter extends CommonAdapter<VINSearchData.ResultBean.VehicleListBean> {
    private String vin;

    public VinSearchAdapter(Context context, List<VINSearchData.ResultBean.VehicleListBean> datas, int layoutId, String vin) {
        super(context, datas, layoutId);
        this.vin = vin;
    }

    @Override
    public void convert(ViewHolder holder, VINSearchData.ResultBean.VehicleListBean vinSearchData) {
        // Every row shows the same searched VIN; only the description line changes per vehicle.
        holder.setText(R.id.tv_item_list_vin_name, vin);
        holder.setText(R.id.tv_item_list_vin_des, vinSearchData.vehicleName);
    }
}
