/*
 * Shows one car's details. initData reads the car id and a display flag from the launching intent,
 * then getServerData posts the stored token and that id to the car-detail endpoint.
 * paraseCarDetail turns the JSON reply into carDetail and keeps its first data element in
 * dataBean. It then fills the image pager, the image list, the base info, the log list and the
 * broker card from whichever of those parts are non-null. The click handlers and the page listener
 * read the same dataBean and carDetail, so what they do depends on a reply having arrived.
 * Publishing goes through a confirm dialog and a second post, and it closes the screen when the
 * server reports success.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.caltania.dialog.library.ConfirmDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarDetailImagesAdapter;
import cn.rendaren.wholesale.adapter.CarLogAdapter;
import cn.rendaren.wholesale.adapter.HomePagerAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.CarDetail;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.DateUtils;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;
import cn.rendaren.wholesale.util.UIUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车辆详情
 */
public class CarDetailActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mNoCar;
    private ScrollView mScrollView;
    private ViewPager mViewPager;
    private TextView mNumber;
    private TextView mTvEmission;
    private TextView mTvEmissionStand;
    private TextView mTvearbox;
    private TextView mTvSeeCity;
    private TextView mTvOnTime;
    private TextView mTvMileage;
    private ListView mListView;
    private Button btcardetailonsale;
    private ListView lvcardetailstate;
    private TextView modifycarinfoname;
    private TextView modifycarinfodes;
    private TextView tvcardetailcarnew;
    private TextView tvcardetailprice;
    private TextView tvcardetailtime;
    private TextView tvcardetaildescribe;
    /**
     * Id sent with the detail request. It is -1 when the intent carries no "carBaseId" extra.
     */
    int carBaseId;
    String token;
    /**
     * Taken from the intent's "type" extra. true hides the log list and shows the broker card and
     * bottom bar. false shows the log list and hides the broker card, leaving the bottom bar as
     * the layout sets it.
     */
    boolean type;
    /**
     * The whole parsed reply. It stays null until a non-empty response has been parsed.
     */
    CarDetail carDetail;
    View mItemPerson;
    TextView mAgentName;
    TextView mAgentType;
    TextView mAgentPrice;
    TextView mAgentPhone;
    TextView mAgentPercent;
    ImageView mAgentHead;
    LinearLayout mLLBottom;
    TextView mTvSendMessage, mTvCal;
    // 集资详情
    Button mBtSpellDetail;
    /**
     * The first element of carDetail.data, stored by paraseCarDetail. The button handlers test it
     * for null before reading the application or the broker.
     */
    CarDetail.DataBean dataBean;
    LinearLayout mLLDes;

    @Override
    public void initView() {
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.activity_car_detail);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        // 滚动视图
        mScrollView = (ScrollView) findViewById(R.id.sv_car_detail);
        // 底部按钮
        btcardetailonsale = (Button) findViewById(R.id.bt_car_detail_on_sale);
        // 车辆图片
        mListView = (ListView) findViewById(R.id.lv_car_detail_image);
        // 车辆描述
        tvcardetaildescribe = (TextView) findViewById(R.id.tv_car_detail_describe);
        // 系统提醒
        lvcardetailstate = (ListView) findViewById(R.id.lv_car_detail_state);
        // 车辆日期
        tvcardetailtime = (TextView) findViewById(R.id.tv_car_detail_time);
        // 车辆价格
        tvcardetailprice = (TextView) findViewById(R.id.tv_car_detail_price);
        // 车辆描述
        modifycarinfodes = (TextView) findViewById(R.id.modify_car_info_des);
        // 车辆名字
        modifycarinfoname = (TextView) findViewById(R.id.modify_car_info_name);
        tvcardetailcarnew = (TextView) findViewById(R.id.tv_car_detail_car_new);
        // 车辆图片数量
        mNumber = (TextView) findViewById(R.id.tv_car_detail_car_number);
        // 没有车辆图片
        mNoCar = (ImageView) findViewById(R.id.iv_detail_no_car);
        // 车辆图片
        mViewPager = (ViewPager) findViewById(R.id.vp_car_detail);
        // 汽车排量，排放，变速箱
        mTvEmission = (TextView) findViewById(R.id.tv_car_detail_emission);
        mTvEmissionStand = (TextView) findViewById(R.id.tv_car_detail_emission_stand);
        mTvearbox = (TextView) findViewById(R.id.tv_car_detail_emission_gearbox);
        // 上牌地
        mTvSeeCity = (TextView) findViewById(R.id.tv_car_detail_see_city);
        // 上牌时间
        mTvOnTime = (TextView) findViewById(R.id.tv_car_detail_on_time);
        // 公里数
        mTvMileage = (TextView) findViewById(R.id.tv_car_detail_mileage);
        // 经纪人
        mItemPerson = findViewById(R.id.item_person);
        // These views sit inside the included broker item and are filled only by setBrokerInfo.
        mAgentName = (TextView) findViewById(R.id.tv_item_list_spell_person_agent_name);
        mAgentType = (TextView) findViewById(R.id.tv_item_list_spell_person_agent_type);
        mAgentPrice = (TextView) findViewById(R.id.tv_item_list_spell_avail_money);
        mAgentPhone = (TextView) findViewById(R.id.tv_item_list_spell_phone);
        mAgentPercent = (TextView) findViewById(R.id.tv_spell_commit_person_percent);
        mAgentHead = (ImageView) findViewById(R.id.iv_item_list_spell_head);

        // 底部
        mLLBottom = (LinearLayout) findViewById(R.id.ll_car_detail_bottom);
        mTvSendMessage = (TextView) findViewById(R.id.send_car_detail_message);
        mTvCal = (TextView) findViewById(R.id.car_detail_call);

        // 集资按钮
        mBtSpellDetail = (Button) findViewById(R.id.bt_car_detail_spell_detail);
        mLLDes = (LinearLayout) findViewById(R.id.ll_car_detail_des);
    }

    @Override
    public void initData() {
        mTitle.setText("车辆详情");
        // -1 stands for a missing extra, and it is still posted to the server as the string "-1".
        carBaseId = getIntent().getIntExtra("carBaseId", -1);
        type = getIntent().getBooleanExtra("type", false);
        if (type) {
            lvcardetailstate.setVisibility(View.GONE);
            mItemPerson.setVisibility(View.VISIBLE);
            mLLBottom.setVisibility(View.VISIBLE);
        } else {
            lvcardetailstate.setVisibility(View.VISIBLE);
            mItemPerson.setVisibility(View.GONE);
        }
        // Token kept in preferences, or null when none is stored. It is sent with both requests
        // made from this screen.
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        // Runs after the views and the flag are set, because the reply handler writes into these
        // views.
        getServerData();
    }

    /**
     * Posts the token and carBaseId as form fields. A non-empty reply goes to paraseCarDetail. An
     * error, a cancellation or an empty body leaves the views unfilled with no message.
     */
    private void getServerData() {
        String url = Constant.RequestCarDetail;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("carBaseId", "" + carBaseId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    paraseCarDetail(result);
                }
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
     * Gson maps the reply onto CarDetail. If any level is missing (null object, null or empty
     * data, null first element), parsing ends with nothing shown. Each later section is filled
     * only when its part of dataBean is present, so a reply with images but no broker still shows
     * the images.
     */
    private void paraseCarDetail(String result) {
        Gson gson = new Gson();
        carDetail = gson.fromJson(result, CarDetail.class);
        if (carDetail == null || carDetail.data == null || carDetail.data.isEmpty() || carDetail.data.get(0) == null)
            return;
        dataBean = carDetail.data.get(0);
        if (dataBean != null && dataBean.applyCar != null) {
            // An isCombine of 1 makes the funding-detail button visible. Any other value leaves it
            // as the layout sets it.
            if (dataBean.applyCar.isCombine == 1)
                mBtSpellDetail.setVisibility(View.VISIBLE);
            if (dataBean.applyCar.carBelongType == 3) {

            }
        }
        if (dataBean.carImgs != null) {
            // setImage also queues the scroll-to-top message, so that scroll happens only when
            // carImgs is non-null.
            setImage(dataBean.carImgs);
            if (carDetail != null && dataBean.carImgs != null)
                mNumber.setText("1/" + dataBean.carImgs.size());
        }
        if (dataBean.carBase != null) {
            // Called on carBase before setBaseInfo reads its fields.
            CarDetail.getBaseInfo(dataBean.carBase);
            setBaseInfo();
        }
        if (dataBean.applyCarLogs != null && !dataBean.applyCarLogs.isEmpty()) {
            setCarLog();
        }
        if (dataBean.broker != null) {
            setBrokerInfo();
        }
    }

    /**
     * Relies on dataBean.broker being non-null, which paraseCarDetail checks before calling. A
     * brokerType of 1 shows the registered label, and every other value shows the signed label.
     * The portrait shows R.drawable.icon until Glide finishes loading.
     */
    private void setBrokerInfo() {
        CarDetail.DataBean.BrokerBean broker = dataBean.broker;
        mAgentName.setText(broker.name);
        if (broker.brokerType == 1) mAgentType.setText("注册经纪人");
        else mAgentType.setText("签约经纪人");
        mAgentPrice.setText(broker.departName);
        mAgentPhone.setText("联系电话：" + broker.phone);
        // Concatenating with "" passes a string, so a numeric onSale is shown as text and not
        // treated as a resource id.
        mAgentPercent.setText(broker.onSale + "");
        Glide.with(this).load(broker.portraitUrl).placeholder(R.drawable.icon).into(mAgentHead);
    }

    /**
     * Only the first log entry is listed, wrapped in a one-element list for CarLogAdapter. Tapping
     * that row opens CarLogActivity with the full log list.
     */
    private void setCarLog() {
        CarDetail.DataBean.ApplyCarLogs applyCarLogs = carDetail.data.get(0).applyCarLogs.get(0);
        List<CarDetail.DataBean.ApplyCarLogs> list = new ArrayList<>();
        list.add(applyCarLogs);
        CarLogAdapter mCarLogAdapter = new CarLogAdapter(this, list, R.layout.item_list_car_record);
        lvcardetailstate.setAdapter(mCarLogAdapter);
    }

    /**
     * Precondition: dataBean.applyCar is non-null whenever carBase is, because the price and
     * remark are read from it directly.
     */
    private void setBaseInfo() {
        CarDetail.DataBean.CarBaseBean carBase = dataBean.carBase;
        CarDetail.DataBean.ApplyCarBean carApply = dataBean.applyCar;
        modifycarinfoname.setText(carBase.carName);
        // Builds the summary line from year, mileage in 万 km and the registration city. For
        // example, "2015", 3.5 and "北京" give "2015年上牌 | 3.5万公里 | 北京".
        modifycarinfodes.setText(carBase.licensingTime + "年上牌 | " + carBase.mileage + "万公里 | " + carBase.carBelong);
        // sellPrice is turned into a string, passed through StringUtils.getWanFormat, then given
        // the 万 suffix.
        tvcardetailprice.setText(StringUtils.getWanFormat(carApply.sellPrice + "") + "万");
        tvcardetailtime.setText("" + DateUtils.getFormateDate(carBase.createTime));
        // A null or empty remark shows the placeholder text.
        if (TextUtils.isEmpty(carApply.remark)) tvcardetaildescribe.setText("暂无~~");
        else tvcardetaildescribe.setText("" + carApply.remark);
        mTvSeeCity.setText(carBase.carBelong);
        mTvOnTime.setText(carBase.licensingTime);
        mTvMileage.setText(carBase.mileage + "万公里");
        // Displacement and its unit are joined with no space, so 2.0 and "L" give "2.0L".
        mTvEmission.setText(carBase.displacement + carBase.displacementUnit);
        mTvEmissionStand.setText(carBase.emissionStandard);
        mTvearbox.setText(carBase.gearboxType);
    }

    /**
     * Builds one CENTER_CROP ImageView per image for the pager and collects the same paths for the
     * vertical list, so both show the images in the same order. An empty list shows the no-car
     * image in place of the pager, and both adapters are still set, with empty lists.
     */
    private void setImage(List<CarDetail.DataBean.CarImgsBean> carImgs) {
        List<ImageView> list = new ArrayList<>();
        List<String> imags = new ArrayList<>();
        for (int i = 0; i < carImgs.size(); i++) {
            CarDetail.DataBean.CarImgsBean carImgsBean = carImgs.get(i);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads each path asynchronously and shows no_picture until the image arrives.
            Glide.with(this).load(carImgsBean.imgPath).placeholder(R.drawable.no_picture).into(image);
            list.add(image);
            imags.add(carImgsBean.imgPath);
        }
        if (list.size() == 0) {
            mNoCar.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        } else {
            mNoCar.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        HomePagerAdapter adapter = new HomePagerAdapter(this, list, imags, "carDetail");
        mViewPager.setAdapter(adapter);
        CarDetailImagesAdapter imageAdapter = new CarDetailImagesAdapter(
                this, imags, R.layout.item_list_car_detail_iamge);
        mListView.setAdapter(imageAdapter);
        // Sending message 1 defers the scroll to the top until this call has returned and both
        // adapters are set.
        handler.sendEmptyMessage(1);
    }

    /**
     * The handler is created on the main thread, so handleMessage runs there. what 1 scrolls fully
     * up and then to (10, 10), and any other code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    mScrollView.scrollTo(10, 10);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mTvSendMessage.setOnClickListener(this);
        mTvCal.setOnClickListener(this);
        mBtSpellDetail.setOnClickListener(this);
        btcardetailonsale.setOnClickListener(this);
        // Whichever row is tapped, this opens CarLogActivity with the whole applyCarLogs list of
        // the first data element. The list is cast to Serializable, so its runtime type must be
        // serializable.
        lvcardetailstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(CarDetailActivity.this, CarLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("log",
                        (Serializable) carDetail.data.get(0).applyCarLogs);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Keeps the counter in step with the pager. position is zero-based, so position 2 of 8
        // images shows "3/8".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (carDetail != null && carDetail.data.get(0).carImgs != null)
                    mNumber.setText((position + 1) + "/" + carDetail.data.get(0).carImgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_car_detail_on_sale: // 上架
                // Publishes the application whose id comes from the first data element, and only
                // after the user confirms. Nothing happens while no car has been loaded.
                if (dataBean == null) return;
                // carDetail and applyCar are read directly here. A non-null dataBean means
                // carDetail was parsed with at least one element.
                showPublishCarDialog(carDetail.data.get(0).applyCar.id);
                break;
            case R.id.bt_car_detail_spell_detail:
                if (dataBean == null) return;
                // Opens CapitalDetailActivity for this application, with isCarDetail marking that
                // it was opened from this screen.
                Intent intent = new Intent(this, CapitalDetailActivity.class);
                intent.putExtra("applyId", dataBean.applyCar.id);
                intent.putExtra("isCarDetail", true);
                startActivity(intent);
                break;
            case R.id.car_detail_call:
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed. No loaded broker, or a null or empty phone, shows a toast instead.
                if (dataBean != null && dataBean.broker != null && !TextUtils.isEmpty(dataBean.broker.phone)) {
                    Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + dataBean.broker.phone));
                    startActivity(dialIntent);
                } else UIUtils.showToastSafe("暂时还没有电话号码");
                break;
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.send_car_detail_message:
                // SENDTO with an smsto: URI opens a messaging app addressed to the broker. A
                // missing number gives the same toast as the call button.
                if (dataBean != null && dataBean.broker != null && !TextUtils.isEmpty(dataBean.broker.phone)) {
                    Uri uri = Uri.parse("smsto:" + dataBean.broker.phone);
                    Intent smsIntent = new Intent("android.intent.action.SENDTO", uri);
                    startActivity(smsIntent);
                } else UIUtils.showToastSafe("暂时还没有电话号码");
                break;
            default:
                break;
        }
    }

    /**
     * applyId is final so the anonymous listener can capture it. Confirming runs publisCar, and
     * cancelling does nothing.
     */
    private void showPublishCarDialog(final int applyId) {
        ConfirmDialog.showDialog(CarDetailActivity.this,
                "确定", "您确定立即上架吗?", "取消",
                new ConfirmDialog.OnConfirmListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        publisCar(applyId);
                    }
                });
    }

    /**
     * Posts the token and applyId. An errorCode of 0 shows a success toast and closes this screen,
     * and any other code shows the server's errorText. Network errors and cancellation show
     * nothing.
     */
    private void publisCar(int applyId) {
        String url = Constant.RequestPublishCar;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("applyId", applyId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                if (conformData.errorCode == 0) {
                    UIUtils.showToastSafe("上架成功");
                    finish();
                } else UIUtils.showToastSafe(conformData.errorText);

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
}
