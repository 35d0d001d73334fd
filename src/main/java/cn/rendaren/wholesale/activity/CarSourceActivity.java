/*
 * Shows a paged list of car sources fetched from the server, filtered by a status chosen in the
 * radio group and a car type chosen from the title popup. getServerData raises page and posts the
 * filters with the stored token, and parseData decodes the reply with Gson into the shared list,
 * either replacing or appending rows. parseData then updates the empty image and the count badge
 * and rebuilds the adapter. Row buttons reach confirm dialogs through CarSourceClick; each dialog
 * either posts a status change and reloads from page 1, or opens another activity. Pull refresh
 * and load more both run after a 2000 ms delay on mHandler.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.caltania.dialog.library.ConfirmDialog;
import cn.caltania.dialog.library.ConfirmDialog.OnConfirmListener;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CarSourceListAdapter;
import cn.rendaren.wholesale.adapter.DefaultSortPopuAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.CarSourceList;
import cn.rendaren.wholesale.domain.CarSourceList.CarSource;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.interfaceclass.CarSourceClick;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.XListView;
import cn.rendaren.wholesale.view.XListView.IXListViewListener;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车源列表
 * 
 */
public class CarSourceActivity extends BaseActivity implements
		IXListViewListener {

	private XListView mListView;
	LinearLayout mLinearLayout;

	private RadioGroup mRadioGroup;
	private RadioButton mRbCancel;
	private RadioButton mRbSold;
	private RadioButton mRbSale;
	private RadioButton mRbDeal;
	private RadioButton mRbAll;
	private ImageView mBack;
	private TextView mTitle;

	/**
	 * Count badge; its value comes from number, or from the loaded row count when status is 1 (see
	 * parseData).
	 */
	private TextView mNumber;
	/**
	 * Starts as the "number" intent extra, or -1 when that extra is missing; any value of 0 or
	 * less hides the badge after a load.
	 */
	private int number;
	/**
	 * Read from preferences in initData, or null if nothing was stored under "token"; every
	 * request in this class sends it.
	 */
	String token;
	private ImageView mEmpty;
	/**
	 * Made visible by an error or cancel in most requests; only the reload button hides it again.
	 */
	View mLoadFailed;
	Button mReLoad;

	private PopupWindow mPopupWindow;
	/**
	 * Anchor view that the type popup drops down from.
	 */
	View view;
	/**
	 * Last page requested; getServerData increments it before sending, so resetting it to 0 makes
	 * the next request ask for page 1.
	 */
	private int page = 0;
	private Handler mHandler = new Handler();
	/**
	 * Shared by the adapter, the row callbacks and parseData, so row positions index straight into
	 * it.
	 */
	List<CarSource> list = new ArrayList<CarSourceList.CarSource>();
	CarSourceListAdapter mAdapter;
	/**
	 * Set only by onLoadMore; parseData clears it after it appends.
	 */
	private boolean isLoadMore;

	/**
	 * Label passed to each new adapter; the radio group sets it together with status.
	 */
	String type = "全部";
	/**
	 * Server status code; the radio group maps all to 5, pending to 1, on sale to 2, cancelled to
	 * 4 and sold to 3.
	 */
	private int status = 5;

	@Override
	public void initView() {

		// The view lookups below require this layout to be set first.
		setContentView(R.layout.activity_car_source);

		mListView = (XListView) findViewById(R.id.lv_car_source);
		mLinearLayout = (LinearLayout) findViewById(R.id.activity_car_source);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_car_source);

		mRbCancel = (RadioButton) findViewById(R.id.rb_car_source_sale_cancel);
		mRbSold = (RadioButton) findViewById(R.id.rb_car_source_sold);
		mRbSale = (RadioButton) findViewById(R.id.rb_car_source_sale);
		mRbDeal = (RadioButton) findViewById(R.id.rb_car_source_deal);
		mRbAll = (RadioButton) findViewById(R.id.rb_car_source_all);
		mBack = (ImageView) findViewById(R.id.iv_my_news_back);
		mTitle = (TextView) findViewById(R.id.tv_my_news_title);
		mNumber = (TextView) findViewById(R.id.tv_car_source_numbe);

		view = findViewById(R.id.view_car_source);

		mEmpty = (ImageView) findViewById(R.id.iv_no_car);
		mLoadFailed = findViewById(R.id.layout_load_failed);
		mReLoad = (Button) findViewById(R.id.bt_load_reload);
	}

	@Override
	public void initData() {

		// Enables the load-more footer and sends pull refresh and load more to onRefresh and
		// onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		mTitle.setText("全部车源");
		// Constant.CarSource is static and is read by getServerData; this label matches none of
		// its cases, so no carBelongType is sent.
		Constant.CarSource = "全部车源";

		// setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized to its
		// own minimum size.
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_tri);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
				.getMinimumHeight());
		mTitle.setCompoundDrawablePadding(8);
		mTitle.setCompoundDrawables(null, null, drawable, null);

		// Only 1 and 5 check a radio button; with any other value, including -1 when the extra is
		// missing, the first request sends that value as status.
		status = getIntent().getIntExtra("status", -1);
		number = getIntent().getIntExtra("number", -1);
		mNumber.setText(number + "");

		if (status == 1) {
			mRbDeal.setChecked(true);
		} else if (status == 5) {
			mRbAll.setChecked(true);
		}

		token = PreferUtils.getString(getApplicationContext(), "token", null);
		// The adapter is attached before the first request; with isLoadMore false, a non-empty
		// first reply still replaces the rows.
		setCarSourceAdapter();
		getServerData(false);
	}

	/**
	 * Builds a new adapter on each call so it holds the current type label. The three callbacks
	 * read the row position from the clicked view's tag, which is cast to Integer.
	 */
	public void setCarSourceAdapter() {
		mAdapter = new CarSourceListAdapter(this, list,
				R.layout.item_list_car_source, type, new CarSourceClick() {

					@Override
					public void submitClick(View v) {

						int pos = (Integer) v.getTag();
						CarSource data = list.get(pos);
						showSoldCarDialog(data.applyId);
					}

					@Override
					public void deleteClick(View v) {
						showSubmitDialog((Integer) v.getTag());
					}

					@Override
					public void modifyClick(View v) {
						int pos = (Integer) v.getTag();
						CarSource data = list.get(pos);
						// Keeps the row's applyId in the field before the price dialog opens.
						applyId = data.applyId;
						showModifyPriceDialog(data.carBaseId, data.carBelongType);
					}
				});
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 显示确认取消收车或者重新上架对话框
	 * 
	 */
	private void showSubmitDialog(int pos) {
		// Dialog choice by carBelongType and status: type 3 with status 1 or 2 and type 2 with 5,
		// 6 or 7 ask to cancel the collection. Type 1 with 5, 6 or 2 asks the same, type 3 with 4
		// offers republishing, and any other pair shows nothing (e.g. type 2, status 4).
		CarSource carSource = list.get(pos);
		if (carSource.carBelongType == 3) {
			if (carSource.status == 1 || carSource.status == 2) {
				showRejectBuyDialog(carSource.applyId);
			} else if (carSource.status == 4) {
				showPublishCarDialog(carSource.carBaseId,
						carSource.applyPrice);
			}
		} else if (carSource.carBelongType == 2) {
			if (carSource.status == 5 || carSource.status == 6
					|| carSource.status == 7) {
				showRejectBuyDialog(carSource.applyId);
			}
		} else if (carSource.carBelongType == 1) {
			if (carSource.status == 5 || carSource.status == 6
					|| carSource.status == 2) {
				showRejectBuyDialog(carSource.applyId);
			}
		}
	}

	/**
	 * 取消收车请求
	 * 
	 */
	private void refuseBuyCar(int applyId) {

		// Posts the token and applyId; on errorCode 0 it resets page and reloads with isClear, so
		// page 1 replaces the rows; otherwise the server's errorText is shown.
		String url = Constant.RequestRefuseBuy;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		params.addBodyParameter("applyId", applyId + "");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ConformData conformData = gson.fromJson(result,
						ConformData.class);
				if (conformData.errorCode == 0) {
					UIUtils.showToastSafe("取消成功");
					page = 0;
					getServerData(true);
				} else {
					UIUtils.showToastSafe(conformData.errorText);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// page is not changed here, so the reload button starts again from page 1.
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

	/**
	 * 显示重新发布车源对话框
	 */
	private void showPublishCarDialog(final int carBaseId,
			final String applyPrice) {
		// Confirming only opens PublisCarActivity with carBaseId and applyPrice; no request is
		// made and the list is not reloaded here.
		ConfirmDialog.showDialog(CarSourceActivity.this, "确定", "您确定立即上架吗?", "取消",
				new OnConfirmListener() {

					@Override
					public void onConfirm() {
						Intent intent = new Intent(CarSourceActivity.this,
								PublisCarActivity.class);
						intent.putExtra("carBaseId", carBaseId);
						intent.putExtra("applyPrice", applyPrice);
						startActivity(intent);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 显示已售对话框
	 */
	private void showSoldCarDialog(final int applyId) {
		ConfirmDialog.showDialog(CarSourceActivity.this, "确定", "您确定要已售吗?",
				"取消", new OnConfirmListener() {

					@Override
					public void onConfirm() {
						// Sends the sold request only after the user confirms.
						soldCar(applyId);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 已售车辆请求
	 * 
	 * @param applyId
	 */
	private void soldCar(int applyId) {
		// Same request shape as refuseBuyCar: token plus applyId, a reload from page 1 when
		// errorCode is 0, and the errorText toast otherwise.
		String url = Constant.RequestApplySoldCar;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		params.addBodyParameter("applyId", applyId + "");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ConformData conformData = gson.fromJson(result,
						ConformData.class);
				if (conformData.errorCode == 0) {
					UIUtils.showToastSafe("已售成功");
					page = 0;
					getServerData(true);
				} else {
					UIUtils.showToastSafe(conformData.errorText);
				}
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

	/**
	 * 从新发布车源请求
	 * 
	 * @param applyId
	 */
	private void publisCar(int applyId) {
		// Posts token and applyId and reloads with isClear when errorCode is 0.
		String url = Constant.RequestPublishCar;
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		params.addBodyParameter("applyId", applyId + "");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ConformData conformData = gson.fromJson(result,
						ConformData.class);

				if (conformData.errorCode == 0) {
					UIUtils.showToastSafe("上架成功");
					getServerData(true);
				} else {
					UIUtils.showToastSafe(conformData.errorText);
				}
			}

			// Errors and cancels from this request show nothing.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 显示修改价格对话框
	 * 
	 */
	private void showModifyPriceDialog(final int carBaseId,
			final int carBelongType) {
		// Confirming opens ModifyCarInfoActivity with the row's carBaseId and carBelongType; this
		// screen does not reload on return.
		ConfirmDialog.showDialog(CarSourceActivity.this, "确定", "确定修改价格吗？",
				"取消", new OnConfirmListener() {

					@Override
					public void onConfirm() {
						Intent intent = new Intent(CarSourceActivity.this,
								ModifyCarInfoActivity.class);
						intent.putExtra("carBaseId", carBaseId);
						intent.putExtra("carBelongType", carBelongType);
						startActivity(intent);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 显示拒绝收车对话框
	 * 
	 * @param applyId
	 *            请求参数
	 */
	private void showRejectBuyDialog(final int applyId) {
		ConfirmDialog.showDialog(CarSourceActivity.this, "确定", "您确定取消收车吗?",
				"取消", new OnConfirmListener() {

					@Override
					public void onConfirm() {
						// Sends the cancel request only after confirmation.
						refuseBuyCar(applyId);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 获取服务器数据
	 * 
	 */
	private void getServerData(final boolean isClear) {
		// Incremented before sending: after a reset to 0 this asks for page 1, and a later load
		// more asks for page 2.
		page++;
		String url = Constant.RequestCarSource;
		RequestParams params = new RequestParams(url);
		// Maps the popup label to carBelongType 1 to 4; "全部车源" or any other text leaves the
		// parameter out.
		if (Constant.CarSource.equals("寄售车")) {
			params.addBodyParameter("carBelongType", "1");
		} else if (Constant.CarSource.equals("同城车")) {
			params.addBodyParameter("carBelongType", "2");
		} else if (Constant.CarSource.equals("资本金车")) {
			params.addBodyParameter("carBelongType", "3");
		} else if (Constant.CarSource.equals("拼单资本金车")) {
			params.addBodyParameter("carBelongType", "4");
		}
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("token", token);
		// Sent as decimal text, e.g. "5" when the all button is checked.
		params.addBodyParameter("status", status + "");

		Log.d("statusToken", status + "");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				// isClear is passed through unchanged, so the caller decides whether the rows are
				// emptied.
				parseData(result, isClear);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The page that failed is asked for again next time.
				page--;
				mLoadFailed.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// Unlike onError, page is not stepped back here.
				mLoadFailed.setVisibility(View.VISIBLE);

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 解析联网请求成功的数据
	 * 
	 */
	private void parseData(String result, boolean isClear) {

		// Emptying first means a reply with no rows leaves the list empty and brings up the empty
		// image below.
		if (isClear) {
			list.clear();
		}
		Gson gson = new Gson();
		CarSourceList carSourceList = gson
				.fromJson(result, CarSourceList.class);
		// With no rows left this swaps the list for the empty image; with rows kept, e.g. a load
		// more past the last page, it only shows a toast.
		if (carSourceList == null || carSourceList.data.size() == 0) {
			if (list.size() > 0) {
				UIUtils.showToastSafe("没有更多数据了");
			} else {
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else {
			mEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Any non-empty reply that is not a load-more replaces the rows. onRefresh passes isClear
			// as well, so an empty reply to it clears the rows.
			if (!isLoadMore) {
				list.clear();
			}
			list.addAll(carSourceList.data);
		}

		// With status 1 the badge shows the loaded row count, e.g. two pages of 10 give 20, and
		// number keeps it. Otherwise the badge shows number if positive and is hidden if not.
		if (status == 1 && list.size() > 0) {
			number = list.size();
			mNumber.setVisibility(View.VISIBLE);
			mNumber.setText(list.size() + "");
		} else if (number > 0) {
			mNumber.setVisibility(View.VISIBLE);
			mNumber.setText(number + "");
		} else {
			mNumber.setVisibility(View.GONE);
		}
		// Rebuilt after every parse so the list shows the current rows with the current type
		// label.
		setCarSourceAdapter();

		// After an append this selects the first new row: with 20 rows of which 10 are new, the
		// selection is index 10.
		if (isLoadMore) {
			if (carSourceList != null && carSourceList.data != null)
				mListView.setSelection(list.size() - carSourceList.data.size());
			isLoadMore = false;
		}
	}

	/**
	 * 显示popuWindow
	 */
	private void showSortPopu() {

		// A new popup is built on each title click; the fourth argument makes it focusable.
		View popupView = View.inflate(this, R.layout.layout_receipt_popupwindo,
				null);

		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		mPopupWindow.showAsDropDown(view);
		ListView popupListView = (ListView) popupView
				.findViewById(R.id.lv_receipt_popup);
		final List<String> listPop = new ArrayList<String>();
		// Each label after the first must equal a string tested in getServerData, or no
		// carBelongType is sent for it.
		listPop.add("全部车源");
		listPop.add("资本金车");
		listPop.add("拼单资本金车");
		listPop.add("寄售车");
		listPop.add("同城车");
		final DefaultSortPopuAdapter adapter = new DefaultSortPopuAdapter(this,
				listPop, R.layout.item_list_car_source_car_type, "carSource");
		popupListView.setAdapter(adapter);
		popupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen label goes to the static Constant.CarSource and the title. The status
				// filter is kept, and the reload starts from page 1 with the rows cleared.
				String s = listPop.get(position);
				Constant.CarSource = s;
				adapter.notifyDataSetChanged();
				mTitle.setText(s);
				mPopupWindow.dismiss();
				page = 0;
				getServerData(true);

			}
		});
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void initListener() {
		// The activity itself is the click listener for these three views.
		mTitle.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mReLoad.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case sets the type label and status code, reloads page 1 with clearing and
				// rebuilds the adapter at once, so visible rows take the new label before the
				// reply arrives.
				switch (checkedId) {

				case R.id.rb_car_source_all:
					type = "全部";
					status = 5;
					page = 0;
					getServerData(true);
					setCarSourceAdapter();
					break;
				case R.id.rb_car_source_deal:
					type = "待处理";
					status = 1;
					page = 0;
					getServerData(true);
					setCarSourceAdapter();

					break;
				case R.id.rb_car_source_sale:
					type = "在售";
					status = 2;
					page = 0;
					getServerData(true);
					setCarSourceAdapter();

					break;
				case R.id.rb_car_source_sale_cancel:
					type = "已取消";
					status = 4;
					page = 0;
					getServerData(true);
					setCarSourceAdapter();

					break;
				case R.id.rb_car_source_sold:
					type = "已售";
					status = 3;
					page = 0;
					getServerData(true);
					setCarSourceAdapter();

					break;

				default:
					break;
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is reduced by one before indexing list, so row position 1 maps to
				// element 0.
				CarSource carSource = list.get(position - 1);
				Intent intent = new Intent(CarSourceActivity.this,
						CarDetailActivity.class);
				intent.putExtra("carBaseId", carSource.carBaseId);
				// Passes false under "type" with the car id to the detail screen.
				intent.putExtra("type", false);
				startActivity(intent);
			}
		});

	}

	@Override
	public void processClick(View v) {

		switch (v.getId()) {

		// Hides the failure panel and reloads from page 1 with the rows cleared.
		case R.id.bt_load_reload:
			mLoadFailed.setVisibility(View.GONE);
			page = 0;
			getServerData(true);
			break;

		case R.id.iv_my_news_back:
			finish();
			break;
		case R.id.tv_my_news_title:
			showSortPopu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Runs after 2000 ms; it resets page and isLoadMore, then stops the refresh indicator
		// right after sending the request, without waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page = 0;
				isLoadMore = false;
				getServerData(true);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}

		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Runs after 2000 ms and asks for the next page without clearing; onLoad stops the
		// indicators as soon as the request is sent.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// This flag makes parseData append instead of replace. It is cleared once a reply
				// has been parsed, and by a refresh.
				isLoadMore = true;
				getServerData(false);
				mAdapter.notifyDataSetChanged();
				onLoad();

			}

		}, 2000);
	}

	/**
	 * Current local time in the pattern yyyy-MM-dd HH:mm:ss, used as the list's refresh time.
	 */
	private String getDateTime() {

		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = format.format(new Date());
		return time;
	}

	/**
	 * Stops both the header and footer indicators and stamps the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getDateTime());
	}

	/**
	 * Starts at -2 until a modify click stores a row's applyId.
	 */
	int applyId = -2;
}
