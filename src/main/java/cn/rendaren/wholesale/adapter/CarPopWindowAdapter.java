/*
 * Renders a popup's string options and highlights the one that matches the current choice for one
 * of four fields. The choose key decides which Constant value each option is compared with:
 * Departs, CarColor, BankName or Province.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.holder.ViewHolder;

import java.util.List;

public class CarPopWindowAdapter extends CommonAdapter<String> {

    /**
     * Set once at construction; any key other than the four handled ones leaves row backgrounds
     * untouched, and a null key makes convert throw.
     */
    private String choose;

    public CarPopWindowAdapter(Context context, List<String> datas, String choose,int layoutId) {
        super(context, datas, layoutId);
        this.choose =choose;
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        TextView mText = holder.getView(R.id.tv_item_car_pop);
        mText.setText(s);
        // The tint (214,227,238) marks the matching option and white clears every other row; for
        // example, with choose "CarColor" only the option equal to Constant.CarColor is tinted. A
        // null option string throws on s.equals.
        if(choose.equals("Departs")){
            if(s.equals(Constant.Departs)){
                mText.setBackgroundColor(Color.rgb(214,227,238));
            }else{
                mText.setBackgroundColor(Color.rgb(255,255,255));
            }
        }else if(choose.equals("CarColor")){
            if(s.equals(Constant.CarColor)){
                mText.setBackgroundColor(Color.rgb(214,227,238));
            }else{
                mText.setBackgroundColor(Color.rgb(255,255,255));
            }
        }else if(choose.equals("BankName")){
            if(s.equals(Constant.BankName)){
                mText.setBackgroundColor(Color.rgb(214,227,238));
            }else{
                mText.setBackgroundColor(Color.rgb(255,255,255));
            }
        }else if(choose.equals("province")){
            if(s.equals(Constant.Province)){
                mText.setBackgroundColor(Color.rgb(214,227,238));
            }else{
                mText.setBackgroundColor(Color.rgb(255,255,255));
            }
        }
    }
}
