/*
 * Login screen. If the isLogin flag is stored, initData goes straight to MainActivity; otherwise
 * it shows the form with the stored phone filled in. A valid form goes from checkInfo to login. On
 * success, login stores the token, isLogin and phone, then chains to getRongToken. That request's
 * onFinished closes the wait dialog and opens MainActivity on every outcome, while connectRongIM
 * runs only when a usable IM token came back. Register and forget-password are started for a
 * result so the phone field can be refreshed when they return.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.GetTokenData;
import cn.rendaren.wholesale.domain.LoginDataInfo;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Launcher. A stored login goes straight to the main screen; otherwise phone and password are
 * posted, the token is stored, and the IM token is fetched before the main screen opens.
 */
public class LoginActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private Button mLogin;
    private TextView mRegister;
    private TextView mForgetPassword;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mEtPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtPassword = (EditText) findViewById(R.id.et_login_password);
        mLogin = (Button) findViewById(R.id.bt_login);
        mRegister = (TextView) findViewById(R.id.tv_login_register);
        mForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
    }

    @Override
    public void initData() {
        // Already signed in: the main screen opens without the form. The IM is not connected on
        // this path.
        if (PreferUtils.getBoolean(getApplicationContext(), "isLogin", false)) {
            // finish() takes this screen off the back stack, so Back from the main screen does not
            // return to the form. The return stops the form from being set up.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        mTitle.setText("登录");
        mBack.setVisibility(View.GONE);
        // The last phone used: a sign-up opens this screen after storing it.
        mEtPhone.setText(PreferUtils.getString(getApplicationContext(), "phone", ""));
    }

    @Override
    public void initListener() {
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                checkInfo();
                break;
            case R.id.tv_login_register:
                Intent intentRegister = new Intent(this, RegisterOneActivity.class);
                // Both child screens use request code 1, but onActivityResult checks only the
                // result code, so either one refreshes the phone field.
                startActivityForResult(intentRegister, 1);
                break;
            case R.id.tv_login_forget_password:
                Intent intentForget = new Intent(this, ForgetPasswordActivity.class);
                startActivityForResult(intentForget, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Only emptiness is checked here; the phone's format and whether the password is correct are
     * left to the server.
     */
    private void checkInfo() {
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIUtils.showToastSafe("号码不能为空!");
        } else if (TextUtils.isEmpty(password)) {
            UIUtils.showToastSafe("密码不能为空!");
        } else {
            // The wait dialog opened here is closed by login if the login fails, or otherwise by
            // getRongToken's onFinished, so it spans both requests.
            WaitDialog.showDialog(LoginActivity.this, "提交中...");
            login(phone, password);
        }
    }

/*-------------------------------------------网络访问----------------------------------------------*/

    private void login(final String phone, String password) {
        // phone is final so the callback can store it; the password is sent but never saved.
        String url = Constant.RequestLogin;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LoginDataInfo loginDataInfo = gson.fromJson(result, LoginDataInfo.class);
                // A token means the login went through; msg carries the reason otherwise.
                if (!TextUtils.isEmpty(loginDataInfo.token)) {
                    // Storing isLogin true makes the next launch skip the form. Later screens,
                    // such as bank-card binding, read the stored token from preferences.
                    PreferUtils.putString(getApplicationContext(), "token", loginDataInfo.token);
                    PreferUtils.putBoolean(getApplicationContext(), "isLogin", true);
                    PreferUtils.putString(getApplicationContext(), "phone", phone);
                    // The wait dialog stays up until the IM token request finishes.
                    getRongToken(loginDataInfo.token);
                } else {
                    WaitDialog.dismissDialog();
                    UIUtils.showToastSafe(loginDataInfo.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
                UIUtils.showToastSafe("登录失败,请重新登录");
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

    /**
     * 获取融云token并连接. The main screen opens once this request finishes, whatever its outcome.
     */
    private void getRongToken(String token) {
        String url = Constant.RequestToken;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GetTokenData tokenData = gson.fromJson(result, GetTokenData.class);
                // The IM connection is tried only when the body parsed, errorCode is 0 and a token
                // is present. Otherwise the user still reaches the main screen, without chat.
                if (tokenData != null && tokenData.errorCode == 0 && !TextUtils.isEmpty(tokenData.data.token)) {
                    connectRongIM(tokenData.data.token);
                }
            }

            // IM token failures are dropped silently; onFinished still runs and opens the main
            // screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel alike, which is why the
                // navigation lives here rather than in onSuccess.
                WaitDialog.dismissDialog();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Connection results are only logged and do not affect navigation, which getRongToken's
     * onFinished handles on its own.
     */
    private void connectRongIM(String rongToken) {
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("rongyun", "融云token错误");
            }

            @Override
            public void onSuccess(String userId) {
                Log.d("rongyun", "融云连接成功-->userId:" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("rongyun", "融云连接失败-->" + errorCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and forget-password return 1 after storing "phone".
        if (resultCode == 1) {
            // The phone is re-read from preferences rather than from the intent; data may be null
            // here and is not used.
            mEtPhone.setText(PreferUtils.getString(getApplicationContext(), "phone", ""));
        }
    }
}
