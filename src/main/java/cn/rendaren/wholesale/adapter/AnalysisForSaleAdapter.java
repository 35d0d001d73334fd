/*
 * Binds each sale-analysis record to one list row: car name, publish time, a type label and the
 * price shown in wan through StringUtils.getWanFormat. The type label is chosen in two passes on
 * the same view, first from isCombine and then from carBelongType.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.AnalySisForSaleData;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.util.StringUtils;

import java.util.List;

public class AnalysisForSaleAdapter extends CommonAdapter<AnalySisForSaleData.DataBean> {

    public AnalysisForSaleAdapter(Context context, List<AnalySisForSaleData.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AnalySisForSaleData.DataBean data) {
        holder.setText(R.id.tv_item_list_analysis_sale_name, data.carName);
        holder.setText(R.id.tv_item_list_analysis_sale_time, data.publishTime);
        // isCombine 0 picks the first label and any other value picks the second; this is only a
        // fallback, because the carBelongType branch below writes to the same view.
        holder.setText(R.id.tv_item_list_analysis_sale_type, data.isCombine == 0 ? "资本金收车" : "拼单收车");
        holder.setText(R.id.tv_item_list_analysis_sale_money, StringUtils.getWanFormat("" + data.price) + "万");
        TextView mType = holder.getView(R.id.tv_item_list_analysis_sale_type);
        // carBelongType 1, 2 or 3 replaces the label set above; any other value, such as 0, leaves
        // the isCombine label showing.
        if (data.carBelongType == 1) {
            mType.setText("寄售车");
        } else if (data.carBelongType == 2) {
            mType.setText("同城车");
        } else if (data.carBelongType == 3) {
            mType.setText("资本金车");
        }
    }
}
