package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.AgentSelectData;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Binds one broker per row for picking the people who join a pooled order: name, broker type,
 * available pooling amount, amount assigned so far and portrait. The assigned-amount circle also
 * marks state, switching its text and background depending on whether spellMoney is above zero.
 */
public class ChooseSpellPersonAdapter extends CommonAdapter<AgentSelectData> {

    public ChooseSpellPersonAdapter(Context context, List<AgentSelectData> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AgentSelectData data) {
        holder.setText(R.id.tv_item_list_spell_person_agent_name, data.name);
        // brokerType 1 is shown as 注册经纪人; every other value, unknown ones included, is shown as
        // 签约经纪人.
        if (data.brokerType == 1) {
            holder.setText(R.id.tv_item_list_spell_person_agent_type, "注册经纪人");
        } else {
            holder.setText(R.id.tv_item_list_spell_person_agent_type, "签约经纪人");
        }
        // money is turned into a string before StringUtils.getWanFormat, then 万 is appended.
        holder.setText(R.id.tv_item_list_spell_avail_money, "可用拼单额度为" + StringUtils.getWanFormat(data.money + "") + "万");
        TextView mSpellMoney = (TextView) holder.getView(R.id.tv_list_spell_person_money);
        // Zero or a negative value means nothing is assigned yet, so the circle shows the prompt
        // "分配\n金额" on the rect background. A positive value, e.g. 5, shows "分配", a line break, the
        // formatted 5 and 万 on the filled circle. Both branches set text and background, so a
        // recycled row never keeps the other state.
        if (data.spellMoney > 0) {
            mSpellMoney.setText("分配\n" + StringUtils.getWanFormat(data.spellMoney + "") + "万");
            mSpellMoney.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_circle_bg));
        } else {
            mSpellMoney.setText("分配\n金额");
            mSpellMoney.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_circle_rect));
        }
        ImageView mHead = (ImageView) holder.getView(R.id.iv_item_list_spell_head);
        Glide.with(mContext).load(data.portraitUrl).placeholder(R.drawable.shape_yellow_circle_bg).into(mHead);
    }
}
