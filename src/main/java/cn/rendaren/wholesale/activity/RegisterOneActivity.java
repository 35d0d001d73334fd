/*
 * Runs the first step of broker sign-up. It collects a phone number, an SMS code and a password
 * typed twice, and checks them locally before posting them to the register endpoint. The activity
 * is the click listener for every control, and processClick routes each tap by view id. Asking for
 * a code posts the phone number and starts a 60-second countdown that keeps the code button
 * disabled until it ends. When the server answers errorCode 0, the three values travel as extras
 * to RegisterTwoActivity, and a result of 1 coming back from it closes this screen too.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.MsgInfo;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterOneActivity extends BaseActivity {

    private Button mBtNext;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPassword;
    private EditText mEtPasswordAagin;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mTvGetCode;
    /**
     * True while the password field is masked. Each tap on its eye icon flips it together with the
     * transformation method and the icon.
     */
    private boolean hide = true;
    /**
     * Plays the same role as hide, but for the confirmation field and its own icon, so the two
     * fields toggle independently.
     */
    private boolean confirmHide = true;
    private ImageView mIvShowHide;
    private ImageView mIvShowHideAgain;

    @Override
    public void initView() {
        setContentView(R.layout.activity_register_one);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mBtNext = (Button) findViewById(R.id.bt_register_one);
        mIvShowHideAgain = (ImageView) findViewById(R.id.iv_register_show_hide_again);
        mEtPasswordAagin = (EditText) findViewById(R.id.et_register_password_again);
        mIvShowHide = (ImageView) findViewById(R.id.iv_register_show_hide);
        mEtPassword = (EditText) findViewById(R.id.et_register_password);
        mTvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mEtPhone = (EditText) findViewById(R.id.et_register_phone);


    }

    @Override
    public void initData() {
        mTitle.setText("经纪人注册");
    }

    @Override
    public void initListener() {
        // All five listeners are this activity, so a tapped view does nothing unless it has a case
        // in processClick.
        mBack.setOnClickListener(this);
        mBtNext.setOnClickListener(this);
        mIvShowHideAgain.setOnClickListener(this);
        mIvShowHide.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register_one:
                checkInfo();
                break;
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.iv_register_show_hide:
                if (hide) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowHide.setImageResource(R.drawable.register_show_password);
                    hide = false;
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowHide.setImageResource(R.drawable.register_hide_password);
                    hide = true;
                }
                // Switching the transformation method can move the caret, so it is put back at the
                // end of the text and typing continues where it left off.
                Editable etable = mEtPassword.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.iv_register_show_hide_again:
                if (confirmHide) {
                    mEtPasswordAagin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowHideAgain.setImageResource(R.drawable.register_show_password);
                    confirmHide = false;
                } else {
                    mEtPasswordAagin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowHideAgain.setImageResource(R.drawable.register_hide_password);
                    confirmHide = true;
                }
                Editable etable1 = mEtPasswordAagin.getText();
                Selection.setSelection(etable1, etable1.length());
                break;
            case R.id.tv_register_get_code:
                getCode();
                break;

        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast;
     * registerUser is called only when all of them pass. The emptiness test on the number must
     * come before isNumber, because isNumber calls substring(0, 1), which throws on an empty
     * string.
     */
    private void checkInfo() {
        String number = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String pass = mEtPassword.getText().toString().trim();
        String passAgain = mEtPasswordAagin.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            UIUtils.showToastSafe("号码不能为空!");
        } else if (!isNumber(number)) {
            UIUtils.showToastSafe("您输入的号码不正确,请重新输入");
        } else if (TextUtils.isEmpty(code)) {
            UIUtils.showToastSafe("验证码不能为空!");
        } else if (TextUtils.isEmpty(pass)) {
            UIUtils.showToastSafe("密码不能为空!");
        } else if (!isPassWord(pass)) {
            UIUtils.showToastSafe("密码至少六位!");
        } else if (TextUtils.isEmpty(passAgain)) {
            UIUtils.showToastSafe("确认密码不能为空!");
        } else if (!passAgain.equals(pass)) {
            UIUtils.showToastSafe("两次密码不同,请重新输入!");
        } else {
            registerUser(number, code, pass);
        }
    }

    /**
     * The arguments are final so the callback can read them later. The server's msg is toasted
     * whatever the errorCode is.
     */
    private void registerUser(final String number, final String code, final String pass) {
        String url = Constant.RequestRegister;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone", number);
        params.addBodyParameter("valiCode", code);
        params.addBodyParameter("password", pass);

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MsgInfo msgInfo = gson.fromJson(result, MsgInfo.class);
                UIUtils.showToastSafe(msgInfo.msg);
                if (msgInfo.errorCode == 0) {
                    //验证码成功，进入下一步
                    Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                    intent.putExtra("phone", number);
                    intent.putExtra("password", pass);
                    intent.putExtra("code", code);
                    // Request code 1 pairs with onActivityResult below, which ends this screen
                    // when step two reports result 1.
                    startActivityForResult(intent, 1);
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

            @Override
            public boolean onCache(String result) {

                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                setResult(1);
                finish();
                break;
        }
    }

    /**
     * Counts the characters of the trimmed password: "abc12" has 5 and fails, while "abc123" has 6
     * and passes. No rule on the content is applied.
     */
    private boolean isPassWord(String pass) {
        if (pass.length() >= 6) {
            return true;
        }
        return false;
    }

    //获取验证码
    private void getCode() {
        // Applies the same number checks as checkInfo, then starts the request, the countdown and
        // the disabled state together. The button is re-enabled only by the countdown's onFinish,
        // even if the SMS request fails.
        String number = mEtPhone.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            UIUtils.showToastSafe("号码不能为空!");
        } else if (!isNumber(number)) {
            UIUtils.showToastSafe("您输入的号码不正确请重新输入");
        } else {
            getSMSCode();
            countDown();
            mTvGetCode.setEnabled(false);
        }
    }

    private void getSMSCode() {
        // Reads the number from the field again rather than taking it from getCode; both reads
        // happen in the same click.
        String number = mEtPhone.getText().toString().trim();
        String url = Constant.getCode;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone", number);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MsgInfo msgInfo = gson.fromJson(result,MsgInfo.class);
                // Success is judged by an empty msg, not by errorCode, so any non-empty msg is
                // shown instead of the default success text.
                if (TextUtils.isEmpty(msgInfo.msg)){
                    UIUtils.showToastSafe("验证码发送成功！");
                }else {
                    UIUtils.showToastSafe(msgInfo.msg);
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
     * Accepts exactly 11 characters starting with "1": "12345678901" passes, while "2345678901"
     * (10 characters) and "23456789012" fail. The other characters are not checked, so
     * "1abcdefghij" also passes. Callers must rule out an empty string first.
     */
    private boolean isNumber(String number) {
        String first = number.substring(0, 1);
        if (number.length() == 11 && first.equals("1")) {
            return true;
        }
        return false;
    }

    public void countDown() {
        // The timer runs 60 000 ms in total and ticks every 1 000 ms. A new timer is started on
        // each call and is never cancelled here.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42 700 ms left shows "42s".
                mTvGetCode.setText((millisUntilFinished / 1000) + "s");
                mTvGetCode.setBackgroundColor(Color.rgb(155, 153, 154));
                mTvGetCode.setTextColor(Color.WHITE);
                mTvGetCode.setTextSize(15);
            }

            @Override
            public void onFinish() {
                // Re-enabling the button allows another code to be requested.
                mTvGetCode.setText("重新获取");
                mTvGetCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

}
