/*
 * Builds the agent home screen. initView binds the layout's views, and initData reads the stored
 * token and posts it to Constant.RequestAgentIndex. getServerData repeats that request whenever
 * onHiddenChanged reports the fragment visible again. Each successful response is parsed by Gson
 * into fragmentData, and only the first entry of its data list fills the counts and, for
 * brokerType 2 with an account, the balance text. The click handlers read that same fragmentData
 * to build intent extras. Before the first parsed response, the capital entry opens nothing and
 * the car-source screens open without a "number" extra.
 */
package cn.rendaren.wholesale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.CapitalBuyCarActivity;
import cn.rendaren.wholesale.activity.CarSourceActivity;
import cn.rendaren.wholesale.activity.ConsignmentCarActivity;
import cn.rendaren.wholesale.base.BaseFragment;
import cn.rendaren.wholesale.domain.AgentFragmentData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;

import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * "经纪人"首页
 */
public class AgentFragment extends BaseFragment {

    /**
     * Bound once in initView; paraseData writes into the text views, and initListener attaches
     * click handling to five of these views.
     */
    private LinearLayout mAgentConsignmentcarll;
    private LinearLayout mAgentCitycarll;
    private LinearLayout mAgentCapitalcarll;
    private LinearLayout mAgentcarManagell;
    private TextView mAgenttoDealtv;
    private TextView mAgentSourceCount;
    private TextView mAgentAvailMoney;
    private TextView mAgentBuyCar;
    /**
     * Read only in initData, with null as the default, and sent unchanged on every refresh,
     * including when the key was never stored.
     */
    String token;
    /**
     * Null until the first successful response, then replaced by each later parse; every click
     * branch that reads it guards against null and an empty list first.
     */
    AgentFragmentData fragmentData;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent, container, false);
        mAgentConsignmentcarll = (LinearLayout) view.findViewById(R.id.agent_consignment_car_ll);
        mAgentCitycarll = (LinearLayout) view.findViewById(R.id.agent_city_car_ll);
        mAgentCapitalcarll = (LinearLayout) view.findViewById(R.id.agent_capital_car_ll);
        mAgentcarManagell = (LinearLayout) view.findViewById(R.id.agent_car_manage_ll);
        mAgenttoDealtv = (TextView) view.findViewById(R.id.agent_to_deal_tv);
        mAgentSourceCount = (TextView) view.findViewById(R.id.tv_agent_car_source);
        mAgentAvailMoney = (TextView) view.findViewById(R.id.tv_agent_avail_money);
        mAgentBuyCar = (TextView) view.findViewById(R.id.tv_agent_right_now_buy);
        return view;
    }

    @Override
    public void initData() {
        token = PreferUtils.getString(getActivity(), "token", null);
        getServerData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming hidden does nothing, so the shown values stay from the last response until the
        // fragment is shown again.
        if (!hidden) {
            getServerData();
        }
    }

    //获取首页的网络数据
    private void getServerData() {
        String url = Constant.RequestAgentIndex;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        // The post is asynchronous and only onSuccess acts, passing the raw response body to
        // paraseData; the error, cancel and finish callbacks leave the views untouched.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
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

    //解析数据
    private void paraseData(String result) {
        Gson gson = new Gson();
        // Always prints two decimals and at least one integer digit, rounding half-even, so 1234.5
        // becomes "1234.50" and 0.456 becomes "0.46".
        DecimalFormat df = new DecimalFormat("######0.00");
        // Gson returns null for an empty body, which the following check covers; a body that is
        // not valid JSON for AgentFragmentData makes fromJson throw instead.
        fragmentData = gson.fromJson(result, AgentFragmentData.class);
        if (fragmentData != null && fragmentData.data != null && fragmentData.data.size() > 0) {
            // The same unSaleCount is later sent as the "number" extra by both car-source click
            // branches.
            mAgenttoDealtv.setText(fragmentData.data.get(0).unSaleCount + "条待处理");
            mAgentSourceCount.setText(fragmentData.data.get(0).saleCount +"");
            // Logs an empty string rather than "null" when the first entry has no broker.
            Log.d("brokerType", fragmentData.data.get(0).broker == null ? "" : fragmentData.data.get(0).broker.brokerType + "");
            // Only brokerType 2 with an account changes the button text and shows the balance; other
            // answers leave both views as they already are.
            if (fragmentData.data.get(0).broker != null && fragmentData.data.get(0).broker.brokerType == 2
                    && fragmentData.data.get(0).brokerAccount != null) {
                mAgentBuyCar.setText("立即收车");

                // balanceAmount goes through df first, so getWanFormat always receives a
                // two-decimal string; for example, 1234.5 arrives as "1234.50".
                String balance = df.format(fragmentData.data.get(0).brokerAccount
                        .balanceAmount);
                mAgentAvailMoney.setText("可使用收车资金"
                        + StringUtils.getWanFormat(balance)+"万");
            }
        }
    }

    @Override
    public void initListener() {
        // mAgentBuyCar and mAgentSourceCount get no listener, so tapping them does nothing here.
        mAgenttoDealtv.setOnClickListener(this);
        mAgentcarManagell.setOnClickListener(this);
        mAgentCapitalcarll.setOnClickListener(this);
        mAgentCitycarll.setOnClickListener(this);
        mAgentConsignmentcarll.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {

        switch (v.getId()) {

            // Both list entries open ConsignmentCarActivity and differ only in the "type" extra
            // and request code, 1 here and 2 below.
            case R.id.agent_consignment_car_ll:
                Intent intentConsignmentCar = new Intent(getActivity(),
                        ConsignmentCarActivity.class);
                intentConsignmentCar.putExtra("type", 1);
                startActivityForResult(intentConsignmentCar, 1);
                break;
            case R.id.agent_city_car_ll:
                Intent intentCityCar = new Intent(getActivity(),
                        ConsignmentCarActivity.class);
                intentCityCar.putExtra("type", 2);
                startActivityForResult(intentCityCar, 2);
                break;
            case R.id.agent_capital_car_ll:
                // Nothing opens until the first response has been parsed and a broker with an
                // account is present.
                if (fragmentData != null) {
                    if (fragmentData.data != null && fragmentData.data.size() > 0) {
                        if (fragmentData.data.get(0).broker != null && fragmentData.data.get(0).brokerAccount != null) {
                            // brokerType, bail and amount are all copied from the first entry, and
                            // each of them comes from the broker or account already checked for
                            // null above.
                            Intent intentCapital = new Intent(getActivity(),
                                    CapitalBuyCarActivity.class);
                            intentCapital.putExtra("brokerType",
                                    fragmentData.data.get(0).broker.brokerType);
                            intentCapital.putExtra("bail",
                                    fragmentData.data.get(0).brokerAccount.bail);
                            intentCapital.putExtra("amount",
                                    fragmentData.data.get(0).brokerAccount
                                            .amount);
                            startActivity(intentCapital);
                        }
                    }
                }

                break;
            case R.id.agent_car_manage_ll:
                Intent intentCarManage = new Intent(getActivity(),
                        CarSourceActivity.class);
                // Status 5 is always sent; "number" is added only once a non-empty response has
                // been parsed, so an early tap opens the screen without it.
                intentCarManage.putExtra("status", 5);
                if (fragmentData != null) {
                    if (fragmentData.data != null) {

                        if (fragmentData.data.size()>0) {
                            intentCarManage.putExtra("number", fragmentData.data.get(0).unSaleCount);
                        }
                    }
                }

                startActivity(intentCarManage);
                break;
            case R.id.agent_to_deal_tv:
                Intent intentToDetail = new Intent(getActivity(),
                        CarSourceActivity.class);
                // Same screen as the car-manage entry but with status 1.
                intentToDetail.putExtra("status", 1);
                // 数据未加载时不带数量
                if (fragmentData != null && fragmentData.data != null && fragmentData.data.size() > 0) {
                    intentToDetail.putExtra("number", fragmentData.data.get(0).unSaleCount);
                }
                startActivity(intentToDetail);
                break;
        }
    }
}
