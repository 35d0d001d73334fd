/*
 * Renders text-only filter options for price, gearbox, emission, emission standard or capital
 * type, picked by the mode key given at construction. Each mode compares the row string with its
 * own Constant field, painting the match yellow and the other rows gray, so one adapter class
 * serves five filter lists.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

/**
 * 筛选条件选项
 */
public class SearchScreenAdapter extends CommonAdapter<String> {
    /**
     * Recognised values are "carPrice", "GearBox", "Emission", "EmissionStand" and "CapitalType";
     * any other value sets only the text, and null throws on the first comparison.
     */
    private String choose;

    public SearchScreenAdapter(Context context, List<String> datas, String choose, int layoutId) {
        super(context, datas, layoutId);
        this.choose = choose;
    }

    @Override
    public void convert(ViewHolder holder, String data) {
        TextView mText = holder.getView(R.id.tv_item_search_choose);
        mText.setText(data);
        // Here equals is called on the row string, so a null row throws while a null
        // Constant.SearchPrice simply matches nothing. The later branches call equals on the
        // Constant field instead, so there a null row is tolerated but a null selection throws.
        if (choose.equals("carPrice")) {
            if (data.equals(Constant.SearchPrice)) {
                mText.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            } else {
                mText.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }
        } else if (choose.equals("GearBox")) {
            if (Constant.SearchGearBox.equals(data)) {
                mText.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            } else {
                mText.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }
        } else if (choose.equals("Emission")) {
            if (Constant.SearchEmission.equals(data)) {
                mText.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            } else {
                mText.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }
        } else if (choose.equals("EmissionStand")) {
            if (Constant.SearchEmissionStand.equals(data)) {
                mText.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            } else {
                mText.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }
        } else if (choose.equals("CapitalType")) {
            // Matching uses exact string equality, so a selection differing in case or whitespace
            // from the option text highlights no row.
            if (Constant.CapitalType.equals(data)) {
                mText.setBackgroundResource(R.drawable.shape_yellow_bg_4);
            } else {
                mText.setBackgroundResource(R.drawable.shape_gray_bg_4);
            }
        }
    }
}
