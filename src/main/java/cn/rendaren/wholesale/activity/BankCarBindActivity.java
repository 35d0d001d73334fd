/*
 * Bank-card binding screen. The bank is chosen in a bottom popup and mirrored in
 * Constant.BankName, the card number is typed, and checkInfo validates both before bindBank posts
 * them with the stored token. Item taps in the popup change the name at once. Its confirm button
 * keeps that choice as beforeBankName, and its cancel button rolls back to it. initView reads
 * mLayout and the success path reads mDone, so a subclass only needs to change their values.
 */
package cn.rendaren.wholesale.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.BankCarName;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.SelectCarPopupWindow;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Binds a bank card: the bank is picked from the fixed list in a popup, the card number is typed.
 * ModifyBankCarActivity is the same form under its own layout.
 */
public class BankCarBindActivity extends BaseActivity {

    /** The layout and the success text, set by ModifyBankCarActivity for its own. */
    int mLayout = R.layout.activity_bank_car_bind;
    String mDone = "绑定成功";
    private ImageView mBack;
    TextView mTitle;
    private LinearLayout mLLBankName;
    private TextView mTvBankName;
    private EditText mEtBankCode;
    private Button mSubmit;
    private SelectCarPopupWindow mPopuWindow;
    /**
     * The last confirmed bank. Cancel in the picker restores it.
     */
    private String beforeBankName = "";
    /**
     * Login token read from preferences in initData; it is null if none is stored.
     */
    String token;

    @Override
    public void initView() {
        setContentView(mLayout);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mLLBankName = (LinearLayout) findViewById(R.id.ll_bank_car_name);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_car_name);
        mEtBankCode = (EditText) findViewById(R.id.et_bank_car_code);
        mSubmit = (Button) findViewById(R.id.bt_bank_car_submit);
    }

    @Override
    public void initData() {
        mTitle.setText("绑定银行卡");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        // Clears the shared bank name so a choice from an earlier visit does not carry over.
        Constant.BankName = "";
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mLLBankName.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.ll_bank_car_name:
                setSelectPop(BankCarName.getBankName());
                break;
            case R.id.bt_bank_car_submit:
                checkInfo();
                break;
            default:
                break;
        }
    }

    /**
     * A new popup is built on every tap of the bank row. The list is final so the item listener
     * can read the tapped entry by its position.
     */
    private void setSelectPop(final List<String> list) {
        mPopuWindow = new SelectCarPopupWindow(BankCarBindActivity.this, "BankName", list,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's text gets a highlight colour, and the entry becomes the
                        // label text and Constant.BankName immediately, before any confirm. The
                        // adapter is then told to refresh its rows.
                        TextView mSelect = (TextView) view.findViewById(R.id.tv_item_car_pop);
                        mSelect.setBackgroundColor(Color.rgb(214, 227, 238));
                        Constant.BankName = list.get(position);
                        mTvBankName.setText(Constant.BankName);
                        mPopuWindow.mAdapter.notifyDataSetChanged();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_item_list_depart_cancel:
                        // Cancel restores both the label and Constant.BankName. For example,
                        // confirm "A", tap "B", then cancel: the label shows "A" again.
                        mTvBankName.setText(beforeBankName);
                        Constant.BankName = beforeBankName;
                        mPopuWindow.dismiss();
                        break;
                    case R.id.tv_item_list_depart_confirm:
                        // Confirm records whatever the label now shows, as the value a later
                        // cancel returns to.
                        beforeBankName = mTvBankName.getText().toString().trim();
                        mPopuWindow.dismiss();
                        break;
                }
            }
        });
        //显示窗口
        mPopuWindow.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast. Only when
     * all pass does the wait dialog open and the request go out.
     */
    private void checkInfo() {
        String bankName = mTvBankName.getText().toString().trim();
        String bankCode = mEtBankCode.getText().toString().trim();
        // bankName is read from the label that the picker fills, not from Constant.BankName.
        if (TextUtils.isEmpty(bankName)) {
            UIUtils.showToastSafe("请选择开户银行");
        } else if (TextUtils.isEmpty(bankCode)) {
            UIUtils.showToastSafe("银行卡号不能为空!");
        } else if (bankCode.length() < 4) {
            // The account page shows the last four digits of the card.
            UIUtils.showToastSafe("银行卡不正确!");
        } else {
            WaitDialog.showDialog(BankCarBindActivity.this, "提交中...");
            bindBank(bankName, bankCode);
        }
    }

    /**
     * Posts the token, bank name and card number to the bind endpoint. The success, error and
     * cancel callbacks each close the wait dialog that checkInfo opened.
     */
    private void bindBank(String bankName, String bankCode) {
        String url = Constant.RequestBindBank;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("bankName", bankName);
        params.addBodyParameter("bankCode", bankCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WaitDialog.dismissDialog();
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                // errorCode 0 means the card is bound: mDone is shown and the screen closes. Any
                // other code keeps the form open and shows the server's errorText.
                if (conformData.errorCode == 0) {
                    UIUtils.showToastSafe(mDone);
                    finish();
                } else {
                    UIUtils.showToastSafe(conformData.errorText);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
                // The form stays filled in, so the user can submit again unchanged.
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
}
