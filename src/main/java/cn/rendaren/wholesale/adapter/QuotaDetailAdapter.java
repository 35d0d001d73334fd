/*
 * Fills each row of an account balance change list with the entry's time and remark through the
 * shared ViewHolder, with CommonAdapter driving one convert call per data item.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.QuotaDetailData;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

/**
 * 账户金额变动详情
 */
public class QuotaDetailAdapter extends CommonAdapter<QuotaDetailData.DataBean.DataListBean> {


    public QuotaDetailAdapter(Context context, List<QuotaDetailData.DataBean.DataListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, QuotaDetailData.DataBean.DataListBean data) {
        TextView availText = holder.getView(R.id.tv_item_list_quota_avail);
        TextView bailText = holder.getView(R.id.tv_item_list_quota_bail);
        // Time and remark go into their text views as received, with no formatting or null
        // substitution.
        holder.setText(R.id.tv_item_list_quota_time, data.datetime);
        holder.setText(R.id.tv_item_list_quota_change, data.remark);
    }
}
