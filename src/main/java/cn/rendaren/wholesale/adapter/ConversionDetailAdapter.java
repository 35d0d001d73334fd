/*
 * Connects a list of ConversionDetailData items to CommonAdapter rows built from a layout id the
 * caller passes in.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;

import cn.rendaren.wholesale.domain.ConversionDetailData;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

public class ConversionDetailAdapter extends CommonAdapter<ConversionDetailData> {
    public ConversionDetailAdapter(Context context, List<ConversionDetailData> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ConversionDetailData conversionDetailData) {
    }
}
