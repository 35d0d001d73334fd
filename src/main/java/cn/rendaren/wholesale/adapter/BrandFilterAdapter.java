/*
 * Lists car brands in letter order, with a letter header shown only on the first row of each
 * letter group, and colours the brand equal to Constant.BrandName yellow and all others dark grey.
 * For each row, convert asks getSectionForPosition for the row's section, which is the char code
 * of its first sort letter. It then asks getPositionForSection for the first row whose uppercased
 * first letter has that code, and shows the header only when the two positions match. The list
 * field is the same list handed to the base class.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.BrandFilter;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

public class BrandFilterAdapter extends CommonAdapter<BrandFilter.DataBean> implements SectionIndexer {

    /**
     * Same list reference given to CommonAdapter, kept for indexed lookups in the section methods.
     */
    private List<BrandFilter.DataBean> list;

    public BrandFilterAdapter(Context context, List<BrandFilter.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
        list = datas;
    }

    @Override
    public void convert(ViewHolder holder, BrandFilter.DataBean dataBean) {
        TextView dialog = holder.getView(R.id.item_brand_dialog);
        TextView name = holder.getView(R.id.item_brand_name);
        name.setText(dataBean.brandName);

        // Example: with sort letters A, A, B, row 1 has section 65 and the scan returns row 0, so
        // its header is hidden; row 2 has section 66 and is the first B, so its header shows.
        int position = holder.getPosition();
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            dialog.setVisibility(View.VISIBLE);
            dialog.setText(dataBean.getSortLetters());
        } else {
            dialog.setVisibility(View.GONE);
        }

        // Both branches set a colour, so a reused row view never keeps the highlight from an
        // earlier binding.
        if (dataBean.brandName.equals(Constant.BrandName)) {
            name.setTextColor(Color.rgb(255, 203, 81));
        } else {
            name.setTextColor(Color.rgb(34, 34, 34));
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan where the first match wins, so each bound row costs time in proportion to
        // the list length; returns -1 when no row starts with that letter, and an empty sort
        // string makes charAt(0) throw.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw char code of the first sort letter, for example 'B' gives 66;
        // unlike the scan above, it is not uppercased.
        return list.get(position).getSortLetters().charAt(0);
    }
    /**
     * Returns the first non-space character, uppercased, when it is an ASCII letter A–Z, else "#";
     * for example " audi" gives "A" and "3x" gives "#". A blank string throws, because
     * substring(0, 1) needs one character.
     */
    private String getAlpha(String str) {

        String sortStr = str.trim().substring(0, 1).toUpperCase();

        if (sortStr.matches("[A-Z]")) {

            return sortStr;

        } else {

            return "#";

        }

    }

}
