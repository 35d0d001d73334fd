/*
 * Shows a list of profit-share records for the signed-in user, titled "分润明细". `initData` reads the
 * saved token from preferences and posts it at once. A reply with rows fills the list through
 * `ShareDetailAdapter`. A reply that parses to null, or has no rows, shows the empty-state image
 * instead. A failed or cancelled request shows a reload layout, and tapping reload repeats the
 * same post.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.ShareDetailAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ShareDetail;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareDetailsActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private ImageView mEmpty;
    /**
     * Read once in `initData`, with a null default when nothing is saved; reloads reuse this value
     * without reading preferences again.
     */
    String token;
    View mLoadFailed;
    Button mReLoad;

    @Override
    public void initView() {
        setContentView(R.layout.activity_share_details);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mListView = (ListView) findViewById(R.id.lv_share_details);
        mEmpty = (ImageView) findViewById(R.id.iv_no_car);
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
    }

    @Override
    public void initData() {
        mTitle.setText("分润明细");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        getServerData();
    }

    private void getServerData() {
        String url = Constant.RequestWithdrawList;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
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
            public void onCancelled(CancelledException cex) {
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void paraseData(String result) {
        Gson gson = new Gson();
        ShareDetail resultDataTrue = gson.fromJson(result, ShareDetail.class);
        // A reply that parses to null, or whose data has zero rows, shows the empty image and
        // hides the list.
        if (resultDataTrue != null && resultDataTrue.data.size() != 0) {
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter is given the application context, not this activity.
            ShareDetailAdapter mAdapter = new ShareDetailAdapter(getApplicationContext(), resultDataTrue.data, R.layout.item_list_share_detail);
            mListView.setAdapter(mAdapter);
        } else {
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
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_load_reload:
                // The failure layout is hidden before reposting with the same token; a second
                // failure shows it again.
                mLoadFailed.setVisibility(View.GONE);
                getServerData();
                break;
        }
    }
}
