/*
 * Work-reminder car notices are shown through a plain BaseAdapter that uses the
 * convertView-and-tag holder pattern instead of CommonAdapter. getView inflates item_lv_carnotice
 * only when no recycled view is passed in, stores the four child views in the inner ViewHolder as
 * the view's tag, and reads them back from the tag on reuse. updateListView swaps the backing list
 * and calls notifyDataSetChanged, so the list re-queries getCount and rebinds its rows.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.WorkRemindData;

import com.bumptech.glide.Glide;

import java.util.List;

public class CarNoticeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<WorkRemindData.WorkData.WorkBench> workBenchs;

    public CarNoticeAdapter(Context context, List<WorkRemindData.WorkData.WorkBench> workBenchs) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.workBenchs = workBenchs;
    }

    /**
     * Replaces the reference without copying it; a null list would make getCount throw.
     */
    public void updateListView(List<WorkRemindData.WorkData.WorkBench> list) {
        this.workBenchs = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workBenchs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the root layout params from the XML are not applied to the
            // inflated row.
            convertView = this.inflater.inflate(R.layout.item_lv_carnotice, null);
            viewHolder.carCover = (ImageView) convertView.findViewById(R.id.car_cover);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.carName = (TextView) convertView.findViewById(R.id.car_name);
            viewHolder.carInfo = (TextView) convertView.findViewById(R.id.car_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WorkRemindData.WorkData.WorkBench workBench = workBenchs.get(position);
        viewHolder.time.setText(workBench.createTime);
        // The brand tag is prefixed to the car name; a null carName prints as the text "null".
        viewHolder.carName.setText("【车源】" + workBench.carName + "");
        viewHolder.carInfo.setText(workBench.remark);
        Glide.with(context).load(workBench.imgUrl).placeholder(R.drawable.car_detail_default).into(viewHolder.carCover);

        return convertView;
    }

    /**
     * Inner holder that caches the four view lookups; it is separate from the holder.ViewHolder
     * class that the other adapters use.
     */
    class ViewHolder {
        public TextView time;
        public TextView carName;
        public ImageView carCover;
        public TextView carInfo;
    }
}
