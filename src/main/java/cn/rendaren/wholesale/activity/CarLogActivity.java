/*
 * Reads a serialized log list from the intent. If it has entries, they are listed with
 * CarLogAdapter, one item_list_car_record row each; if it is missing or empty, the empty image is
 * shown instead. Only the back button is wired.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarLogAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.CarDetail;

import java.util.List;

/**
 * Full car history handed over by the detail screen under "log".
 */
public class CarLogActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private ImageView mEmpty;
    List<CarDetail.DataBean.ApplyCarLogs> logs;

    @Override
    public void initView() {
        setContentView(R.layout.activity_car_log);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mListView = (ListView) findViewById(R.id.lv_car_log);
        mEmpty = (ImageView) findViewById(R.id.iv_no_car);
    }

    @Override
    public void initData() {
        mTitle.setText("车辆动态");
        // Unchecked cast of the Serializable extra: the sender must put a List of ApplyCarLogs. A
        // missing extra yields null, which the check below handles.
        logs = (List<CarDetail.DataBean.ApplyCarLogs>) getIntent().getSerializableExtra("log");
        // Each branch sets both views' visibility explicitly, so the screen does not depend on the
        // layout's defaults.
        if (logs != null && logs.size() > 0) {
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            CarLogAdapter mAdapter = new CarLogAdapter(this, logs, R.layout.item_list_car_record);
            mListView.setAdapter(mAdapter);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            default:
                break;
        }
    }
}
