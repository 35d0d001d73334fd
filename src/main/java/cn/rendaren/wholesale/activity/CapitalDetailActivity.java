/*
 * Shows the details of one capital-use application, fetched from the server by the "applyId"
 * intent extra. initView binds the views that initData and paraseData later fill. initData reads
 * the stored token and the "isCarDetail" flag, adjusts the layout for that mode, then posts the
 * token and applyId with xUtils. A successful response is parsed with Gson, and only its first
 * data entry fills the views. When that entry's isCombine is 1, the applicant fields are revealed
 * and a list is built from its applyCombineCar entries.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CapitalDetailAgentAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.CapitalDetail;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CapitalDetailActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mTvName;
    private TextView mTvBuyMoney;
    private TextView mTvApplyMoney;
    private TextView mTvPerson;
    private ListView mListView;
    private TextView mTvIsCombine;
    private TextView mTvUseCapital;
    private TextView mTvPersonInfo;
    private TextView mTvState;
    /**
     * Read from preferences under "token", defaulting to null when nothing is stored; it is sent
     * to the server as read.
     */
    String token;
    private LinearLayout llIsCombine;
    private LinearLayout mLLApplyMoney;
    private TextView mTvBearMoneyText;
    /**
     * Defaults to -1 when the caller passes no "applyId" extra, and that -1 is still sent in the
     * request.
     */
    int applyId;
    private LinearLayout llcapitaldetailmoney;
    /**
     * False unless the caller sets the "isCarDetail" extra; paraseData checks it again so it
     * doesn't undo the layout chosen here.
     */
    boolean isCarDetail;

    @Override
    public void initView() {
        setContentView(R.layout.activity_capital_detail);
        mBack = ((ImageView) findViewById(R.id.iv_my_news_back));
        mTitle = ((TextView) findViewById(R.id.tv_my_news_title));
        llcapitaldetailmoney = (LinearLayout) findViewById(R.id.ll_capital_detail_money);
        llIsCombine = (LinearLayout) findViewById(R.id.ll_capital_detail_iscombine);
        mLLApplyMoney = (LinearLayout) findViewById(R.id.ll_capital_detail_apply_money);
        mTvApplyMoney = ((TextView) findViewById(R.id.tv_capital_detail_apply_money));
        mTvBearMoneyText=(TextView) findViewById(R.id.tv_capital_detail_bear_money_text);
        mTvUseCapital = ((TextView) findViewById(R.id.tv_capital_detail_bear_money));
        mTvIsCombine=((TextView) findViewById(R.id.tv_capital_detail_money));
        mTvBuyMoney=((TextView) findViewById(R.id.tv_capital_detail_buy_money));
        mTvName=((TextView) findViewById(R.id.tv_capital_detail_name));
        mTvPerson=((TextView) findViewById(R.id.tv_capital_detail_person));
        mTvState =((TextView) findViewById(R.id.tv_capital_detail_state));
        mTvPersonInfo =((TextView) findViewById(R.id.tv_capital_detail_person_info));
        mListView =((ListView) findViewById(R.id.lv_capital_detail));
    }

    @Override
    public void initData() {
        mTitle.setText("资本金使用详情");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        isCarDetail = getIntent().getBooleanExtra("isCarDetail",false);
        // In this mode the combine row and the applicant line are hidden and the apply-money row
        // is shown; the title becomes "拼单详情" in place of the default set above.
        if (isCarDetail) {
            llIsCombine.setVisibility(View.GONE);
            mTvPerson.setVisibility(View.GONE);
            mLLApplyMoney.setVisibility(View.VISIBLE);
            mTvBearMoneyText.setText("发起人需承担收车金额：");
            mTitle.setText("拼单详情");
        }
        applyId = getIntent().getIntExtra("applyId", -1);
        getServerData();

    }

    private void getServerData() {
        String url_server = Constant.RequestBrokerCapitalDetail;
        RequestParams params = new RequestParams(url_server);
        params.addBodyParameter("token",token);
        // The int is sent as text, so a missing extra goes out as "-1".
        params.addBodyParameter("applyId",applyId+"");
        //xutils框架请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only a toast appears, and the views keep their layout defaults.
                UIUtils.showToastSafe("加载失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    private void paraseData(String result) {
        Gson gson = new Gson();
        CapitalDetail resultDataTrue = gson.fromJson(result, CapitalDetail.class);
        // A null result, missing data or an empty list leaves every view untouched; otherwise only
        // element 0 is read.
        if (resultDataTrue!=null && resultDataTrue.data != null && !resultDataTrue.data.isEmpty()) {
            CapitalDetail.DataBean dataBean = resultDataTrue.data.get(0);
            mTvName.setText(dataBean.carBase.brandName+dataBean.carBase.seriesName+" "+dataBean.carBase.modelYear+"款 "+dataBean.carBase.sellName);
            // The amount is turned into a string, passed to StringUtils.getWanFormat, and then
            // suffixed with "万".
            mTvBuyMoney.setText(StringUtils.getWanFormat(""+dataBean.applyCar.realApplyPrice)+"万");
                mTvApplyMoney.setText(StringUtils.getWanFormat(""+dataBean.broker.needprice)+"万");
            // Only 0 shows "否"; any other value shows "是", while the block below runs only for
            // exactly 1.
            mTvIsCombine.setText(dataBean.applyCar.isCombine==0?"否":"是");
            mTvUseCapital.setText(StringUtils.getWanFormat(""+dataBean.broker.price)+"万");
            if (dataBean.applyCar.isCombine == 1) {
                // In car-detail mode initData hid the applicant line, so it stays hidden here even
                // for combined orders.
                if (!isCarDetail) {
                    mTvPerson.setVisibility(View.VISIBLE);
                }
                mTvPersonInfo.setVisibility(View.VISIBLE);
                mTvState.setVisibility(View.VISIBLE);
                mTvPerson.setText("拼单申请人：" + dataBean.broker.brokerName);
                // The list rows come from applyCombineCar of the same first data entry.
                CapitalDetailAgentAdapter mAdapter = new CapitalDetailAgentAdapter(this, dataBean.applyCombineCar, R.layout.item_list_spell_commit_person);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void initListener() {
        // The activity itself is the listener; processClick finishes the screen when the back
        // icon's id arrives.
        mBack.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
        }
    }


}
