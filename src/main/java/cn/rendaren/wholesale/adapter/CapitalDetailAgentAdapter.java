/*
 * Fills one row per broker in a combined capital purchase: name, broker type label, amount in wan,
 * phone, portrait and proportion. The portrait loads through Glide, with a placeholder drawable
 * shown until the image arrives. The divider line and the proportion block are set visible on
 * every bind.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.CapitalDetail;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class CapitalDetailAgentAdapter extends CommonAdapter<CapitalDetail.DataBean.ApplyCombineCarBean> {

    public CapitalDetailAgentAdapter(Context context, List<CapitalDetail.DataBean.ApplyCombineCarBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CapitalDetail.DataBean.ApplyCombineCarBean data) {
        holder.setText(R.id.tv_item_list_spell_person_agent_name, data.brokerName);
        // brokerType 1 selects the first label; every other value, including 0, gets the second.
        if (data.brokerType == 1) {
            holder.setText(R.id.tv_item_list_spell_person_agent_type, "注册经纪人");
        } else {
            holder.setText(R.id.tv_item_list_spell_person_agent_type, "签约经纪人");
        }
        holder.setText(R.id.tv_item_list_spell_avail_money, StringUtils.getWanFormat("" + data.price) + "万");
        holder.setText(R.id.tv_item_list_spell_phone, "联系电话：" + data.phone);
        ImageView mHead = holder.getView(R.id.iv_item_list_spell_head);
        // Uses the mContext held by CommonAdapter as the Glide context.
        Glide.with(mContext).load(data.portraitUrl).placeholder(R.drawable.icon).into(mHead);
        View mLine = holder.getView(R.id.view_spell_commit_person_line);
        // Setting both views visible on each bind makes the proportion section show no matter what
        // visibility the layout starts with.
        mLine.setVisibility(View.VISIBLE);
        holder.getView(R.id.ll_spell_commit_person_percent).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_spell_commit_person_percent, data.proportion);
    }
}
