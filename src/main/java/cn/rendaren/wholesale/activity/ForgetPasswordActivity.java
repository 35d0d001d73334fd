/*
 * Drives a password-reset screen: the user enters an 11-character phone number, requests an SMS
 * code, then submits the code with a new password. Clicks from the back icon, the confirm button,
 * the get-code text and the eye icon all pass through processClick. getCode checks the number,
 * sends the SMS request and starts a 60-second countdown while the get-code control stays
 * disabled. checkInfo checks all three fields before getServerData posts them. When the server
 * replies with its success message, the phone is saved to preferences, result code 1 is set for
 * the caller and the screen closes.
 */
package cn.rendaren.wholesale.activity;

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
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPasswordActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private Button mForget;
    private TextView mGetCode;
    private EditText mEtCode;
    private ImageView mIvShowHide;
    private EditText mEtPassword;
    private EditText mEtPhone;
    /**
     * Whether the password field is masked; it starts true and flips on each eye-icon click, so
     * the next click does the opposite.
     */
    private boolean hide = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_forget_password);

        //查找控件
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mForget = (Button) findViewById(R.id.bt_forget_password_confirm);
        mGetCode = (TextView) findViewById(R.id.tv_forget_password_get_code);
        mEtCode = (EditText) findViewById(R.id.et_forget_password_code);
        mIvShowHide = (ImageView) findViewById(R.id.iv_forget_password_show_hide);
        mEtPassword = (EditText) findViewById(R.id.et_forget_password_password);
        mEtPhone = (EditText) findViewById(R.id.et_forget_password_phone);

    }

    @Override
    public void initData() {
        mTitle.setText("找回密码");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mForget.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mIvShowHide.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_forget_password_confirm:
                checkInfo();
                break;

            case R.id.tv_forget_password_get_code:
                getCode();
                break;
            case R.id.iv_forget_password_show_hide:
                // Masked becomes plain text with the show icon, and the other way round, keeping
                // the icon in step with the hide flag.
                if (hide){
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowHide.setImageResource(R.drawable.register_show_password);
                    hide=false;
                }else{
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowHide.setImageResource(R.drawable.register_hide_password);
                    hide=true;
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text and typing goes on after the last character.
                Editable etable=mEtPassword.getText();
                Selection.setSelection(etable,etable.length());
                break;
            default:
                break;
        }
    }

/*-------------------------------------------检查信息----------------------------------------------*/

    private void checkInfo() {
        String number = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String pass = mEtPassword.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is shown. The empty check must
        // come before isNumber, which reads the first character and would throw on an empty
        // string.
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
        } else {
            // Reached only when all five checks pass, e.g. phone 13800000000, code 1234, password
            // abcdef.
            getServerData(number, code, pass);
        }
    }

/*-------------------------------------------网络访问----------------------------------------------*/

    private void  getServerData(final String number, String code, String pass){
        String url = Constant.RequestFindPassword;
        RequestParams params=new RequestParams(url);
        // Sent as form body fields; number is final so the success callback can store it.
        params.addBodyParameter("phone",number);
        params.addBodyParameter("valiCode",code);
        params.addBodyParameter("newPwd",pass);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                MsgInfo msgInfo = gson.fromJson(result, MsgInfo.class);
                UIUtils.showToastSafe(msgInfo.msg);
                // Success is recognised only by this exact message text. Any other reply is just
                // shown as a toast and the screen stays open.
                if ("重置密码成功".equals(msgInfo.msg)){
                    PreferUtils.putString(getApplicationContext(),"phone",number);
                    PreferUtils.putString(getApplicationContext(),"token",msgInfo.msg);
                    // Result code 1 tells the launching activity that the reset went through.
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Covers network or HTTP failure; onCancelled and onFinished do nothing.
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

    private boolean isPassWord(String pass) {
        // Checks length only, after trimming: "12345" fails and "123456" passes.
        return pass.length() >= 6;
    }

    private void getCode() {
        String number = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            UIUtils.showToastSafe("号码不能为空!");
        } else if (!isNumber(number)) {
            UIUtils.showToastSafe("您输入的号码不正确请重新输入");
        } else {
            // The control is disabled at once, so taps during the countdown cannot start another
            // request or timer; only onFinish enables it again.
            getSMSCode();
            countDown();
            mGetCode.setEnabled(false);
        }
    }

    private void getSMSCode() {
        // Reads the phone field again rather than taking it from getCode; getCode has just checked
        // this same value.
        final String number = mEtPhone.getText().toString().trim();
        String url = Constant.RequestVeriCodeFP;
        RequestParams params=new RequestParams(url);
        // Here the phone goes in the query string, while the reset request uses body fields.
        params.addQueryStringParameter("phone",number);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                MsgInfo msgInfo = gson.fromJson(result, MsgInfo.class);
                // An empty msg is treated as success; a non-empty msg is shown as it is.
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
     * The caller must pass non-empty input. Accepts exactly 11 characters starting with 1, e.g.
     * 13912345678; the characters after the first are not checked to be digits.
     */
    private boolean isNumber(String number) {
        String first = number.substring(0, 1);
        return number.length() == 11 && first.equals("1");
    }

    public void countDown() {
        // Runs for 60 seconds in total, with one tick each second.
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, e.g. 45800 ms is shown as 45s.
                mGetCode.setText(millisUntilFinished / 1000 + "s");
                mGetCode.setBackgroundColor(Color.rgb(155, 153, 154));
                mGetCode.setTextColor(Color.WHITE);
                mGetCode.setTextSize(15);
            }

            public void onFinish() {
                // Enables the control again so a new code can be requested; the grey background
                // and white text set in onTick stay as they are.
                mGetCode.setText("重新获取");
                mGetCode.setEnabled(true);
            }
        }.start();
    }
}
