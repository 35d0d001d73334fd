/*
 * Shows a broker's card for the id passed in the intent. It posts the stored token and that id to
 * the user-info endpoint, then fills the portrait, name, phone and store from the first data
 * entry. That entry's cars go into the list, or an empty image is shown when there are none. The
 * phone number and personInfo are saved from the response: the phone drives the call and SMS
 * buttons, and personInfo supplies the id and name for the more-cars screen. Both stay null until
 * the response arrives, so before then those taps only show a toast or do nothing.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.SelfAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.PersonInfo;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatUserInfoActivity extends BaseActivity {

    private ImageView mEmpty;
    /**
     * 获取个人信息的token
     */
    String token;
    /**
     * 获取个人信息的id
     */
    String id;
    private TextView mTitle;
    private ListView mLvCar;
    private ImageView userHead;
    private TextView name;
    private TextView phoneNumber;
    private TextView belong;
    private TextView mLookMore;
    private LayoutInflater layoutInflater;
    private String phoneStr;
    private LinearLayout mLLUserInfo;

    /**
     * Only finds views. initData and the response callback write to these fields, so this has to
     * run before them.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_chat_user_info);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mLvCar = (ListView) findViewById(R.id.lv_car);
        userHead = (ImageView) findViewById(R.id.user_head);
        name = (TextView) findViewById(R.id.name);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        belong = (TextView) findViewById(R.id.belong);
        mLookMore = (TextView) findViewById(R.id.tv_item_lv_head);
        mLLUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        mEmpty = (ImageView) findViewById(R.id.iv_no_car);
    }

    @Override
    public void initData() {
        mTitle.setText("个人名片");
        // Reads the saved login token, which is null if none was stored; it is posted as-is with
        // the request.
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        id = getIntent().getStringExtra("id");

        // Stored for later use; nothing shown here reads it.
        layoutInflater = getLayoutInflater();
        requestUserInfo();

        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.send_message).setOnClickListener(this);
    }

    /**
     * Last parsed response. It is null until onSuccess runs, and the more-cars click checks for
     * that before reading it.
     */
    PersonInfo personInfo;

    /**
     * Glide shows the icon drawable while the portrait loads and again if loading fails. The phone
     * number is also kept in phoneStr, which is what the call and SMS buttons read.
     */
    private void initInfo(PersonInfo.DataBean.BeokerBean beoker) {
        if (beoker != null) {
            Glide.with(this).load(beoker.portraitUrl).placeholder(R.drawable.icon).error(R.drawable.icon).into(userHead);
            phoneStr = beoker.phone;
            phoneNumber.setText("联系电话：" + beoker.phone);
            name.setText(beoker.name);
            belong.setText("所属门店：" + beoker.departName);
        }
    }

    /**
     * Puts a new SelfAdapter over the cars each time it is called. A row click opens
     * CarDetailActivity with that car's carBaseId and the flag type set to true.
     */
    private void initListView(List<PersonInfo.DataBean.CarsBean> cars) {
        SelfAdapter selfAdapter = new SelfAdapter(getApplicationContext(), cars);
        mLvCar.setAdapter(selfAdapter);
        mLvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted down by one to index cars, so row 1 opens cars[0] and
                // row 2 opens cars[1].
                PersonInfo.DataBean.CarsBean carsBean = cars.get(position - 1);
                Intent intent = new Intent(ChatUserInfoActivity.this, CarDetailActivity.class);

                intent.putExtra("carBaseId", carsBean.carBaseId);
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
    }

    private void requestUserInfo() {
        RequestParams params = new RequestParams(Constant.RequestUserInfo);
        params.addBodyParameter("token", token);
        // String concatenation sends a missing id as the text "null" rather than leaving the
        // parameter out.
        params.addBodyParameter("id", "" + id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Parses the whole body into PersonInfo and keeps it in the field, so later clicks
                // see the same data.
                Gson gson = new Gson();
                personInfo = gson.fromJson(result, PersonInfo.class);
                // Only errorCode 0 is handled, and only the first data entry is used. Any other
                // code shows the load-failed toast; an empty data list leaves the layout as inflated.
                if (personInfo.errorCode == 0) {
                    List<PersonInfo.DataBean> data = personInfo.data;
                    if (data != null && data.size() > 0) {
                        PersonInfo.DataBean dataBean = data.get(0);
                        PersonInfo.DataBean.BeokerBean beoker = dataBean.beoker;
                        if (beoker != null) {
                            initInfo(beoker);
                        }
                        List<PersonInfo.DataBean.CarsBean> cars = dataBean.cars;
                        if (cars != null && cars.size() != 0) {//当前用户有上架车辆
                            // The user-info block and the car list are shown together only when
                            // there are cars. Otherwise both are hidden in favour of the no-car
                            // image.
                            mLLUserInfo.setVisibility(View.VISIBLE);
                            mEmpty.setVisibility(View.GONE);
                            initListView(cars);
                        } else {
                            mLLUserInfo.setVisibility(View.GONE);
                            mEmpty.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    UIUtils.showToastSafe("加载失败");
                }

            }

            // An error shows a toast and cancellation is ignored; the views keep their layout
            // defaults.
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

    @Override
    public void initListener() {
        mLookMore.setOnClickListener(this);
        findViewById(R.id.iv_my_news_back).setOnClickListener(this);
    }

    /**
     * Handles clicks by view id, covering the views registered with this activity as listener in
     * initData and initListener.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.call:
                if (!TextUtils.isEmpty(phoneStr)) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                    startActivity(dialIntent);
                } else {

                    UIUtils.showToastSafe("暂时还没有电话号码");
                }
                break;
            case R.id.send_message:
                if (!TextUtils.isEmpty(phoneStr)) {
                    // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to the
                    // number.
                    Uri uri = Uri.parse("smsto:" + phoneStr);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } else {

                    UIUtils.showToastSafe("暂时还没有电话号码");
                }
                break;
            case R.id.tv_item_lv_head:
                Intent intent = new Intent(this, BrokerCarSourceActivity.class);
                // This needs a response already received that has at least one data entry with a
                // beoker. Before that, or without one, the tap does nothing.
                if (personInfo == null || personInfo.data == null || personInfo.data.isEmpty()
                        || personInfo.data.get(0).beoker == null) break;
                intent.putExtra("id", personInfo.data.get(0).beoker.id);
                intent.putExtra("name", personInfo.data.get(0).beoker.name);
                startActivity(intent);
                break;
        }

    }
}
