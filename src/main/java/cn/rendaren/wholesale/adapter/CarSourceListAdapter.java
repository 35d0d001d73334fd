/*
 * Fills each row of a car-source list from a CarSourceList.CarSource and sends its three action
 * buttons to a CarSourceClick callback. convert first writes the shared fields: time, name, plate
 * date and mileage, image, price label and price. It then picks the visible buttons and the status
 * text from the pair carBelongType and status. Each button carries the row position as its tag and
 * shares this adapter as its click listener, so onClick only chooses which callback method runs,
 * and the callback reads the position back from the tapped view.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.domain.CarSourceList;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.interfaceclass.CarSourceClick;
import cn.rendaren.wholesale.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 文件描述：车源list适配器
 */
public class CarSourceListAdapter extends CommonAdapter<CarSourceList.CarSource> implements View.OnClickListener {

    private String type;
    /**
     * Receives the delete, modify and submit clicks forwarded by onClick; it must be non-null
     * before any button is tapped, because onClick calls it without a check.
     */
    private CarSourceClick mCallback;
    private Context context;

    public CarSourceListAdapter(Context context, List<CarSourceList.CarSource> datas, int layoutId, String type, CarSourceClick callback) {
        super(context, datas, layoutId);
        this.context = context;
        this.type = type;
        mCallback = callback;
    }

