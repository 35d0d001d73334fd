/*
 * Lets the user look up vehicles by a VIN and hand one back to the calling page. A search from the
 * keyboard, or a tap on reload, posts the trimmed, uppercased VIN. The reply is parsed with Gson
 * and shown as a list, or as an empty-state image with a toast. The parsed rows are kept in
 * `list`, which the item-click handler reads. A tapped row is returned through
 * `setResult(RESULT_OK)` and the page finishes. `initView` must run before `initData` and
 * `initListener`, since both use the views it looks up.
 */
package cn.rendaren.wholesale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.VinSearchAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.VINSearchData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.UIUtils;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchVINActivity extends BaseActivity {


    private ListView mListView;
    private TextView mCancel;
    private ImageView mDelete;
    private EditText mEtVIN;
    private ImageView mEmpty;
    /**
     * Rows from the last reply that had a non-null vehicle list; the item-click handler reads row
     * positions from this same list the adapter was built from.
     */
    List<VINSearchData.ResultBean.VehicleListBean> list;
    View mLoadFailed;
    Button mReLoad;

    @Override
    public void initView() {
        setContentView(R.layout.activity_search_vin);
        mListView = (ListView) findViewById(R.id.lv_search_vin);
        mCancel = (TextView) findViewById(R.id.tv_search_vin_cancel);
        mDelete = (ImageView) findViewById(R.id.iv_search_vin_delete);
        mEtVIN = (EditText) findViewById(R.id.et_search_vin);
        mEmpty = (ImageView) findViewById(R.id.iv_no_car);
        mLoadFailed = findViewById(R.id.layout_load_failed);
        mReLoad = (Button) findViewById(R.id.bt_load_reload);
    }

    @Override
    public void initData() {
        // Opening with a "vin" extra only prefills the field; no request is sent until the user
        // searches or taps reload.
        String vin = getIntent().getStringExtra("vin");
        if (!TextUtils.isEmpty(vin)) {
            mEtVIN.setText(vin);
        }
    }

    private void getServerData(String vin) {
        String url = Constant.RequestFindVin;
        RequestParams params = new RequestParams(url);
        // The VIN is uppercased before sending, so "abc123" is posted as "ABC123". The adapter
        // below receives the same uppercased value.
        params.addBodyParameter("vin", vin.toString().toUpperCase());
        params.addBodyParameter("key", "YOUR_VIN_SEARCH_KEY");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                VINSearchData searchData = gson.fromJson(result, VINSearchData.class);
                // If Gson yields null, for example for an empty body, the views are left as they
                // were.
                if (searchData != null) {
                    list = searchData.result.vehicleList;
                    // A non-null but empty vehicle list still takes this branch, which shows the
                    // list view with no rows instead of the empty image.
                    if (list != null) {
                        mEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        VinSearchAdapter mAdapter = new VinSearchAdapter(SearchVINActivity.this, list, R.layout.item_list_vin_search, vin.toString().toUpperCase());
                        mListView.setAdapter(mAdapter);
                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        UIUtils.showToastSafe("该车架号下暂无车源");
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the failure layout is shown; the list and empty image keep whatever state
                // the last reply left them in.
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


    @Override
    public void initListener() {
        mDelete.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mReLoad.setOnClickListener(this);
        mEtVIN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a request. Other actions return false so the
                // editor handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An all-blank entry trims to "" and is still posted.
                    String vin = mEtVIN.getText().toString().trim();
                    getServerData(vin);
                    //隐藏输入键盘
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after the request is started, without waiting for the
                    // reply.
                    imm.hideSoftInputFromWindow(mEtVIN.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes `list`, which is the list the current adapter was built
                // from.
                VINSearchData.ResultBean.VehicleListBean vinSearch = list.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Under the key "vin" the caller gets the serializable vehicle row, not a string;
                // the typed text goes under "vinData".
                bundle.putSerializable("vin", vinSearch);
                bundle.putString("vinData", mEtVIN.getText().toString().trim());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_vin_cancel:
                finish();
                break;
            case R.id.iv_search_vin_delete:
                // Clearing the field leaves the current results on screen.
                mEtVIN.setText("");
                break;
            case R.id.bt_load_reload:
                mLoadFailed.setVisibility(View.GONE);
                // Reload resends the "vin" extra the page was opened with, not whatever is typed
                // now. The field is reset to it only when it is non-empty; without it, the typed
                // text is sent.
                String vin = getIntent().getStringExtra("vin");
                if (!TextUtils.isEmpty(vin)) {
                    mEtVIN.setText(vin);
                }
                getServerData(mEtVIN.getText().toString().trim());
                break;
        }
    }

}
