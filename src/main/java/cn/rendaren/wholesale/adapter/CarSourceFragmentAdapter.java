/*
 * Binds a car-source list row: creation time, branch name with a suffix, car name, a year and
 * mileage summary, price in wan, and a cover image loaded with Glide over a default placeholder.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.CarSourceList;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class CarSourceFragmentAdapter extends CommonAdapter<CarSourceList.CarSource> {

    /**
     * Same context the base class receives, kept here for the Glide call.
     */
    private Context context;

    public CarSourceFragmentAdapter(Context context, List<CarSourceList.CarSource> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, CarSourceList.CarSource carSource) {
        holder.setText(R.id.tv_car_source_fragment_time, carSource.createTime);
        holder.setText(R.id.tv_car_source_fragment_shop, carSource.departName + "分店");
        holder.setText(R.id.modify_car_info_name, carSource.carName);
        // Year and mileage are joined with a bar and their unit suffixes; a null field prints as
        // "null".
        holder.setText(R.id.modify_car_info_des, carSource.modelYear + "年上牌" + " | " + carSource.mileage + "万公里");
        holder.setText(R.id.tv_car_detail_price, StringUtils.getWanFormat(carSource.sellPrice) + "万");
        ImageView image = holder.getView(R.id.iv_car_source_fragment);
        Glide.with(context).load(carSource.imgUrl).placeholder(R.drawable.car_detail_default).into(image);
    }
}
