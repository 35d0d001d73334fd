/*
 * Lists capital-use records for the logged-in user, filtered by the static Constant.CapitalType.
 * The popup in showPricePopu writes that value, and getServerData reads it when building each
 * request. A value of "收车" sends isCombine 0, "拼单" sends 1, and any other value (such as "全部")
 * sends no filter. Each response replaces the resultDataTrue field, which feeds the adapter and
 * also maps item taps to a CapitalDetailActivity launch. An error or a cancelled request shows a
 * failure layout, and its reload button hides that layout and requests again.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CapitalDetailListAdapter;
import cn.rendaren.wholesale.adapter.SearchScreenAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.CapitalDetailList;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CapitalDetailListActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private LinearLayout mLLType;
    String token;
    private PopupWindow mPopupWindow;
    private ImageView mIvArrow;
    private TextView mTvType;
    private ImageView mEmpty;
    /**
     * Made visible by onError and onCancelled, and hidden again when the reload button is tapped.
     */
    View mLoadFailed;
    Button mReLoad;


    @Override
    public void initView() {
        setContentView(R.layout.activity_capital_detail_list);
        mBack = ((ImageView) findViewById(R.id.iv_my_news_back));
        mTitle = ((TextView) findViewById(R.id.tv_my_news_title));
        mListView = ((ListView) findViewById(R.id.lv_capital_detail));
        mLLType = (LinearLayout) findViewById(R.id.ll_capital_detail_type);
        mEmpty = ((ImageView) findViewById(R.id.iv_no_car));
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
        mIvArrow = (ImageView) findViewById(R.id.iv_capital_detail_type);
        mTvType = ((TextView) findViewById(R.id.tv_capital_detail_type));
    }

    @Override
    public void initData() {
        mTitle.setText("资本金使用详情");
        // The label comes from the static value, so a filter picked earlier in the process is
        // shown and applied again when the screen reopens.
        mTvType.setText(Constant.CapitalType);
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        getServerData();
    }

    private void getServerData() {
        String url_server = Constant.RequestBrokerCapitalList;
        RequestParams params = new RequestParams(url_server);
        params.addBodyParameter("token",token);
        // Only the exact strings "收车" and "拼单" add isCombine; for example "全部" matches neither
        // branch, so the server gets just the token.
        if (Constant.CapitalType.equals("收车")) {
            params.addBodyParameter("isCombine","0");
        } else if (Constant.CapitalType.equals("拼单")) {
            params.addBodyParameter("isCombine","1");
        }
        //xutils框架请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list and empty image keep whatever state they had, and only the failure
                // layout is added on top.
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

    /**
     * Kept as a field so the item-click listener can index the same list the adapter was built
     * from; each response overwrites it.
     */
    CapitalDetailList resultDataTrue;
    private void paraseData(String result) {
        Gson gson = new Gson();
        resultDataTrue = gson.fromJson(result, CapitalDetailList.class);
        // With an empty or missing list, the empty image replaces the list view.
        if (resultDataTrue!=null&&resultDataTrue.data!=null&&resultDataTrue.data.size()>0) {
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            CapitalDetailListAdapter mAdapter = new CapitalDetailListAdapter(this, resultDataTrue.data, R.layout.item_list_fund_detail);
            mListView.setAdapter(mAdapter);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mLLType.setOnClickListener(this);
        mReLoad.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the data list directly, because the adapter was
                // given that exact list.
                CapitalDetailList.DataBean dataBean = resultDataTrue.data.get(position);
                Intent intent = new Intent(CapitalDetailListActivity.this,CapitalDetailActivity.class);
                // No "isCarDetail" extra is put, so the detail screen opens with that flag false
                // and shows the capital layout.
                intent.putExtra("applyId",dataBean.id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.ll_capital_detail_type:
                // The label is highlighted while the popup is open; the popup's dismiss listener
                // restores the grey colour and the down arrow.
                mTvType.setTextColor(Color.rgb(0xff, 0xcb, 0x51));
                mIvArrow.setImageResource(R.drawable.arrow_blue_up_tri);
                showPricePopu();
                break;
            case R.id.bt_load_reload:
                // The failure layout is hidden before the retry, and onError or onCancelled shows
                // it again if the retry fails too.
                mLoadFailed.setVisibility(View.GONE);
                getServerData();
                break;

        }
    }


    private void showPricePopu() {
        View pop = View.inflate(CapitalDetailListActivity.this, R.layout.layout_search_price, null);
        // A new focusable window is created on every tap on the type row, replacing the previous
        // mPopupWindow reference.
        mPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);//外部可以点击
        //设置背景，如果不设置背景的话，点击外部或者点击返回键，popupWindow并不会消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.showAsDropDown(mLLType);
        GridView gridView = (GridView) pop.findViewById(R.id.gv_car_source_price);
        final List<String> listPop = new ArrayList<>();
        // These three strings are the only values the popup can write into Constant.CapitalType.
        listPop.add("全部");
        listPop.add("收车");
        listPop.add("拼单");
        final SearchScreenAdapter adapter = new SearchScreenAdapter(this, listPop,"CapitalType",R.layout.item_search_screen);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = listPop.get(position);
                // The static value is written before getServerData runs, because that request
                // reads the filter from it.
                Constant.CapitalType = s;
                mTvType.setText(s);
                adapter.notifyDataSetChanged();
                // Dismissing here also fires the dismiss listener below, which resets the label
                // colour and arrow.
                mPopupWindow.dismiss();
                getServerData();
            }
        });
        // The listener is attached after the window is already shown and still catches every
        // close: an item pick, an outside tap or the back key.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvType.setTextColor(Color.rgb(0x22, 0x22, 0x22));
                mIvArrow.setImageResource(R.drawable.arrow_gray_down_tri);
            }
        });
    }
}
