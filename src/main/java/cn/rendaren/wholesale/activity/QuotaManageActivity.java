/*
 * Posts the saved token to fetch the bail and the usable quota, and shows the first entry in 万
 * units. A reload panel appears when the request fails or is cancelled. The pay button checks the
 * typed amount as one to nine digits and posts it with the token; on success it opens the
 * payment-success screen with the amount as an int. When that screen returns 1, this screen also
 * returns 1 and closes; any other return reloads the amounts. The title bar's right-hand text
 * opens the quota history.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.QuotaManage;
import cn.rendaren.wholesale.domain.QuotaManageResult;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Shows the bail and the usable quota, and tops the bail up. A successful top-up opens the
 * payment-success screen for a result.
 */
public class QuotaManageActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mDetail;
    private TextView mBail;
    private TextView mAvail;
    private EditText mEtAmount;
    private Button mPay;
    /**
     * Shown by getServerData's error or cancel callback; the reload button hides it and requests
     * again.
     */
    View mLoadFailed;
    Button mReLoad;
    /**
     * Login token from preferences, sent with both the load and the top-up; null if none was
     * saved.
     */
    String token;

    @Override
    public void initView() {
        setContentView(R.layout.activity_quota_manage);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mDetail = (TextView) findViewById(R.id.tv_my_title_login);
        mBail = (TextView) findViewById(R.id.tv_quota_manage_bail);
        mAvail = (TextView) findViewById(R.id.tv_quota_manage_avail);
        mEtAmount = (EditText) findViewById(R.id.et_quota_manage_amount);
        mPay = (Button) findViewById(R.id.bt_quota_manage_pay);
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
    }

    @Override
    public void initData() {
        mTitle.setText("资本金额度管理");
        // Made visible and labelled 明细 so it acts as the link to QuotaDetailActivity.
        mDetail.setVisibility(View.VISIBLE);
        mDetail.setText("明细");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        getServerData();
    }

    private void getServerData() {
        String url = Constant.RequestQuotaManageInit;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a failed or cancelled request shows the panel. A reply with a non-zero
                // errorCode or no data leaves the old values and shows no panel.
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void paraseData(String result) {
        Gson gson = new Gson();
        QuotaManage quotaManage = gson.fromJson(result, QuotaManage.class);
        // Only the first entry is shown: amount is the bail, balanceAmount the usable quota.
        if (quotaManage != null && quotaManage.errorCode == 0 && quotaManage.data != null && quotaManage.data.size() > 0) {
            QuotaManage.DataBean dataBean = quotaManage.data.get(0);
            // The number becomes a string by concatenation before getWanFormat formats it, and the
            // 万 unit is appended here.
            mBail.setText(StringUtils.getWanFormat("" + dataBean.amount) + "万");
            mAvail.setText(StringUtils.getWanFormat("" + dataBean.balanceAmount) + "万");
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mDetail.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mReLoad.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.tv_my_title_login:
                Intent intentDetail = new Intent(this, QuotaDetailActivity.class);
                startActivity(intentDetail);
                break;
            case R.id.bt_quota_manage_pay:
                checkAmount();
                break;
            case R.id.bt_load_reload:
                // Hidden first so the panel disappears while the new request runs; it shows again
                // only if that request also fails.
                mLoadFailed.setVisibility(View.GONE);
                getServerData();
                break;
            default:
                break;
        }
    }

    private void checkAmount() {
        String amount = mEtAmount.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(amount)) {
            UIUtils.showToastSafe("充值金额不能为空!");
        } else if (!amount.matches("[0-9]{1,9}")) {
            // At most nine digits, so the amount always fits the int extra below.
            UIUtils.showToastSafe("请输入正确的充值金额!");
        } else {
            // Dismissed in payBail's onSuccess, onError and onCancelled callbacks.
            WaitDialog.showDialog(QuotaManageActivity.this, "提交中...");
            payBail(amount);
        }
    }

    /**
     * amount is final because the callback converts it into the int extra. Example: "500" passes
     * the check, is posted as the string "500", and is passed on as the int 500.
     */
    private void payBail(final String amount) {
        String url = Constant.RequestQuotaManageSave;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("amount", amount);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WaitDialog.dismissDialog();
                Gson gson = new Gson();
                QuotaManageResult manageResult = gson.fromJson(result, QuotaManageResult.class);
                // A non-zero errorCode shows the server's errorText. The typed amount stays in the
                // field for another try.
                if (manageResult.errorCode == 0) {
                    Intent intent = new Intent(QuotaManageActivity.this, DepositPaymentSuccessActivity.class);
                    intent.putExtra("amount", Integer.parseInt(amount));
                    // onActivityResult does not check request code 1; only the result code decides
                    // what happens next.
                    startActivityForResult(intent, 1);
                } else {
                    UIUtils.showToastSafe(manageResult.errorText);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
                UIUtils.showToastSafe("提交失败,请重新提交");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success screen always returns 1 when one of its buttons was used: this screen closes
        // too. Its back arrow returns nothing, and the amounts are reloaded.
        if (resultCode == 1) {
            setResult(1);
            finish();
        } else {
            getServerData();
        }
    }
}
