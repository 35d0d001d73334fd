/*
 * Runs the second step of broker sign-up. It takes phone, password and code from the first step,
 * loads a list of branches, and lets the user enter a name and an ID card number and pick a
 * branch. Branch names go into listDeparts for a popup while their ids stay in departsData, and a
 * tapped row's position indexes both lists. After local checks a wait dialog is shown, and all
 * values are posted to the register endpoint with "2" appended, with the branch id sent as
 * departId. On success the phone and token are stored in preferences and LoginActivity opens.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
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
import cn.rendaren.wholesale.domain.DepartsData;
import cn.rendaren.wholesale.domain.MsgInfo;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.IDCard;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.SelectCarPopupWindow;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterTwoActivity extends BaseActivity {

    private Button mFinish;
    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mDeparts;
    private EditText mEtIDCard,mEtName;
    private TextView mEtDeparts;
    private SelectCarPopupWindow mPopuWindow;
    /**
     * Holds the name last confirmed in the popup. It is empty until the first confirm, and it is
     * the value that cancel restores.
     */
    private String beforeDeparts = "";

    /**
     * Starts empty and is replaced only when the branch response is parsed, so a popup opened
     * before then has no rows.
     */
    List<String> listDeparts = new ArrayList<>();
    /**
     * Null until the branch response arrives. Its departs list supplies the ids for the names in
     * listDeparts.
     */
    DepartsData departsData;
    String phone;
    String password;
    String code;
    /**
     * Id of the branch shown, sent as departId: the last tapped one, or after cancel the confirmed
     * one. It stays 0 until a branch is tapped.
     */
    int chooseDepart;
    @Override
    public void initView() {
        setContentView(R.layout.activity_register_two);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mFinish = (Button) findViewById(R.id.bt_register_finish);
        mDeparts = (LinearLayout) findViewById(R.id.ll_register_departs);
        mEtIDCard = (EditText) findViewById(R.id.et_register_card);
        mEtName = (EditText) findViewById(R.id.et_register_name);
        mEtDeparts = (TextView) findViewById(R.id.et_register_departs);

    }

    @Override
    public void initData() {
        mTitle.setText("经纪人身份验证");
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        code = getIntent().getStringExtra("code");
        // Constant.Departs is shared static state, so it is cleared on entry to drop a branch name
        // left from an earlier visit.
        Constant.Departs = "";
        getDepartData();
    }

    private void getDepartData() {
        String url = Constant.RequestDeparts;
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseDepart(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToastSafe("加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void paraseDepart(String result) {
        Gson gson = new Gson();
        departsData = gson.fromJson(result,DepartsData.class);
        if (departsData!=null){
            // If parsing yields null, listDeparts keeps its previous contents, which are empty on
            // the first load.
            listDeparts = DepartsData.getDeparts(departsData.departs);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mDeparts.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.bt_register_finish:
                checkInfo();
                break;
            case R.id.iv_my_news_back:
                // Result 1 tells RegisterOneActivity to finish as well, so going back from here
                // leaves both sign-up screens.
                setResult(1);
                finish();
                break;
            case R.id.ll_register_departs:
                // A new popup is built on each tap and kept in mPopuWindow, which the listeners
                // below use to refresh and dismiss it.
                setSelectPop(listDeparts,"Departs");
                break;
        }
    }
    private void setSelectPop(final List<String>list, final String choose) {

        mPopuWindow = new SelectCarPopupWindow(RegisterTwoActivity.this, choose, list,
                new AdapterView.OnItemClickListener() {//设置点击监听事件
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mSelect = (TextView) view.findViewById(R.id.tv_item_car_pop);
                        // Colors the tapped row's text view directly, before the adapter is told
                        // to refresh.
                        mSelect.setBackgroundColor(Color.rgb(214, 227, 238));
                        if (choose.equals("Departs")){
                            Constant.Departs = list.get(position);
                            mEtDeparts.setText(Constant.Departs);
                        }
                        // Uses the same position in departsData.departs as in list, so the names
                        // and ids must be in matching order. Rows exist only after a response was
                        // parsed, so departsData is set by the time a row is tapped.
                        DepartsData.DepartsBean departsBean = departsData.departs.get(position);
                        chooseDepart = departsBean.id;
                        mPopuWindow.mAdapter.notifyDataSetChanged();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.tv_item_list_depart_cancel:
                        mEtDeparts.setText(beforeDeparts);
                        Constant.Departs = beforeDeparts;
                        // The id goes back with the name: the confirmed branch's, or 0 before any.
                        int confirmed = listDeparts.indexOf(beforeDeparts);
                        chooseDepart = confirmed < 0 ? 0 : departsData.departs.get(confirmed).id;
                        mPopuWindow.dismiss();
                        break;
                    case R.id.tv_item_list_depart_confirm:
                        // Confirm only records the shown name, because chooseDepart already holds
                        // the id of the tapped branch.
                        beforeDeparts = mEtDeparts.getText().toString().trim();
                        mPopuWindow.dismiss();
                        break;
                }
            }
        });

        //显示窗口
        mPopuWindow.showAtLocation(findViewById(R.id.activity_register_two), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置显示的位置

    }
    /**
     * Checks name, ID card and branch in order and stops at the first failure. IDCardValidate
     * returns an error text, which is empty when the card passes, so a non-empty result is shown
     * as the toast. The branch test reads the displayed name, which cancel may have reset to
     * empty.
     */
    private void checkInfo() {
        String name = mEtName.getText().toString().trim();
        String card = mEtIDCard.getText().toString().trim();
        String departs = mEtDeparts.getText().toString().trim();
        IDCard idCard = new IDCard();
        if (TextUtils.isEmpty(name)){
            UIUtils.showToastSafe("用户名不能为空!");
        }else if (TextUtils.isEmpty(card)){
            UIUtils.showToastSafe("身份证不能为空!");
        }else if (!TextUtils.isEmpty(idCard.IDCardValidate(card))){
            UIUtils.showToastSafe(idCard.IDCardValidate(card));
        }else if (TextUtils.isEmpty(departs)){
            UIUtils.showToastSafe("请选择所属分部");
        }else {
            // The dialog opened here is closed by the request callbacks, and onFinished closes it
            // as well.
            WaitDialog.showDialog(RegisterTwoActivity.this,"提交中...");
            registerUser(name,card);
        }
    }

    private void registerUser(String name, String idCard) {
        // String concatenation appends the character "2" to the register URL.
        String url = Constant.RequestRegister+2;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("name",name);
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("valiCode",code);
        params.addBodyParameter("password",password);
        params.addBodyParameter("idCard",idCard);
        // Sent as text. It is 0 if no branch was ever tapped, but checkInfo requires a displayed
        // branch name before this runs.
        params.addBodyParameter("departId",""+chooseDepart);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MsgInfo msgInfo = gson.fromJson(result,MsgInfo.class);
                UIUtils.showToastSafe(msgInfo.msg);
                if (msgInfo.errorCode==0){
                    Intent intent = new Intent(RegisterTwoActivity.this,LoginActivity.class);
                    startActivityForResult(intent,1);
                    // Phone and token are saved only on errorCode 0, and ResetPhoneActivity reads
                    // the token under the same "token" key.
                    PreferUtils.putString(getApplicationContext(),"phone",phone);
                    PreferUtils.putString(getApplicationContext(),"token",msgInfo.token);

                    WaitDialog.dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                WaitDialog.dismissDialog();

            }

            @Override
            public void onFinished() {
                WaitDialog.dismissDialog();
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }


}
