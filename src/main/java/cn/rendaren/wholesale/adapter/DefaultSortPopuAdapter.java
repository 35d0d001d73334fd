/*
 * Lists text options in a popup, hides the divider under the last option and highlights the option
 * equal to a global selection. choose picks which selection applies: "sort" compares with
 * Constant.SearchSort and also shows a tick, "carSource" compares with Constant.CarSource and
 * changes only colours. Any other value leaves the row's colours and tick as the layout or an
 * earlier bind left them.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

/**
 * 类描述：默认回执排序PopuWindow适配器
 */


public class DefaultSortPopuAdapter extends CommonAdapter<String> {
    /**
     * Must be non-null, since convert calls equals on it.
     */
    private String choose;

    public DefaultSortPopuAdapter(Context context, List<String> datas,
                                  int layoutId, String choose) {
        super(context, datas, layoutId);
        this.choose = choose;
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        final TextView result = (TextView) holder.getView(R.id.tv_item_receipt_result);
        result.setText(s);
        ImageView tick = (ImageView) holder.getView(R.id.iv_item_receipt_tick);
        View view = holder.getView(R.id.view_item_receipt_result);
        int position = holder.getPosition();
        // With 3 options only position 2, the last, hides its divider.
        if (position == (mDatas.size() - 1)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (choose.equals("sort")) {
            // The matching row gets a yellow divider and text plus the tick; the others get a grey
            // divider, grey text and an INVISIBLE tick, which still keeps its space in the row.
            if (s.equals(Constant.SearchSort)) {
                view.setBackgroundColor(Color.rgb(255, 203, 81));
                result.setTextColor(Color.rgb(255, 203, 81));
                tick.setVisibility(View.VISIBLE);
            } else {
                view.setBackgroundColor(Color.rgb(91, 91, 91));
                result.setTextColor(Color.rgb(191, 191, 191));
                tick.setVisibility(View.INVISIBLE);
            }
        } else if (choose.equals("carSource")) {
            // In this mode the matching row gets a yellow divider and dark text, and the tick is
            // left untouched.
            if (s.equals(Constant.CarSource)) {
                view.setBackgroundColor(Color.rgb(255, 203, 81));
                result.setTextColor(Color.rgb(28, 28, 28));
            } else {
                view.setBackgroundColor(Color.rgb(91, 91, 91));
                result.setTextColor(Color.rgb(191, 191, 191));
            }
        }
    }
}
