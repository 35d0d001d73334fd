/*
 * Shows one withdrawal record per row: payTime as it is given, and amount with 元 appended, e.g.
 * 100 shows as 100元.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.ProfitWithdrawDetail;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

public class ProfitWithdrawDetailAdapter extends CommonAdapter<ProfitWithdrawDetail.DataBean.DataListBean> {
    public ProfitWithdrawDetailAdapter(Context context, List<ProfitWithdrawDetail.DataBean.DataListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ProfitWithdrawDetail.DataBean.DataListBean data) {
        holder.setText(R.id.tv_item_list_profit_time, data.payTime);
        holder.setText(R.id.tv_item_list_profit_money, data.amount + "元");
    }
}
