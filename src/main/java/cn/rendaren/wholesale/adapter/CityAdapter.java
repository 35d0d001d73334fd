/*
 * Lists departments by their city name in the item_list_city row, using CommonAdapter's row reuse.
 * The constructor takes the list before the context, the reverse of the base class.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;

import java.util.List;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.Departs;
import cn.rendaren.wholesale.holder.ViewHolder;

/*
 * CityAdapter  车源城市筛选列表
 */

public class CityAdapter extends CommonAdapter<Departs> {

    public CityAdapter(List<Departs> datas, Context context) {
        super(context, datas, R.layout.item_list_city);
    }

    @Override
    public void convert(ViewHolder holder, Departs departs) {
        holder.setText(R.id.tv_item_city, departs.city);
    }
}
