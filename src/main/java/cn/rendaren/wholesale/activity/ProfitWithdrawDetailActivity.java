/*
 * Shows the profit withdrawal history. It posts the stored token, shows the income and withdrawn
 * totals from the first entry of the response, and fills the list from that entry's records. A
 * request error or cancellation reveals a load-failed layout; its reload button hides the layout
 * and repeats the request.
 */
package cn.rendaren.wholesale.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.ProfitWithdrawDetailAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ProfitWithdrawDetail;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.util.PreferUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//利润提现明细
public class ProfitWithdrawDetailActivity extends BaseActivity
{
	private ListView mListView;
	private ImageView mBack;
	private TextView mTitle;
	private ImageView mEmpty;
	private TextView mTvTotalMoney;
	private TextView mTvHaveUse;
	View mLoadFailed;
	Button mReLoad;
	/**
	 * Login token from preferences, or null when none is stored. It is sent with each request.
	 */
	String token;

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_profit_withdraw_detail);
		mBack = (ImageView) findViewById(R.id.iv_my_news_back);
		mTitle = (TextView) findViewById(R.id.tv_my_news_title);
		mListView = (ListView) findViewById(R.id.lv_profit_detail);
		mTvTotalMoney = (TextView) findViewById(R.id.tv_profit_detail_bail);
		mTvHaveUse = (TextView) findViewById(R.id.tv_profit_detail_avail);
		mEmpty = (ImageView) findViewById(R.id.iv_no_car);
		mLoadFailed = findViewById(R.id.layout_load_failed);
		mReLoad = (Button) findViewById(R.id.bt_load_reload);
	}

	@Override
	public void initData()
	{
		mTitle.setText("提现明细");
		token = PreferUtils.getString(getApplicationContext(), "token", null);

		getServerData();//http请求
	}

	private void getServerData()
	{
		String url = Constant.RequestWithdrawDetail;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>()
		{

			@Override public void onSuccess(String result)
			{
				// Logs the raw response before parsing.
				Log.d("resultProfit", result);
				paraseData(result);
			}

			@Override public void onError(Throwable ex, boolean isOnCallback)
			{
				Log.d("errorProfit", "" + ex.getMessage());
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

		ProfitWithdrawDetail data = gson.fromJson(result, ProfitWithdrawDetail.class);
		// Becomes null when the response fails to parse or its list is empty, so both branches
		// below treat those cases alike.
		ProfitWithdrawDetail.DataBean dataBean = (data != null && data.data != null && !data.data.isEmpty()) ? data.data.get(0) : null;
		if (dataBean != null)
		{
			mTvTotalMoney.setText("" + dataBean.incomeAmount);
			mTvHaveUse.setText("" + dataBean.withdrawIncomeAmount);
		}

		// Any non-null dataList, including an empty one, shows the list. Only a missing entry or a
		// missing dataList shows the placeholder image.
		if (dataBean != null && dataBean.dataList != null)
		{
			mListView.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);

			ProfitWithdrawDetailAdapter mAdapter = new ProfitWithdrawDetailAdapter(this, dataBean.dataList,
					R.layout.item_list_profit_detail);
			mListView.setAdapter(mAdapter);
		}
		else
		{
			mEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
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
				// Hides the failure layout before retrying; an error on the retry shows it again.
				mLoadFailed.setVisibility(View.GONE);
				getServerData();
				break;
			case R.id.iv_my_news_back:
				finish();
				break;
		}
	}
}
