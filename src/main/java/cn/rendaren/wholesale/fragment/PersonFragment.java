/*
 * Shows the logged-in broker's account summary and a menu whose entries depend on the broker type,
 * and each control opens another screen. initView binds the views, and initData reads the token
 * and starts getServerData. getServerData posts the token, and paraseData turns the response into
 * the labels, avatar, amounts and menu adapter. The data is loaded again when the fragment is
 * shown after being hidden and when a screen it started returns result code 1. onItemClick decides
 * what a menu position means with the same brokerType check that paraseData uses to build the
 * list, so the two must stay in step.
 */
package cn.rendaren.wholesale.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.caltania.dialog.library.ConfirmDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.AboutUsActivity;
import cn.rendaren.wholesale.activity.AccountCenterActivity;
import cn.rendaren.wholesale.activity.AnalysisForSaleActivity;
import cn.rendaren.wholesale.activity.CapitalDetailListActivity;
import cn.rendaren.wholesale.activity.LinkServerActivity;
import cn.rendaren.wholesale.activity.LoginActivity;
import cn.rendaren.wholesale.activity.MyInformationActivity;
import cn.rendaren.wholesale.activity.ProfitWithdrawDetailActivity;
import cn.rendaren.wholesale.activity.QuotaManageActivity;
import cn.rendaren.wholesale.activity.ShareDetailsActivity;
import cn.rendaren.wholesale.adapter.MyCenterAdapter;
import cn.rendaren.wholesale.base.BaseFragment;
import cn.rendaren.wholesale.domain.PersonFragmentData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonFragment extends BaseFragment {

    private ListView mListView;
    private TextView mTvmycenteraccountprofit;//账户分润
    private TextView mTvmycentertosaleamount;//待销售
    private TextView mTvmycenteravailamount;//可用余额
    private TextView mPersonPrice;//个人资金
    private TextView mPersonSign;//个人身份
    private TextView mPersonName;//个人姓名
    private LinearLayout mLLmycenteraccountprofit;//账户分润
    private LinearLayout mLLmycentertosaleamount;//待销售
    private LinearLayout mLLmycenteravailamount;//可用余额
    private RoundedImageView mIvHead;
    private TextView mQuit;
    /**
     * Holds the menu labels. It is cleared before being refilled on each parse, so repeated
     * fetches do not add the entries again.
     */
    private List<String> list = new ArrayList<>();

    private String token;
    /**
     * The last parsed response. onItemClick reads brokerType from its first entry to map a menu
     * position to a screen. The menu gets an adapter only in paraseData, after this field has been
     * set with a first entry.
     */
    PersonFragmentData brokeInfo;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person,container,false);
        mListView = (ListView) view.findViewById(R.id.lv_my_center);
        mLLmycenteraccountprofit = (LinearLayout) view.findViewById(R.id.ll_my_center_account_profit);
        mTvmycenteraccountprofit = (TextView) view.findViewById(R.id.tv_my_center_account_profit);
        mLLmycentertosaleamount = (LinearLayout) view.findViewById(R.id.ll_my_center_to_sale_amount);
        mTvmycentertosaleamount = (TextView) view.findViewById(R.id.tv_my_center_to_sale_amount);
        mLLmycenteravailamount = (LinearLayout) view.findViewById(R.id.ll_my_center_avail_amount);
        mTvmycenteravailamount = (TextView) view.findViewById(R.id.tv_my_center_avail_amount);
        mPersonPrice = (TextView) view.findViewById(R.id.tv_person_price);
        mPersonSign = (TextView) view.findViewById(R.id.tv_person_sign);
        mPersonName = (TextView) view.findViewById(R.id.tv_person_name);
        mQuit = (TextView) view.findViewById(R.id.tv_my_center_quit);
        mIvHead = (RoundedImageView) view.findViewById(R.id.iv_fragment_person_head);
        return view;
    }

    @Override
    public void initData() {
        // Null if no token is stored.
        token = PreferUtils.getString(getActivity(),"token",null);
        getServerData();

    }

    private void getServerData() {
        String url= Constant.RequestMyAccount;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A fragment that has left its screen meanwhile has nothing to show it on.
                if (!TextUtils.isEmpty(result) && getActivity() != null) {
                    paraseData(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void paraseData(String result) {
        Gson gson = new Gson();
        brokeInfo = gson.fromJson(result, PersonFragmentData.class);
        // All four checks are needed before data.get(0) is read. If the data list is empty or
        // missing, the views keep the values they showed before.
        if (brokeInfo != null && brokeInfo.data != null && !brokeInfo.data.isEmpty() && brokeInfo.data.get(0) != null) {
            PersonFragmentData.DataBean dataBean = brokeInfo.data.get(0);
            mPersonName.setText(dataBean.name);
            mPersonSign.setText(dataBean.brokerType);
            Glide.with(getActivity()).load(dataBean.portraitUrl).into(mIvHead);
            // Only the total amount gets the 万 suffix. The balance and the amount to sell are
            // shown in the same format with no suffix.
            mPersonPrice.setText("资金总额度" + StringUtils.getWanFormat(dataBean.accountAmount) + "万");
            // Joining with "" makes the value a String, so a numeric field is shown as text and
            // not passed to the setText(int) overload that takes a resource id.
            mTvmycenteravailamount.setText("" + StringUtils.getWanFormat(dataBean.balanceAmount));
            mTvmycentertosaleamount.setText("" + StringUtils.getWanFormat(dataBean.toSale));
            mTvmycenteraccountprofit.setText("" + dataBean.accountBenefit);
            // A signed broker gets five entries and any other broker gets three. The icon array
            // must match the labels in order and length.
            if(dataBean.brokerType.equals("签约经纪人")) {
                list.clear();
                list.add("资本金额度管理");
                list.add("分润明细");
                list.add("账户设置");
                list.add("关于我们");
                list.add("联系客服");
                MyCenterAdapter adapter = new MyCenterAdapter(getActivity(), list,
                        new int[]{R.drawable.money_manage, R.drawable.profit_withdraw,R.drawable.setting, R.drawable.about_us, R.drawable.server}, 0);
                mListView.setAdapter(adapter);
            }else {
                list.clear();
                list.add("账户设置");
                list.add("关于我们");
                list.add("联系客服");
                MyCenterAdapter adapter = new MyCenterAdapter(getActivity(), list,
                        new int[]{R.drawable.setting,R.drawable.about_us, R.drawable.server}, 0);
                mListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again loads fresh account figures.
        if(!hidden) {
            getServerData();
        }
    }

    @Override
    public void initListener() {
        // The fragment is passed as the click listener, and processClick handles these same view
        // ids.
        mLLmycenteraccountprofit.setOnClickListener(this);
        mLLmycentertosaleamount.setOnClickListener(this);
        mLLmycenteravailamount.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The case labels name the signed-broker menu. For other brokers the list is
                // account settings, about us, contact service. Position 0 then opens
                // AccountCenterActivity, position 1 opens AboutUsActivity and position 2 opens
                // LinkServerActivity. Positions 3 and 4 exist only in the five-entry list.
                switch (position) {
                    case 0://资本金额度管理
                        if(brokeInfo.data.get(0).brokerType.equals("签约经纪人")) {
                            Intent intentAccount = new Intent(getActivity(), QuotaManageActivity.class);
                            // Each screen uses its own request code, but onActivityResult checks
                            // only the result code, so these codes do not change whether the data
                            // is loaded again.
                            startActivityForResult(intentAccount,2);
                        } else {
                            Intent intentSetting = new Intent(getActivity(), AccountCenterActivity.class);
                            startActivityForResult(intentSetting,5);
                        }
                        break;
                    case 1://分润明细
                        if(brokeInfo.data.get(0).brokerType.equals("签约经纪人")) {
                            Intent intentProfit = new Intent(getActivity(), ProfitWithdrawDetailActivity.class);
                            startActivityForResult(intentProfit,3);
                        } else {
                            Intent intentAboutUs = new Intent(getActivity(), AboutUsActivity.class);
                            startActivityForResult(intentAboutUs,4);
                        }
                        break;
                    case 2://账户设置
                        if(brokeInfo.data.get(0).brokerType.equals("签约经纪人")) {
                            Intent intentSetting = new Intent(getActivity(), AccountCenterActivity.class);
                            startActivityForResult(intentSetting,5);
                        } else {
                            Intent intentLinkServer = new Intent(getActivity(), LinkServerActivity.class);
                            startActivity(intentLinkServer);
                        }
                        break;
                    case 3://关于我们
                        Intent intentAboutUs = new Intent(getActivity(), AboutUsActivity.class);
                        startActivityForResult(intentAboutUs,4);
                        break;
                    case 4://联系客服
                        // Only the signed-broker list has a fifth entry that leads here.
                        dialPhone();
                        break;
                }
            }
        });
    }

    /**
     * Asks for confirmation before opening the dialer. ACTION_DIAL only fills in the number in the
     * dialer and does not place the call.
     */
    private void dialPhone() {
        ConfirmDialog.showDialog(getActivity(), "呼叫", "021-55550100 转 1000", "取消", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "021-55550100");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void processClick(View v) {
        // The ids here are the views registered in initListener.
        switch (v.getId()) {
            case R.id.iv_fragment_person_head://头像
                Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.tv_my_center_quit://退出
                Intent intentLogin = new Intent(getActivity(),LoginActivity.class);
                // The login flag and the token are cleared before the login screen opens. After
                // that, a token read gets an empty string, not the old token.
                PreferUtils.putBoolean(getActivity(),"isLogin",false);
                PreferUtils.putString(getActivity(),"token","");
                startActivity(intentLogin);
                // Finishing the host activity takes the logged-in screen off the back stack.
                getActivity().finish();
                break;
            case R.id.ll_my_center_account_profit://账户分润
                Intent intentShare = new Intent(getActivity(),ShareDetailsActivity.class);
                startActivity(intentShare);
                break;
            case R.id.ll_my_center_to_sale_amount://待销售
                Intent intentSale = new Intent(getActivity(),AnalysisForSaleActivity.class);
                startActivity(intentSale);
                break;
            case R.id.ll_my_center_avail_amount://可用余额
                Intent intentCapital = new Intent(getActivity(), CapitalDetailListActivity.class);
                startActivity(intentCapital);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from a screen started for result loads the data again. RESULT_OK (-1)
        // and RESULT_CANCELED (0) do nothing here.
        switch (resultCode) {
            case 1://返回
                getServerData();
                break;
        }
    }
}
