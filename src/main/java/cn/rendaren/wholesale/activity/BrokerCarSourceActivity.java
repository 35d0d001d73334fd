/*
 * Shows a paged list of car sources for the id passed in the intent, filtered and sorted by static
 * fields of Constant. initData resets those fields to their defaults and requests page 1. Each
 * request builds a POST body from the token, page, id and every filter that is not at its
 * placeholder value, and Gson parses the reply into the shared list, which gets a fresh adapter.
 * The sort and price popups, the brand and advanced filter screens, the reload button and
 * pull-to-refresh set page back to 0 and request with clearing. Load-more sets isLoadMore so the
 * next page is appended instead.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarSourceFragmentAdapter;
import cn.rendaren.wholesale.adapter.DefaultSortPopuAdapter;
import cn.rendaren.wholesale.adapter.SearchScreenAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.CarSourceList;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.XListView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//中间商：更多（查看更多在售车源）
public class BrokerCarSourceActivity extends BaseActivity implements XListView.IXListViewListener{
    private ImageView mBack;
    private TextView mTitle;
    private RadioButton mRbChoose;
    private RadioButton mRbDefaultSort;
    private RadioButton mRbBrand;
    private RadioButton mRbPrice;
    private XListView mListView;
    private ListView menulistLeft;
    private RadioGroup mRadioGroup;
    private CarSourceFragmentAdapter mAdapter;
    private ImageView mEmpty;
    View mLoadFailed;

    /**
     * Number of the last requested page. getServerData increments it before sending, so after a
     * reset to 0 the request carries page=1, and the next load-more carries 2.
     */
    private int page = 0;
    /**
     * Read from preferences in initData with a null default, then sent as the "token" body
     * parameter.
     */
    private String token;
    /**
     * Rows on screen. The adapter is built over this same list, and item clicks index into it.
     */
    List<CarSourceList.CarSource> list=new ArrayList<>();
    /**
     * Holds whichever popup was opened last, because both popup methods assign it. Their item
     * handlers dismiss through this field.
     */
    private PopupWindow mPopupWindow;
    private String searchValue ="";
    /**
     * Set only by onLoadMore and cleared by onRefresh and after each parsed response. While true,
     * new rows are appended instead of replacing the list.
     */
    private boolean isLoadMore;
    /**
     * Runs the refresh and load-more work 2000 ms after the gesture.
     */
    private Handler mHandler = new Handler();
    /**
     * Sent as the "id" body parameter. It is -1 when the intent carries no "id" extra.
     */
    private int id;
    Button mReLoad;

    @Override
    public void initView() {
        setContentView(R.layout.activity_broker_car_source);
        mBack = (ImageView)findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mListView=(XListView)findViewById(R.id.lv_search_car);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_search_car);
        mRbChoose = (RadioButton) findViewById(R.id.rb_search_choose);
        mRbPrice = (RadioButton) findViewById(R.id.rb_search_price);
        mRbBrand = (RadioButton) findViewById(R.id.rb_search_brand);
        mRbDefaultSort = (RadioButton) findViewById(R.id.rb_search_default_sort);
        mEmpty = (ImageView)findViewById(R.id.iv_no_car);
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
    }
    @Override
    public void initData() {
        // Turns on pull-up loading and routes onRefresh and onLoadMore to this activity.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        id = getIntent().getIntExtra("id",-1);
        String name = getIntent().getStringExtra("name");
        mTitle.setText(name);
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        // Resets the static filters, so choices left in Constant are not applied to this screen's
        // first request.
        setOtherClear();//清除条件筛选
        // Passing false is harmless here: the list is still empty, and with isLoadMore false,
        // paraseData replaces the rows anyway.
        getServerData(false);
    }

    @Override
    public void initListener() {
        mRbBrand.setOnClickListener(this);
        mRbDefaultSort.setOnClickListener(this);
        mRbPrice.setOnClickListener(this);
        mRbChoose.setOnClickListener(this);
        mReLoad.setOnClickListener(this);//失败重新加载
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取绑定的数据
                CarSourceList.CarSource carSource = list.get(position-1);
                //传递数据到车辆详情
                Intent intent=new Intent(BrokerCarSourceActivity.this, CarDetailActivity.class);
                intent.putExtra("carBaseId",carSource.carBaseId);
                // The detail screen receives the car's carBaseId plus a boolean "type" flag set to
                // true.
                intent.putExtra("type",true);
                startActivity(intent);
            }
        });
    }

    //初始化其他筛选条件
    private void setOtherClear() {
        // These default bounds are non-empty, so every request sends ageStart=0, ageEnd=6,
        // mileageStart=0 and mileageEnd=10 until a filter screen changes them.
        Constant.SearchLowCarAge = "0";
        Constant.SearchHighCarAge = "6";
        Constant.SearchHighMileage = "10";
        Constant.SearchLowMileage = "0";
        Constant.SearchSort = "默认排序";//默认排序方式
        Constant.SearchPrice = "全部";
        Constant.SearchGearBox = "不限";
        Constant.SearchEmission = "全部";
        Constant.SearchEmissionStand = "不限";
        Constant.SearchCarType = "全部";
        Constant.SearchCarColor = "全部";
        // Price bounds start empty, but setPriceData rewrites them from SearchPrice before each
        // request.
        Constant.SearchLowPrice = "";
        Constant.SearchHighPrice = "";
        Constant.SearchHighEmission = "";
        Constant.SearchLowEmission = "";
        // This placeholder is non-empty, and getServerData checks only for emptiness, so it is
        // sent as brandName as it stands.
        Constant.BrandName = "不限品牌";
    }

    /**
     * Derives numeric price bounds from the selected label. For "10-20万", the last character is
     * dropped, leaving "10-20", which splits into low "10" and high "20". A label ending in "上",
     * such as "50万以上", gives low 50 with no upper bound. A label ending in "下" gives 0 to 3. "全部"
     * clears both bounds.
     */
    private void setPriceData() {
        String searchPrice = Constant.SearchPrice;
        if(searchPrice.endsWith("万")){
            String[] split = searchPrice.substring(0, searchPrice.length() - 1).split("-");
            Constant.SearchLowPrice = split[0];
            Constant.SearchHighPrice = split[1];
        }else if(searchPrice.endsWith("下")){
            Constant.SearchHighPrice = "3";
            Constant.SearchLowPrice = "0";
        }else if(searchPrice.endsWith("上")){
            Constant.SearchLowPrice = "50";
            Constant.SearchHighPrice = "";
        }else{
            Constant.SearchLowPrice = "";
            Constant.SearchHighPrice = "";
        }
    }

    //从服务器拉取数据
    private void getServerData(final boolean isClear) {
        // Incremented before the parameters are built, so the value sent is the page being
        // fetched.
        page++;
        String url = Constant.RequestSearchCar;
        RequestParams params = new RequestParams(url);
        //传递给服务器数据
        params.addBodyParameter("token",token);
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("id",""+id);
        //验证是否填充
        if(!TextUtils.isEmpty(searchValue)){
            // The search text is sent upper-cased.
            params.addBodyParameter("searchValue",searchValue.toUpperCase());
        }
        if(!TextUtils.isEmpty(Constant.BrandName)){
            params.addBodyParameter("brandName",Constant.BrandName);
        }
        // This must run before SearchLowPrice and SearchHighPrice are read below, because it
        // overwrites both from the SearchPrice label.
        setPriceData();
        if(!TextUtils.isEmpty(Constant.SearchLowPrice)){
            params.addBodyParameter("priceStart",Constant.SearchLowPrice);
        }
        if(!TextUtils.isEmpty(Constant.SearchHighPrice)){
            params.addBodyParameter("priceEnd",Constant.SearchHighPrice);
        }
        if(!TextUtils.isEmpty(Constant.SearchLowCarAge)){
            params.addBodyParameter("ageStart",Constant.SearchLowCarAge);
        }
        if(!TextUtils.isEmpty(Constant.SearchHighCarAge)){
            params.addBodyParameter("ageEnd",Constant.SearchHighCarAge);
        }
        if(!TextUtils.isEmpty(Constant.SearchLowMileage)){
            params.addBodyParameter("mileageStart",Constant.SearchLowMileage);
        }
        if(!TextUtils.isEmpty(Constant.SearchHighMileage)){
            params.addBodyParameter("mileageEnd",Constant.SearchHighMileage);
        }
        if(!TextUtils.isEmpty(Constant.SearchLowEmission)){
            params.addBodyParameter("displacementStart",Constant.SearchLowEmission);
        }
        if(!TextUtils.isEmpty(Constant.SearchHighEmission)){
            params.addBodyParameter("displacementEnd",Constant.SearchHighEmission);
        }
        // Gear box, emission standard and colour are sent only when they differ from their
        // placeholder labels set in setOtherClear.
        if(!Constant.SearchGearBox.equals("不限")){
            params.addBodyParameter("gearBoxType",Constant.SearchGearBox);
        }
        if(!Constant.SearchEmissionStand.equals("不限")){
            params.addBodyParameter("emissionStandard",Constant.SearchEmissionStand);
        }
        if(!Constant.SearchCarColor.equals("全部")){
            params.addBodyParameter("carColor",Constant.SearchCarColor);
        }

        // Maps the sort label to a column and a direction. For example, "价格最低" gives ac.sell_price
        // with asc. "默认排序", or any label not listed, leaves both strings empty, and no sort
        // parameters are sent.
        String sortField = "";
        String sortType = "";
        if(Constant.SearchSort.equals("价格最高")){
            sortField = "ac.sell_price";
            sortType = "desc";
        }else if (Constant.SearchSort.equals("价格最低")){
            sortField = "ac.sell_price";
            sortType = "asc";
        }else if(Constant.SearchSort.equals("车龄最短")){
            sortField = "cb.car_age";
            sortType = "asc";
        }else if(Constant.SearchSort.equals("里程最少")){
            sortField = "cb.mileage";
            sortType = "asc";
        }
        if(!TextUtils.isEmpty(sortField) && !TextUtils.isEmpty(sortType)){
            params.addBodyParameter("sortField",sortField);
            params.addBodyParameter("sortType",sortType);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is ignored entirely. The list, the views and isLoadMore stay as
                // they were.
                if(!TextUtils.isEmpty(result)){
                    paraseData(result,isClear);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both failure paths show the reload layout. Its button resets paging and requests
                // page 1 again with clearing. The page that failed is asked for again next time.
                page--;
                mLoadFailed.setVisibility(View.VISIBLE);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mLoadFailed.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinished() {
            }
        });
    }
    //解析json数据
    private void paraseData(String result,boolean isClear) {
        //是否清除数据（请求数据从0开始，第一次）
        if(isClear){
            // Clearing first makes an empty reply on a fresh search show the empty image rather
            // than the "no more data" toast, because the list.size() check below then sees 0.
            list.clear();
        }
        Gson gson=new Gson();
        CarSourceList carSourceList = gson.fromJson(result, CarSourceList.class);
        // No rows in the reply: if rows are already shown, as at the end of load-more, a toast
        // says there is no more data; otherwise the empty image replaces the list.
        if(carSourceList==null || carSourceList.data==null || carSourceList.data.size()==0){
            if(list.size()>0){
                UIUtils.showToastSafe("没有更多数据了");
            }else{
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }else{
            mListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            // Any request that is not a load-more replaces the rows, so a repeated page 1 does not
            // duplicate them.
            if(!isLoadMore){
                //清空集合数据，避免重复添加
                list.clear();
            }
            list.addAll(carSourceList.data);
        }
        // A new adapter is installed on every parsed reply, including the empty case, so the list
        // view always reflects the current rows.
        setCarSourceAdapter();
        //上拉加载更多后定位到新加载的第一条
        if(isLoadMore){
            if(carSourceList!=null && carSourceList.data!=null){
                // Scrolls to the first appended row. For example, with 20 earlier rows and 10 new
                // ones, list.size() is 30 and the selection is 20.
                mListView.setSelection(list.size()-carSourceList.data.size());
            }
            // Reset here so the next request that is not a load-more replaces the list instead of
            // appending.
            isLoadMore =false;
        }
    }
    private void setCarSourceAdapter() {
        mAdapter = new CarSourceFragmentAdapter(this,list,R.layout.item_list_car_source_fragment);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void processClick(View v) {
        // setCompoundDrawables draws nothing useful without bounds, so both arrows get bounds from
        // their intrinsic minimum size first.
        Drawable drawableSelect = getResources().getDrawable(R.drawable.arrow_blue_up_tri);
        drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),drawableSelect.getMinimumHeight());
        Drawable drawableNormal = getResources().getDrawable(R.drawable.arrow_gray_down_tri);
        drawableNormal.setBounds(0, 0, drawableSelect.getMinimumWidth(),drawableSelect.getMinimumHeight());
        switch (v.getId()){
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.rb_search_default_sort://默认排序
                //默认排序高亮显示，其他为灰色
                mRbDefaultSort.setCompoundDrawables(null,null,drawableSelect,null);
                mRbBrand.setCompoundDrawables(null,null,drawableNormal,null);
                mRbPrice.setCompoundDrawables(null,null,drawableNormal,null);
                // The active tab turns orange-yellow, and the other two turn grey.
                mRbDefaultSort.setTextColor(Color.rgb(255,203,81));
                mRbBrand.setTextColor(Color.rgb(102,102,102));
                mRbPrice.setTextColor(Color.rgb(102,102,102));
                showSortPopu();
                break;
            case R.id.rb_search_price://价格
                mRbPrice.setCompoundDrawables(null,null,drawableSelect,null);
                mRbDefaultSort.setCompoundDrawables(null,null,drawableNormal,null);
                mRbBrand.setCompoundDrawables(null,null,drawableNormal,null);
                mRbDefaultSort.setTextColor(Color.rgb(102,102,102));
                mRbBrand.setTextColor(Color.rgb(102,102,102));
                mRbPrice.setTextColor(Color.rgb(255,203,81));
                showPricePopu();
                break;
            case R.id.rb_search_brand://品牌
                // Both filter screens use request code 1. onActivityResult checks only the result
                // code.
                Intent intentBrand = new Intent(this, BrandFilterActivity.class);
                startActivityForResult(intentBrand,1);
                break;
            case R.id.rb_search_choose://筛选
                Intent intent = new Intent(this, AdvancedFilterActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.bt_load_reload:
                // Hides the failure layout, then restarts from page 1 with clearing.
                mLoadFailed.setVisibility(View.GONE);
                page = 0;
                getServerData(true);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Brand and advanced filter return 1 once Constant holds the choice.
        if (resultCode == 1) {
            page = 0;
            getServerData(true);
        }
    }

    //默认排序的弹出窗
    private void showSortPopu() {
        View popupView = View.inflate(this, R.layout.layout_receipt_popupwindo, null);
        // Focusable and outside-touchable, so a tap outside closes it. The empty bitmap background
        // is set because PopupWindow on older Android versions needs a background for outside
        // touches to dismiss it.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        // Drops down directly below the tab bar.
        mPopupWindow.showAsDropDown(mRadioGroup);

        ListView popupListView = (ListView) popupView.findViewById(R.id.lv_receipt_popup);
        final List<String> listPop = new ArrayList<>();
        // These labels must match, character for character, the strings compared in
        // getServerData's sort mapping; any other label sends no sort.
        listPop.add("默认排序");
        listPop.add("价格最高");
        listPop.add("价格最低");
        listPop.add("车龄最短");
        listPop.add("里程最少");
        final DefaultSortPopuAdapter adapter = new DefaultSortPopuAdapter(this,listPop,R.layout.item_list_receipt_popu,"sort");
        popupListView.setAdapter(adapter);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = listPop.get(position);
                // Stores the choice in the static field that getServerData reads, then restarts
                // from page 1 with clearing.
                Constant.SearchSort = s;
                adapter.notifyDataSetChanged();
                mRbDefaultSort.setText(s);
                mPopupWindow.dismiss();
                page = 0;
                getServerData(true);
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, whether an item was picked or not, and greys the
                // sort tab again.
                setArrowDown(1);
            }
        });
    }

    /**
     * Index 1 resets the default-sort tab and index 3 the price tab; any other value changes
     * nothing. The grey used here, 91,91,91, differs from the 102,102,102 set in processClick.
     */
    private void setArrowDown(int index){
        Drawable drawableNormal = getResources().getDrawable(R.drawable.arrow_gray_down_tri);
        drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(),drawableNormal.getMinimumHeight());
        switch (index){
            case 1://默认排序
                mRbDefaultSort.setTextColor(Color.rgb(91,91,91));
                mRbDefaultSort.setCompoundDrawables(null,null,drawableNormal,null);
                break;
            case 3://价格

                mRbPrice.setTextColor(Color.rgb(91,91,91));
                mRbPrice.setCompoundDrawables(null,null,drawableNormal,null);
                break;
        }
    }

    //价格的弹出窗
    private void showPricePopu() {
        View popupView = View.inflate(this, R.layout.layout_search_price, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.showAsDropDown(mRadioGroup);

        GridView gridView = (GridView) popupView.findViewById(R.id.gv_car_source_price);
        final List<String> listPop = new ArrayList<>();
        // These labels feed setPriceData. "5-10万" gives bounds 5 and 10, "50万以上" gives a lower
        // bound of 50 with no upper bound, and "全部" gives no bounds.
        listPop.add("全部");
        listPop.add("5-10万");
        listPop.add("10-20万");
        listPop.add("20-25万");
        listPop.add("25-30万");
        listPop.add("30-50万");
        listPop.add("50万以上");
        final SearchScreenAdapter adapter = new SearchScreenAdapter(this,listPop,"carPrice",R.layout.item_search_screen);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = listPop.get(position);
                Constant.SearchPrice = s;
                mRbPrice.setText(s);
                adapter.notifyDataSetChanged();
                mPopupWindow.dismiss();
                page = 0;
                getServerData(true);
            }
        });
        //监听popupwindow消失事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowDown(3);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The request starts after a 2000 ms delay. onLoad then runs right after the request is
        // sent, not when the reply arrives, so the indicator stops before new rows appear.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 1 without isLoadMore and with clearing, so the response replaces the list
                // even when it is empty.
                page = 0;
                isLoadMore = false;
                getServerData(true);
                // Notifies the current adapter, which paraseData later replaces once the reply
                // arrives.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before the request so that paraseData appends the next page. Passing false
                // keeps the existing rows.
                isLoadMore = true;
                getServerData(false);
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    /**
     * 设置刷新时的当前时间
     *
     * @return String
     */
    private String getDateTime() {
        //获取当前时间
        SimpleDateFormat simpletTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats the current time in the device's default time zone.
        String date = simpletTimeFormat.format(new Date());
        return date;
    }
    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops both indicators, whichever gesture started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        //设置刷新时间
        mListView.setRefreshTime(getDateTime());
    }
}
