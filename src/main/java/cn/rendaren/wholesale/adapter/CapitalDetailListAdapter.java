/*
 * Binds fund records to rows: creation date, a label chosen by isCombine, and realApplyPrice shown
 * in wan. The constructor takes a raw List and passes it to the base class, so the element type is
 * not checked at compile time.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.CapitalDetailList;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.util.StringUtils;

import java.util.List;

public class CapitalDetailListAdapter extends CommonAdapter<CapitalDetailList.DataBean> {

    public CapitalDetailListAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CapitalDetailList.DataBean data) {
        holder.setText(R.id.tv_item_fund_date, data.createTimeStr);
        // isCombine 0 picks the first label; any other value picks the second.
        holder.setText(R.id.tv_item_fund_type, data.isCombine == 0 ? "收车" : "拼单");
        holder.setText(R.id.tv_item_fund_money, StringUtils.getWanFormat("" + data.realApplyPrice) + "万");
        TextView view = holder.getView(R.id.tv_item_fund_detail);
    }
}
