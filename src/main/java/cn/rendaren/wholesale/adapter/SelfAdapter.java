/*
 * Lists the cars of a person record in a ListView, each row showing the car's name, a price line
 * with the amount in red and in wan, the registration year with mileage, and the first car photo
 * loaded with Glide. getView inflates a row only when no recycled view is given and caches its
 * four child views in the inner ViewHolder stored as the row's tag, so later calls only rebind
 * data.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.PersonInfo;
import cn.rendaren.wholesale.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelfAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero so no rows are shown.
     */
    private List<PersonInfo.DataBean.CarsBean> cars;


    public SelfAdapter(Context context, List<PersonInfo.DataBean.CarsBean> cars){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars == null? 0: cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a car if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters of item_lv_self are
            // not applied against the list.
            convertView = inflater.inflate(R.layout.item_lv_self, null);
            viewHolder.carCover = (ImageView) convertView.findViewById(R.id.car_cover);
            viewHolder.carName = (TextView) convertView.findViewById(R.id.car_name);
            viewHolder.carInfo = (TextView) convertView.findViewById(R.id.car_info);
            viewHolder.carPrice = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PersonInfo.DataBean.CarsBean carsBean = cars.get(position);
        viewHolder.carName.setText(carsBean.carName);
        // applyPrice is joined with an empty string to hand StringUtils.getWanFormat a string, and
        // the result sits in a font tag so Html.fromHtml renders the amount and 万 in red.
        viewHolder.carPrice.setText(Html.fromHtml("隆筹好价： <font color=\"#ff1111\">" + StringUtils.getWanFormat(carsBean.applyPrice + "") + "万</font>"));
        viewHolder.carInfo.setText(carsBean.modelYear + "年上牌 | " + carsBean.mileage + "万公里");
        // Only the first image is loaded, and the default car picture shows while it loads. With a
        // null or empty image list no load is started and a reused row shows the default picture.
        if (carsBean.carImgs != null && carsBean.carImgs.size() > 0) {
            Glide.with(context).load(carsBean.carImgs.get(0).imgPath).placeholder(R.drawable.car_detail_default).into(viewHolder.carCover);
        } else {
            // Clearing first cancels any Glide load still pending on the reused view, so an
            // earlier row's photo cannot arrive after the default is set.
            Glide.clear(viewHolder.carCover);
            viewHolder.carCover.setImageResource(R.drawable.car_detail_default);
        }

        return convertView;
    }

    /**
     * Caches one row's child views as its tag; this inner class is separate from the
     * holder.ViewHolder used by the CommonAdapter subclasses.
     */
    class ViewHolder{
        public ImageView carCover;
        public TextView carName;
        public TextView carInfo;
        public TextView carPrice;
    }
}
