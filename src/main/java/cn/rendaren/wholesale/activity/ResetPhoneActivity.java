/*
 * Changes the account's phone number. It requests an SMS code for the new number, then posts the
 * number, the code and the stored token to the reset endpoint. The token is read from preferences
 * in initData under the key RegisterTwoActivity saves it with, and it is null if none was saved.
 * Phone checks and the 60-second code countdown follow the same rules as in RegisterOneActivity.
 * Both server replies are parsed as ConformData and judged by errorCode, and errorText is shown on
 * failure.
 */
package cn.rendaren.wholesale.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPhoneActivity extends BaseActivity {


    private Button mSubmit;
    private EditText mPhone;
    private EditText mCode;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mGetCode;
    /**
     * Set only in initData, and null when preferences hold no token.
     */
    String token;
    @Override
    public void initView() {
        setContentView(R.layout.activity_reset_phone);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mGetCode = (TextView) findViewById(R.id.tv_reset_phone_code);
        mCode = (EditText) findViewById(R.id.et_reset_phone_code);
        mPhone = (EditText) findViewById(R.id.et_reset_phone_phone);
        mSubmit = (Button) findViewById(R.id.bt_reset_phone);
    }

    @Override
    public void initData() {
        mTitle.setText("重置手机号");
        token = PreferUtils.getString(getApplicationContext(),"token",null);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {

        switch (v.getId()) {
            case R.id.bt_reset_phone:
                checkInfo();
                break;
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.tv_reset_phone_code:
                getCode();
                break;

        }

    }

    /**
     * The number must be non-empty and pass isNumber, and the code must be non-empty, before
     * resetPhone runs. Otherwise no request is sent.
     */
    private void checkInfo() {
        String number = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            UIUtils.showToastSafe("号码不能为空!");
        } else if (!isNumber(number)) {
            UIUtils.showToastSafe("您输入的号码不正确,请重新输入");
        } else if (TextUtils.isEmpty(code)) {
            UIUtils.showToastSafe("验证码不能为空!");
        } else {
            resetPhone(number,code);
        }
    }

    private void resetPhone(String number, String code) {
        String url = Constant.RequestResetPhone;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone",number);
        params.addBodyParameter("valiCode",code);
        // The token read in initData is sent along with the new number and the code.
        params.addBodyParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData msgInfo = gson.fromJson(result,ConformData.class);
                // Only errorCode 0 counts as success; any other code shows the server's errorText.
                if (msgInfo.errorCode==0){
                    UIUtils.showToastSafe("重置成功！");
                }else {
                    UIUtils.showToastSafe(msgInfo.errorText);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToastSafe("提交失败,请重新提交");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取验证码
    private void getCode() {
        // Applies the same checks as checkInfo, without the code. The request, the countdown and
        // the disabled state then start together, and the button comes back only when the
        // countdown ends, whether or not the request succeeded.
        String number = mPhone.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            UIUtils.showToastSafe("号码不能为空!");
        } else if (!isNumber(number)) {
            UIUtils.showToastSafe("您输入的号码不正确请重新输入");
        } else {
            getSMSCode();
            countDown();
            mGetCode.setEnabled(false);
        }
    }

    private void getSMSCode() {
        final String number = mPhone.getText().toString().trim();
        // Uses its own endpoint, separate from the one the registration screen uses to request
        // codes.
        String url = Constant.RequestGetVeriCodeRPhone;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone", number);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData msgInfo = gson.fromJson(result,ConformData.class);
                if (msgInfo.errorCode==0){
                    UIUtils.showToastSafe("验证码发送成功！");
                }else {
                    UIUtils.showToastSafe(msgInfo.errorText);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToastSafe("验证码发送失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requires exactly 11 characters with a leading "1", e.g. "12345678901". Callers check for
     * empty first because substring(0, 1) throws on an empty string.
     */
    private boolean isNumber(String number) {
        String first = number.substring(0, 1);
        if (number.length() == 11 && first.equals("1")) {
            return true;
        }
        return false;
    }

    public void countDown() {
        // Counts down 60 s in 1 s ticks and shows whole seconds left, e.g. 9 600 ms shows "9s".
        // onFinish sets the retry text and re-enables the button.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setText((millisUntilFinished / 1000) + "s");
                mGetCode.setBackgroundColor(Color.rgb(155, 153, 154));
                mGetCode.setTextColor(Color.WHITE);
                mGetCode.setTextSize(15);
            }

            @Override
            public void onFinish() {
                mGetCode.setText("重新获取");
                mGetCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

}
