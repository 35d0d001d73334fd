/*
 * Binds each profit-share record to a row showing brand, date, collection type, the user's share,
 * the purchase price and the parking fee, each amount followed by a unit character.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.ShareDetail;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

public class ShareDetailAdapter extends CommonAdapter<ShareDetail.DataBean> {

    public ShareDetailAdapter(Context context, List<ShareDetail.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, ShareDetail.DataBean data) {
        holder.setText(R.id.tv_share_detail_car_type, data.brand);
        holder.setText(R.id.tv_share_detail_time, data.date);
        // isCombine false shows capital-fund collection (资本金收车); true shows group-order collection
        // (拼单收车).
        holder.setText(R.id.tv_share_detail_type, data.isCombine == false ? "资本金收车" : "拼单收车");
        // Amounts are shown in their plain string form with 万 or 元 appended, without rounding or
        // number formatting.
        holder.setText(R.id.tv_share_detail_fen_run, data.myBenefit+"万");
        holder.setText(R.id.tv_share_detail_buy_money, data.realApplyPrice+"万");
        holder.setText(R.id.tv_share_detail_stop_fee, data.parkingFee+"元");
    }
}
