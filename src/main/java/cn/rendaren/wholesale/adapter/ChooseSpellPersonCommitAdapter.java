/*
 * Lists the brokers chosen for a pooled order, read-only: name, broker type, the amount each one
 * joins with, phone number and a Glide-loaded portrait with a yellow circle placeholder.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.AgentSelectData;
import cn.rendaren.wholesale.holder.ViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChooseSpellPersonCommitAdapter extends CommonAdapter<AgentSelectData> {

    public ChooseSpellPersonCommitAdapter(Context context, List<AgentSelectData> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AgentSelectData data) {
        holder.setText(R.id.tv_item_list_spell_person_agent_name, data.name);
        // brokerType 1 maps to 注册经纪人; any other value maps to 签约经纪人.
        if (data.brokerType == 1) {
            holder.setText(R.id.tv_item_list_spell_person_agent_type, "注册经纪人");
        } else {
            holder.setText(R.id.tv_item_list_spell_person_agent_type, "签约经纪人");
        }
        // spellMoney is joined as it is, without StringUtils.getWanFormat; e.g. 5 shows as
        // 参与拼单金额为5万.
        holder.setText(R.id.tv_item_list_spell_avail_money, "参与拼单金额为" + data.spellMoney + "万");
        holder.setText(R.id.tv_item_list_spell_phone, "联系电话：" + data.phone);
        ImageView mHead = (ImageView) holder.getView(R.id.iv_item_list_spell_head);
        Glide.with(mContext).load(data.portraitUrl).placeholder(R.drawable.shape_yellow_circle_bg).into(mHead);
    }
}
