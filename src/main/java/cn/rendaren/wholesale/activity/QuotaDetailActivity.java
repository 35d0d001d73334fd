/*
 * Shows capital quota details. It posts the stored token, formats the amount and bail of the first
 * returned entry with StringUtils.getWanFormat, and lists that entry's records. An empty response
 * list or an empty record list shows the placeholder image instead. Errors and cancellations
 * reveal a load-failed layout; its reload button hides the layout and requests again.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.QuotaDetailAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.QuotaDetailData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuotaDetailActivity extends BaseActivity
{
	View mLoadFailed;
	Button mReLoad;
	private ListView mListView;
	private ImageView mBack;
	private TextView mTitle;
	private ImageView mEmpty;
	private TextView mBail;
	private TextView mAvail;
	/**
	 * Login token from preferences, or null when none is stored. It is sent with each request.
	 */
	String token;

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_quota_detail);
		mBack = (ImageView) findViewById(R.id.iv_my_news_back);
		mTitle = (TextView) findViewById(R.id.tv_my_news_title);
		mListView = (ListView) findViewById(R.id.lv_quota_detail);
		mBail = (TextView) findViewById(R.id.tv_quota_detail_bail);
		mAvail = (TextView) findViewById(R.id.tv_quota_detail_avail);
		mEmpty = (ImageView) findViewById(R.id.iv_no_car);
		mLoadFailed = findViewById(R.id.layout_load_failed);
		mReLoad = (Button) findViewById(R.id.bt_load_reload);

	}

	@Override
	public void initData()
	{
		mTitle.setText("资本金额度明细");
		token = PreferUtils.getString(getApplicationContext(), "token", null);
		getServerData();
	}

	private void getServerData()
	{
		String url = Constant.RequestQuotaDetail;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>()
		{

			@Override public void onSuccess(String result)
			{
				paraseData(result);
			}

			@Override public void onError(Throwable ex, boolean isOnCallback)
			{
				// The failure layout stays visible until the reload button is tapped.
				mLoadFailed.setVisibility(View.VISIBLE);
			}

			@Override public void onCancelled(CancelledException cex)
			{
				mLoadFailed.setVisibility(View.VISIBLE);
			}

			@Override public void onFinished()
			{

			}
		});
	}

	private void paraseData(String result)
	{
		Gson gson = new Gson();
		QuotaDetailData quotaDetail = gson.fromJson(result, QuotaDetailData.class);
		// Proceeds only when the response parsed and its list has a first element; an empty list
		// shows the placeholder.
		if (quotaDetail != null && quotaDetail.data != null && quotaDetail.data.isEmpty())
		{
			mEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else if (quotaDetail != null && quotaDetail.data != null && quotaDetail.data.get(0) != null)
		{
			QuotaDetailData.DataBean dataBean = quotaDetail.data.get(0);
			if (dataBean != null)
			{
				// Both numbers are converted to strings by concatenation before they are
				// formatted.
				mAvail.setText(StringUtils.getWanFormat("" + dataBean.amount));
				mBail.setText(StringUtils.getWanFormat("" + dataBean.bail));
				// Only a non-empty record list gets an adapter. Each successful reload builds a
				// new adapter that replaces the earlier one.
				if (dataBean.dataList.size() != 0)
				{
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					QuotaDetailAdapter mAdapter = new QuotaDetailAdapter(this, dataBean.dataList, R.layout
							.item_list_quota_detail);
					mListView.setAdapter(mAdapter);
				}
				else
				{
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void initListener()
	{

		mBack.setOnClickListener(this);
		mReLoad.setOnClickListener(this);
	}

	@Override
	public void processClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_load_reload:
				// Hides the failure layout before retrying; an error or cancellation on the retry
				// shows it again.
				mLoadFailed.setVisibility(View.GONE);
				getServerData();
				break;
			case R.id.iv_my_news_back:
				finish();
				break;
		}
	}
}