    @Override
    public void convert(final ViewHolder holder, CarSourceList.CarSource data) {
        final int position;
        holder.setText(R.id.car_source_time, data.imgUrl);
        final TextView mCarType = (TextView) holder.getView(R.id.car_source_car_type);
        final TextView mPriceText = (TextView) holder.getView(R.id.tv_car_source_price_text);
        final TextView mPrice = (TextView) holder.getView(R.id.tv_car_source_price);
        final LinearLayout mLLOption = (LinearLayout) holder.getView(R.id.ll_car_source_option);
        final TextView mStateText = (TextView) holder.getView(R.id.car_source_car_state);
        final TextView mModifyInfo = (TextView) holder.getView(R.id.car_source_modify_info);
        final TextView mCancelSpell = (TextView) holder.getView(R.id.car_source_cancel_spell);
        final TextView mSold = (TextView) holder.getView(R.id.car_source_sold);
        //第一个参数：holder+控件id；第二个参数：bean里对应的变量名
        holder.setText(R.id.car_source_time, data.createTime);
        holder.setText(R.id.tv_car_source_name, data.carName);
        // Joins two raw fields into the description, e.g. licensingTime 2018-05 and mileage 3.2
        // give "2018-05上牌 | 3.2万公里".
        holder.setText(R.id.tv_car_source_des, "" + data.licensingTime + "上牌 | " + data.mileage + "万公里");
        final ImageView image = (ImageView) holder.getView(R.id.iv_car_source_image);
        //车源类型
        if (data.carBelongType == 1) {
            mCarType.setText("寄售车");
        } else if (data.carBelongType == 2) {
            mCarType.setText("同城车");
        } else if (data.carBelongType == 3) {
            mCarType.setText("资本金车");
        }

        // Glide loads the image URL into the row and shows car_detail_default while it loads.
        Glide.with(context).load(data.imgUrl).placeholder(R.drawable.car_detail_default).into(image);

        // isCombine 0 is a plain purchase application; any other value is shown as a pooled (拼单)
        // order, here and in the capital-car status texts below.
        if (data.isCombine == 0) {
            mPriceText.setText("申请收车价");
        } else {
            mPriceText.setText("拼单收车价");
        }
        // The price shown is applyPrice passed through StringUtils.getWanFormat with 万 appended;
        // rows in status 7 replace it with sellPrice further down.
        mPrice.setText(StringUtils.getWanFormat(data.applyPrice) + "万");

        // The position is written into each button's tag on every bind, so a recycled button
        // reports its current row and not the row it showed before.
        position = holder.getPosition();
        mSold.setOnClickListener(this);
        mSold.setTag(position);
        mCancelSpell.setOnClickListener(this);
        mCancelSpell.setTag(position);
        mModifyInfo.setOnClickListener(this);
        mModifyInfo.setTag(position);
        //按车源类型和状态显示操作按钮
        if (data.carBelongType == 3) {//资本金车
            // isown 0 uses the full status table; any other value shows the 待检测评估 text and hides
            // the option bar, whatever the status.
            if (data.isown == 0) {//别人的车
                //全部隐藏
                mLLOption.setVisibility(View.GONE);
                mSold.setVisibility(View.GONE);
                mModifyInfo.setVisibility(View.GONE);
                mCancelSpell.setVisibility(View.GONE);
                //资本金车状态(status )code对应表; 1:待检测评估 2:待入库 3:待放款 4:待上架, 5审核, 6审核失败 7: 在售 8:已售 99 已取消
                if (data.status == 1) {//待检测评估
                    mLLOption.setVisibility(View.VISIBLE);
                    mCancelSpell.setVisibility(View.VISIBLE);
                    mCancelSpell.setText("取消收车");
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,待检测评估" : "资本金车拼单,待检测评估");
                } else if (data.status == 2) {//待入库
                    mLLOption.setVisibility(View.VISIBLE);
                    mCancelSpell.setVisibility(View.VISIBLE);
                    mCancelSpell.setText("取消收车");
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,待入库" : "资本金车拼单,待入库");
                } else if (data.status == 3) {//待放款
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,待放款" : "资本金车拼单,待放款");
                } else if (data.status == 4) {//待上架
                    mLLOption.setVisibility(View.VISIBLE);
                    mCancelSpell.setVisibility(View.VISIBLE);
                    // The cancel-spell view doubles as a "list now" button here, so a tap still
                    // reaches mCallback.deleteClick; the callback must tell the two meanings apart
                    // from the row's data.
                    mCancelSpell.setText("立即上架");
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,待上架" : "资本金车拼单,待上架");
                } else if (data.status == 5) {    //上架待审核
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,上架待审核" : "资本金车拼单,上架待审核");
                } else if (data.status == 6) { //上架审核未通过
                    mLLOption.setVisibility(View.VISIBLE);
                    mModifyInfo.setVisibility(View.VISIBLE);
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,上架审核未通过" : "资本金车拼单,上架审核未通过");
                } else if (data.status == 7) {//在售
                    mLLOption.setVisibility(View.VISIBLE);
                    mModifyInfo.setVisibility(View.VISIBLE);
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,在售" : "资本金车拼单,在售");
                    // In status 7 the price line shows sellPrice in place of the applyPrice set
                    // earlier in this method.
                    mPrice.setText(StringUtils.getWanFormat(data.sellPrice) + "万");
                } else if (data.status == 8) {//已售
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,已售" : "资本金车拼单,已售");
                } else if (data.status == 99) {//已取消
                    mStateText.setText(data.isCombine == 0 ? "资本金收车,已取消" : "资本金车拼单,已取消");
                }
            } else {//自己的车
                mStateText.setText(data.isCombine == 0 ? "资本金收车,待检测评估" : "资本金车拼单,待检测评估");
                mLLOption.setVisibility(View.GONE);
            }
        } else if (data.carBelongType == 1) {//寄售车
            mLLOption.setVisibility(View.GONE);
            mSold.setVisibility(View.GONE);
            mModifyInfo.setVisibility(View.GONE);
            mCancelSpell.setVisibility(View.GONE);
            //寄售车status code对应表；1:待检测评估 2:待入库 3:待放款 4:待上架, 5审核, 6审核失败 7: 在售 8:已售 99 已取消
            if (data.status == 1) {//待检测评估
                mStateText.setText("寄售车,待检测评估");
            } else if (data.status == 2) {//待入库
                mLLOption.setVisibility(View.VISIBLE);
                mCancelSpell.setVisibility(View.VISIBLE);
                mCancelSpell.setText("取消寄售");
                mStateText.setText("寄售车,待入库");
            } else if (data.status == 3) {//待放款
                mStateText.setText("寄售车,待放款");
            } else if (data.status == 4) {//待上架
                mStateText.setText("寄售车,待上架");
            } else if (data.status == 5) {    //上架待审核
                mLLOption.setVisibility(View.VISIBLE);
                mCancelSpell.setVisibility(View.VISIBLE);
                mCancelSpell.setText("取消寄售");
                mStateText.setText("寄售车,上架待审核");
            } else if (data.status == 6) { //上架审核未通过
                mLLOption.setVisibility(View.VISIBLE);
                mModifyInfo.setVisibility(View.VISIBLE);
                mCancelSpell.setVisibility(View.VISIBLE);
                mCancelSpell.setText("取消寄售");
                mStateText.setText("寄售车,上架审核未通过");
            } else if (data.status == 7) {//在售
                mLLOption.setVisibility(View.VISIBLE);
                mModifyInfo.setVisibility(View.VISIBLE);
                mStateText.setText("寄售车,在售");
                mPrice.setText(StringUtils.getWanFormat(data.sellPrice) + "万");
            } else if (data.status == 8) {//已售
                mStateText.setText("寄售车,已售");
            } else if (data.status == 99) {//取消寄售车
                mStateText.setText("寄售车,已取消");
            }
        } else if (data.carBelongType == 2) {//同城车
            mLLOption.setVisibility(View.GONE);
            mSold.setVisibility(View.GONE);
            mModifyInfo.setVisibility(View.GONE);
            mCancelSpell.setVisibility(View.GONE);
            //同城车状态(status )code对应表; 1:待检测评估 2:待入库 3:待放款 4:待上架, 5审核, 6审核失败 7: 在售 8:已售 99 取消售车
            if (data.status == 1) {//待检测评估
                mStateText.setText("同城车,待检测评估");
            } else if (data.status == 2) {//待入库
                mStateText.setText("同城车,待入库");
            } else if (data.status == 3) {//待放款
                mStateText.setText("同城车,待放款");
            } else if (data.status == 4) {//待上架
                mStateText.setText("同城车,待上架");
            } else if (data.status == 5) {    //上架待审核
                mLLOption.setVisibility(View.VISIBLE);
                mCancelSpell.setVisibility(View.VISIBLE);
                mCancelSpell.setText("取消同城");
                mStateText.setText("同城车,上架待审核");
            } else if (data.status == 6) { //上架审核未通过
                mLLOption.setVisibility(View.VISIBLE);
                mModifyInfo.setVisibility(View.VISIBLE);
                mCancelSpell.setVisibility(View.VISIBLE);
                mCancelSpell.setText("取消同城");
                mStateText.setText("同城车,上架审核未通过");
            } else if (data.status == 7) {//在售
                mLLOption.setVisibility(View.VISIBLE);
                mSold.setVisibility(View.VISIBLE);
                mModifyInfo.setVisibility(View.VISIBLE);
                mCancelSpell.setVisibility(View.VISIBLE);
                mCancelSpell.setText("取消同城");
                mStateText.setText("同城车,在售");
                mPrice.setText(StringUtils.getWanFormat(data.sellPrice) + "万");
            } else if (data.status == 8) {//已售
                mStateText.setText("同城车,已售");
            } else if (data.status == 99) {//取消售车
                mStateText.setText("同城车,取消售车");
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the cancel/list view goes to deleteClick, modify to modifyClick
        // and sold to submitClick. Other ids do nothing. Each call passes the tapped view, whose
        // tag holds the row position.
        switch (v.getId()) {
            case R.id.car_source_cancel_spell:
                mCallback.deleteClick(v);
                break;
            case R.id.car_source_modify_info:
                mCallback.modifyClick(v);
                break;
            case R.id.car_source_sold:
                mCallback.submitClick(v);
                break;
        }
    }
}
