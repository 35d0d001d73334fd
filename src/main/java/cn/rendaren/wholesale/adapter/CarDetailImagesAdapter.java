/*
 * Binds each picture path to the row image through Glide, showing the no-picture drawable while it
 * loads. The caller's row layout must contain iv_item_car_detail_image.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.holder.ViewHolder;

/*
 * CarDetailImagesAdapter  车辆详情下方的大图列表
 */

public class CarDetailImagesAdapter extends CommonAdapter<String> {

    public CarDetailImagesAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String path) {
        ImageView image = holder.getView(R.id.iv_item_car_detail_image);
        Glide.with(mContext).load(path).placeholder(R.drawable.no_picture).into(image);
    }
}
