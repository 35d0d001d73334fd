/*
 * Lets a logged-in user change the password by entering the old one and the new one twice. The
 * token saved in preferences is loaded in initData and sent later with the change request, so a
 * missing token goes out as null. The submit text runs modifyPassword, which checks the fields in
 * order and calls submitPass only if every check passes. submitPass posts old, new and token, and
 * the screen closes only when the reply has no error text.
 */
package cn.rendaren.wholesale.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ModifyPassWord;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifyPasswordActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mSbumit;
    private EditText mConfirmPass;
    private EditText mNewPass;
    private EditText mOldPass;
    RelativeLayout title;
    /**
     * Read from preferences under the key token, or null if absent; included in every submit.
     */
    String token;

    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_password);
        //查找id
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        title = (RelativeLayout) findViewById(R.id.rl_title);
        mSbumit = (TextView) findViewById(R.id.tv_modify_pass_submit);
        mConfirmPass = (EditText) findViewById(R.id.et_modify_pass_confirm_pass);
        mNewPass = (EditText) findViewById(R.id.et_modify_pass_new_pass);
        mOldPass = (EditText) findViewById(R.id.et_modify_pass_old_pass);
    }

    @Override
    public void initData() {
        mTitle.setText("修改登录密码");
        // Gives this screen a light grey title bar.
        title.setBackgroundColor(Color.rgb(244,244,244));
        token=PreferUtils.getString(getApplicationContext(),"token",null);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSbumit.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_my_news_back:
                finish();
                break;
            // There is no default branch; clicks from any other view are ignored.
            case R.id.tv_modify_pass_submit:
                modifyPassword();
                break;
        }
    }

/*-------------------------------------修改密码部分-----------------------------------------------*/

    private void modifyPassword() {
        String oldpass = mOldPass.getText().toString().trim();
        String newpass = mNewPass.getText().toString().trim();
        String comfirmpass = mConfirmPass.getText().toString().trim();
        // Each field must be non-empty and at least six characters, and the new and confirm values
        // must match. Only the first failed rule is shown, e.g. old 123456, new abcdef, confirm
        // abcdeg fails only the match check.
        if (TextUtils.isEmpty(oldpass)){
            UIUtils.showToastSafe("原始密码不能为空！");
        }else if (!isPassWord(oldpass)){
            UIUtils.showToastSafe("原始密码格式不正确！");
        }else if (TextUtils.isEmpty(newpass)){
            UIUtils.showToastSafe("新密码不能为空！");
        }else if (!isPassWord(newpass)){
            UIUtils.showToastSafe("新密码格式不正确！");
        }else if (TextUtils.isEmpty(comfirmpass)){
            UIUtils.showToastSafe("确认密码不能为空！");
        }else if (!isPassWord(comfirmpass)){
            UIUtils.showToastSafe("确认密码格式不正确！");
        }else if (!newpass.equals(comfirmpass)){
            UIUtils.showToastSafe("请输入相同密码！");
        }else {
            submitPass(oldpass,newpass);
        }
    }

    private void submitPass(String oldpass, String newpass) {
        String url = Constant.RequestUpdatePassword;
        RequestParams params=new RequestParams(url);
        // The values are trimmed, so leading or trailing spaces the user typed are never part of
        // the password sent.
        params.addBodyParameter("old",oldpass);
        params.addBodyParameter("new",newpass);
        params.addBodyParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                ModifyPassWord msgInfo = gson.fromJson(result, ModifyPassWord.class);
                // An empty or missing errorText means success. Otherwise the server's text is
                // shown and the screen stays open for correction.
                if (TextUtils.isEmpty(msgInfo.errorText)){
                    UIUtils.showToastSafe("修改成功");
                    finish();
                }else {
                    UIUtils.showToastSafe(msgInfo.errorText);
                }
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

    private boolean isPassWord(String pass) {
        // Same six-character minimum as the reset screen; it checks length only.
        return pass.length() >= 6;
    }
}
