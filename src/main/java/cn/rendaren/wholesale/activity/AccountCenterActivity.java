/*
 * Account settings screen that decides whether the bank-card row opens the bind screen or the
 * modify screen. initData reads the saved token and starts an asynchronous POST for the user's
 * bank list. On success, the first card becomes a display name: the bank name followed by the
 * card's last four characters in brackets. A click on the bank row checks that name. If it is
 * still empty, because no card came back, the request failed or it has not finished, the row opens
 * BankCarBindActivity; otherwise ModifyBankCarActivity receives the name as the "name" extra. The
 * password row opens ModifyPasswordActivity.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.BankList;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AccountCenterActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout mBind;
    private RelativeLayout mPassword;
    /**
     * Read once in initData, and null when no token is saved.
     */
    String token;
    /**
     * First card of the latest successful response; it stays null otherwise.
     */
    BankList.DataBean resultBean;
    /**
     * Null until a card is parsed, and processClick branches on it.
     */
    private String name;

    @Override
    public void initView() {
        setContentView(R.layout.activity_account_center);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mBind = (RelativeLayout) findViewById(R.id.rl_account_center_bank_bind);

        mPassword = (RelativeLayout) findViewById(R.id.rl_account_center_password);
    }

    @Override
    public void initData() {
        mTitle.setText("账户设置");
        token = PreferUtils.getString(getApplicationContext(), "token", null);

        getBankList();
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mBind.setOnClickListener(this);
    }

    private void getBankList() {
        String url = Constant.RequestFindBank;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        // Errors and cancellation are ignored, which leaves name null.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseBankList(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Gson maps the JSON to BankList. A null result, a null or empty list, or a null first entry
     * leaves resultBean and name untouched, and only the first card is ever used.
     */
    private void paraseBankList(String result) {
        Gson gson = new Gson();
        BankList bankList = gson.fromJson(result, BankList.class);
        if (bankList != null) {
            if (null != bankList.data && bankList.data.size() > 0) {
                if (null != bankList.data.get(0)) {
                    resultBean = bankList.data.get(0);
                    String bankCode = resultBean.bankCode;
                    // Keeps the last four characters. For example, bankCode 6222000012345678 with
                    // bankName Bank gives Bank(5678).
                    String substring = bankCode.substring(bankCode.length() - 4, bankCode.length());
                    name = resultBean.bankName + "(" + substring + ")";
                }
            }
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.rl_account_center_bank_bind:
                // TextUtils.isEmpty is true for null as well as for an empty string.
                if (TextUtils.isEmpty(name)) {
                    Intent intentBind = new Intent(this, BankCarBindActivity.class);
                    startActivity(intentBind);
                } else {
                    Intent intentBind = new Intent(this, ModifyBankCarActivity.class);
                    intentBind.putExtra("name", name);
                    startActivity(intentBind);
                }
                break;
            case R.id.rl_account_center_password:
                Intent intentPassword = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intentPassword);
                break;

            default:
                break;
        }
    }
}
