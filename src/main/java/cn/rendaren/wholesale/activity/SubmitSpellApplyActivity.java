/*
 * Shows a summary of a car purchase to be shared with chosen partners, and then submits it. Car
 * details come from static `ApplyBuyCar` fields. The partners and the shared total come from the
 * "list" and "totalSpellMoney" extras. `initData` keeps only entries flagged `isChoose` in
 * `listSelect`, which both the on-screen list and `submitSpell` use. Submitting shows a wait
 * dialog and posts the car fields plus one indexed group of fields per partner. On success it
 * opens `SubmitSpellSuccessActivity` with request code 1. A result code of 1 from that page is
 * passed back and this page closes.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.ChooseSpellPersonCommitAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.AgentSelectData;
import cn.rendaren.wholesale.domain.ApplyBuyCar;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubmitSpellApplyActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private TextView mSubmit;
    private TextView mTvBearMoney;
    private TextView mTvSpellMoney;
    private TextView mTvBuyMoney;
    private TextView mTvName;
    String token;
    /**
     * Filled only in `initData`, with the chosen subset of `list`; `submitSpell` numbers partners
     * by their position in it.
     */
    List<AgentSelectData> listSelect = new ArrayList<>();
    List<AgentSelectData> list;
    ChooseSpellPersonCommitAdapter mAdapter;



    @Override
    public void initView() {
        setContentView(R.layout.activity_submit_spell_apply);
        mListView = (ListView) findViewById(R.id.lv_submit_spell);
        mTvBearMoney = (TextView) findViewById(R.id.tv_submit_spell_bear_money);
        mTvSpellMoney = (TextView) findViewById(R.id.tv_submit_spell_money);
        mTvBuyMoney = (TextView) findViewById(R.id.tv_submit_spell_buy_money);
        mTvName = (TextView) findViewById(R.id.tv_submit_spell_name);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mSubmit = (TextView) findViewById(R.id.submit_spell_apply);

    }

    @Override
    public void initData() {
        mTitle.setText("提交拼单申请");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        // The "list" extra must be present, since the loop below calls `size()` on it.
        list = (List<AgentSelectData>) getIntent().getSerializableExtra("list");
        // A missing extra gives -1, which is shown as "-1.0万" and enters the subtraction below as
        // -1.
        double totalSpellMoney = getIntent().getDoubleExtra("totalSpellMoney", -1);
        mTvSpellMoney.setText(totalSpellMoney + "万");
        // applyPrice must parse as a number. For example, applyPrice "20" and a total of 8.5 show
        // "11.5万". A whole result such as 12 shows "12.0万". The difference is taken in decimal, so
        // "30.3" less 8.1 shows "22.2万".
        double bearMoney = new BigDecimal(ApplyBuyCar.applyPrice).subtract(BigDecimal.valueOf(totalSpellMoney)).doubleValue();
        mTvBearMoney.setText(bearMoney + "万");
        setBaseInfo();
        // Entries with `isChoose` false are dropped. For example, three received entries with two
        // chosen give a two-row list.
        for (int i = 0; i < list.size(); i++) {
            AgentSelectData selectData = list.get(i);
            if (selectData.isChoose) {
                listSelect.add(selectData);
            }
        }
        mAdapter = new ChooseSpellPersonCommitAdapter(this, listSelect, R.layout.item_list_spell_commit_person);
        mListView.setAdapter(mAdapter);
    }

    private void setBaseInfo() {
        // Builds "brand licensingTime款 series", with a single space before the year and after "款".
        mTvName.setText(ApplyBuyCar.brandName + " "
                + ApplyBuyCar.licensingTime + "款 " + ApplyBuyCar.seriesName);
        mTvBuyMoney.setText(ApplyBuyCar.applyPrice + "万");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.submit_spell_apply:
                // The dialog is shown before the post; every callback path dismisses it.
                WaitDialog.showDialog(this, "提交中...");
                submitSpell();
                break;
        }
    }

    private void submitSpell() {
        // The application type "3" is sent twice: once appended to the URL and once as the "type"
        // body field.
        String url = Constant.RequestApplyCar + "3";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "3");
        params.addBodyParameter("applyCar.applyPrice", ApplyBuyCar.applyPrice);
        params.addBodyParameter("applyCar.plateNumber", ApplyBuyCar.plateNumber);
        params.addBodyParameter("applyCar.isCombine", "1");
        params.addBodyParameter("carBase.vin", ApplyBuyCar.vin);
        params.addBodyParameter("carBase.levelId", ApplyBuyCar.levelId);
        params.addBodyParameter("carBase.brandName", ApplyBuyCar.brandName);
        params.addBodyParameter("carBase.modelName", ApplyBuyCar.modelName);
        params.addBodyParameter("carBase.sellName", ApplyBuyCar.sellName);
        params.addBodyParameter("carBase.carType", ApplyBuyCar.carType);
        params.addBodyParameter("carBase.gearboxType", ApplyBuyCar.gearboxType);
        params.addBodyParameter("carBase.oilType", ApplyBuyCar.oilType);
        params.addBodyParameter("carBase.emissionStandard", ApplyBuyCar.emissionStandard);
        params.addBodyParameter("carBase.displacement", ApplyBuyCar.displacement);
        params.addBodyParameter("carBase.guidingPrice", ApplyBuyCar.guidingPrice);
        params.addBodyParameter("carBase.seriesName", ApplyBuyCar.seriesName);
        params.addBodyParameter("carBase.displacementUnit", ApplyBuyCar.displacementUnit);
        // Indices are positions in `listSelect`, so they run 0, 1, 2… while every entry is still
        // chosen. An entry whose flag was cleared after `initData` leaves a gap in the numbering.
        // Values are joined with "", so a null name or amount is sent as the text "null".
        for (int i = 0; i < listSelect.size(); i++) {
            AgentSelectData data = listSelect.get(i);
            if (data.isChoose) {
                params.addBodyParameter("combiners[" + i + "].brokerId", "" + data.id);
                params.addBodyParameter("combiners[" + i + "].brokerName", "" + data.name);
                params.addBodyParameter("combiners[" + i + "].price", "" + data.spellMoney);
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                // Error code 0 counts as success. Any other code shows the server's `errorText`
                // and keeps the page open for another try.
                if (conformData.errorCode == 0) {
                    WaitDialog.dismissDialog();
                    UIUtils.showToastSafe("提交成功");
                    Intent intent = new Intent(SubmitSpellApplyActivity.this, SubmitSpellSuccessActivity.class);
                    intent.putExtra("type", Constant.ApplyCarSpell);
                    // Request code 1 is not checked in `onActivityResult`; only the result code
                    // decides what happens.
                    startActivityForResult(intent, 1);
                } else {
                    UIUtils.showToastSafe(conformData.errorText);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
                UIUtils.showToastSafe("提交失败,请重新提交");
                Log.d("errorText", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onFinished() {
                // `onFinished` dismisses the dialog after the other callbacks, so it is closed on
                // every outcome, including a nonzero error code, which does not dismiss it itself.
                WaitDialog.dismissDialog();
            }
        });
    }

    /**
     * 收到返回结果1时，将结果传给上一页并关闭
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 1, including the 0 a page gets when it finishes without
        // setting a result, leaves this page open.
        switch (resultCode) {
            case 1:
                setResult(1);
                finish();
                break;
        }
    }


}
