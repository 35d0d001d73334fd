/*
 * Lists car notifications page by page. Each requestCarNotice call increments page, posts it with
 * the stored token, merges the returned workBenchs into the shared list, and builds a new adapter
 * over that list. Pull-to-refresh and the reload button reset page to 0 and clear the list.
 * Load-more keeps the list and appends to it, using the isLoadMore flag set just before the call.
 * Tapping a row opens CarDetailActivity with type true for that car.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarNoticeAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.WorkRemindData;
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

public class CarNoticeActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView mTitle;
    private XListView mListView;
    private ImageView mEmpty;
    private Handler mHandler = new Handler();
    private CarNoticeAdapter carNoticeAdapter;
    /**
     * Set by onLoadMore and read in the reply handler to append rows and not replace them. It is
     * reset after a load-more reply and on refresh.
     */
    private boolean isLoadMore;
    View mLoadFailed;
    Button mReLoad;
    /**
     * 分页
     */
    private int page = 0;
    /**
     * The rows behind the adapter, in server order. The list is cleared on refresh and reload, and
     * by any reply with rows that is not a load-more.
     */
    List<WorkRemindData.WorkData.WorkBench> list = new ArrayList<>();
    String token;

    @Override
    public void initView() {
        setContentView(R.layout.activity_car_notice);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mListView = (XListView) findViewById(R.id.lv_car_notice);
        mEmpty = (ImageView) findViewById(R.id.iv_no_car);
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
    }

    @Override
    public void initData() {
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        mTitle.setText("车辆动态通知");
        // Enables the footer, so scrolling to the end calls onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // The first request asks for page 1, because requestCarNotice increments page before
        // sending.
        requestCarNotice(false);
    }

    /**
     * page goes up before the post, for example from 0 to 1 on the first load, so page numbers
     * sent start at 1.
     */
    private void requestCarNotice(final boolean isClear) {
        page++;
        RequestParams params = new RequestParams(Constant.RequestCarNotice);
        params.addBodyParameter("token", token);
        params.addBodyParameter("page", "" + page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The reload button and a refresh pass isClear as true, which empties the list
                // before the response is parsed.
                if (isClear)
                    list.clear();
                workRemindData = gson.fromJson(result, WorkRemindData.class);
                if (workRemindData != null && workRemindData.errorCode == 0) {
                    // Only a list with rows takes this branch. An empty or missing one shows the
                    // empty image when nothing is listed, else the no-more-data toast.
                    if (workRemindData.data.workBenchs != null && workRemindData.data.workBenchs.size() > 0) {
                        List<WorkRemindData.WorkData.WorkBench> workBenchs = workRemindData.data.workBenchs;
                        mListView.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        if (!isLoadMore)
                            list.clear();
                        list.addAll(workBenchs);
                    } else {
                        if (list.size() > 0) {
                            UIUtils.showToastSafe("没有更多数据了");
                        } else {
                            mEmpty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                }
                // A new adapter is set on every successful callback, including one with a non-zero
                // errorCode, so the view shows the current contents of list.
                setCarNoticeAdapter();
                // After a load-more, the selection jumps to the first new row. With 10 rows before
                // and 10 new, list.size() is 20 and the selection is 10.
                if (isLoadMore) {
                    if (workRemindData != null && workRemindData.data != null && workRemindData.data.workBenchs != null)
                        mListView.setSelection(list.size() - workRemindData.data.workBenchs.size());
                    isLoadMore = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure or cancellation shows the reload layout over the list. The page that
                // failed is asked for again next time.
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

    private void setCarNoticeAdapter() {
        carNoticeAdapter = new CarNoticeAdapter(getApplicationContext(), list);
        mListView.setAdapter(carNoticeAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_my_news_back).setOnClickListener(this);
        mReLoad.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                WorkRemindData.WorkData.WorkBench workBench = list.get(position - 1);
                Intent intent = new Intent(CarNoticeActivity.this, CarDetailActivity.class);
                intent.putExtra("carBaseId", workBench.carBaseId);
                intent.putExtra("type", true);
                startActivity(intent);

            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_load_reload:
                mLoadFailed.setVisibility(View.GONE);
                // Resetting page to 0 makes the reload ask for page 1 again.
                this.page = 0;
                requestCarNotice(true);
                break;
            case R.id.iv_my_news_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Runs 2000 ms later on the main thread. onLoad stops the indicators as soon as the
        // request is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                isLoadMore = false;
                requestCarNotice(true);
                if (carNoticeAdapter != null) carNoticeAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // Also delayed by 2000 ms. The flag is set before the request so the reply handler
        // appends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadMore = true;
                requestCarNotice(false);
                if (carNoticeAdapter != null) carNoticeAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    /**
     * The last parsed reply, kept so the load-more selection can read the size of the newest page.
     */
    WorkRemindData workRemindData;

    /**
     * Formats the current local time with the pattern yyyy-MM-dd HH:mm:ss, for the header's
     * refresh time.
     */
    private String getDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date());
        return time;
    }

    /**
     * Ends both the refresh and the load-more animations and stamps the header with the current
     * time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getDateTime());
    }
}
