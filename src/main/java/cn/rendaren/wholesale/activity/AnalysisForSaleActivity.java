/*
 * Loads a for-sale analysis list from the server and shows it, an empty-state image, or a
 * load-failed panel. initView binds the views that initData then uses, so it must run first;
 * initData reads the saved token and starts the request. The POST response is parsed by Gson in
 * paraseData, which picks between the list and the empty image, while an error or cancellation
 * reveals the failure panel. Its reload button hides the panel and repeats the same request with
 * the same token.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.AnalysisForSaleAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.AnalySisForSaleData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AnalysisForSaleActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    /**
     * Read once in initData and reused unchanged by every reload.
     */
    String token;
    private ImageView mEmpty;
    /**
     * Shown by onError or onCancelled, hidden again by the reload button before it retries.
     */
    View mLoadFailed;
    Button mReLoad;

    @Override
    public void initView() {
        setContentView(R.layout.activity_analysis_for_sale);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mListView = (ListView) findViewById(R.id.lv_analysis_for_sale);
        mEmpty = (ImageView) findViewById(R.id.iv_no_car);
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
    }

    @Override
    public void initData() {
        mTitle.setText("待售分析");
        // Falls back to null when no token has been saved, and that value is sent as-is.
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        getServerData();
    }

    private void getServerData() {
        String url = Constant.RequestForSaleList;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        // onFinished does nothing, so the views are changed only by the success, error and cancel
        // branches.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void paraseData(String result) {
        Gson gson = new Gson();
        AnalySisForSaleData resultDataTrue = gson.fromJson(result, AnalySisForSaleData.class);
        // A null response, null data or zero items all lead to the empty image; for example a body
        // with an empty data array hides the list.
        if(resultDataTrue!=null && resultDataTrue.data!=null && resultDataTrue.data.size()!=0) {
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Each successful load builds a fresh adapter, replacing any earlier one.
            AnalysisForSaleAdapter mAdapter = new AnalysisForSaleAdapter(getApplicationContext(), resultDataTrue.data, R.layout.item_list_analysis_for_sale);
            mListView.setAdapter(mAdapter);
        }else{
            mEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mReLoad.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_load_reload:
                // Hiding the panel first means a second failure makes it visible again instead of
                // leaving it stale.
                mLoadFailed.setVisibility(View.GONE);
                getServerData();
                break;
        }
    }
}
