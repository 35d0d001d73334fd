/*
 * Shows a paged, filterable list of car listings fetched by POST from a search endpoint, with
 * keyword, city, price, sort, brand and advanced filters. Filter choices live in static fields of
 * Constant, and getServerData reads them on every request: it turns price and emission labels into
 * numeric bounds and sort labels into a field and a direction. paraseData then replaces or extends
 * the shared list and rebuilds the adapter. Each filter change sets page to 0 before calling
 * getServerData, which increments it first, so a fresh search asks for page 1. Pull-to-refresh and
 * load-more arrive through the XListView listener after a delay, and the isLoadMore flag tells
 * paraseData whether to append.
 */
package cn.rendaren.wholesale.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.AdvancedFilterActivity;
import cn.rendaren.wholesale.activity.BrandFilterActivity;
import cn.rendaren.wholesale.activity.CarDetailActivity;
import cn.rendaren.wholesale.adapter.CarSourceFragmentAdapter;
import cn.rendaren.wholesale.adapter.CityAdapter;
import cn.rendaren.wholesale.adapter.DefaultSortPopuAdapter;
import cn.rendaren.wholesale.adapter.SearchScreenAdapter;
import cn.rendaren.wholesale.base.BaseFragment;
import cn.rendaren.wholesale.domain.CarSourceList;
import cn.rendaren.wholesale.domain.CityData;
import cn.rendaren.wholesale.domain.Departs;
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

// 车源Fragment
public class CarSourceFragment extends BaseFragment implements XListView.IXListViewListener {


    private XListView mListView;
    private EditText mEtVin;
    private TextView mTvCity;
    private RadioGroup mRadioGroup;
    private RadioButton mRbChoose;
    /**
     * Static, so the static setOtherTextDefault can reach it; each initView call overwrites it
     * with the views of the fragment being built.
     */
    private static RadioButton mRbPrice;
    private RadioButton mRbBrand;
    /**
     * Static for the same reason as mRbPrice; it is set to the newest view on each initView call.
     */
    private static RadioButton mRbDefaultSort;

    private List<Departs> departsList;
    private String token;
    private CarSourceFragmentAdapter mAdapter;
    /**
     * Shared by the sort and price popups; it holds whichever one was opened last, and the item
     * handlers dismiss it through this field.
     */
    private PopupWindow mPopupWindow;
    private ImageView mEmpty;
    /**
     * Number of the last page requested; 0 means nothing has been requested yet, because
     * getServerData increments it before building the request.
     */
    private int page = 0;
    /**
     * Set only by onLoadMore. paraseData reads it to decide between appending and replacing, and
     * clears it, as does onFinished.
     */
    private boolean isLoadMore;
    View mLoadFailed;
    Button mReLoad;
    /**
     * Rows backing the adapter and the item click handler; it is cleared or appended to in place,
     * never reassigned.
     */
    List<CarSourceList.CarSource> list = new ArrayList<>();
    private String searchValue = "";//筛选值
    private Handler mHandler = new Handler();
    private ListView menulistLeft;
    private PopupWindow popLeft;
    /**
     * 0 means no city filter, and the cityId parameter is then left out of the request; the "全部"
     * entry added in requestCityList carries 0.
     */
    private int cityId;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_source, container, false);
        mListView = (XListView) view.findViewById(R.id.lv_search_car);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_search_car);
        mRbChoose = (RadioButton) view.findViewById(R.id.rb_search_choose);
        mRbPrice = (RadioButton) view.findViewById(R.id.rb_search_price);
        mRbBrand = (RadioButton) view.findViewById(R.id.rb_search_brand);
        mRbDefaultSort = (RadioButton) view.findViewById(R.id.rb_search_default_sort);
        mEtVin = (EditText) view.findViewById(R.id.et_car_source_vin);
        mTvCity = (TextView) view.findViewById(R.id.tv_car_source_city);
        mEmpty = (ImageView) view.findViewById(R.id.iv_no_car);
        mLoadFailed = view.findViewById(R.id.layout_load_failed);
        mReLoad = (Button) view.findViewById(R.id.bt_load_reload);
        return view;
    }

    @Override
    public void initData() {
        // Listener registration and token lookup must happen before the first load, because
        // getServerData sends the token and the list calls back into this fragment.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // The token defaults to null if none is stored, and it is still added to every request.
        token = PreferUtils.getString(getActivity(), "token", null);
        // The first load passes isClear false, but paraseData still replaces the rows on a
        // non-empty result because isLoadMore is false.
        getServerData(false);
    }

    @Override
    public void initListener() {
        mRbBrand.setOnClickListener(this);
        mRbDefaultSort.setOnClickListener(this);
        mRbPrice.setOnClickListener(this);
        mRbChoose.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mReLoad.setOnClickListener(this);
        mEtVin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search key on the soft keyboard triggers a search; other editor actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtVin.getText().toString().trim();
                    page = 0;
                    // A keyword search starts from page 1 and resets every stored filter to its
                    // default label, so the keyword is the only active condition.
                    searchValue = keyword;      //搜索重置筛选项
                    setOtherClear();
                    // Runs after setOtherClear so the sort and price buttons show the default
                    // labels just written to Constant.
                    setOtherTextDefault();
                    getServerData(true);
                    //强制隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mEtVin.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position is one greater than the index in list, so position - 1
                // picks the matching row.
                CarSourceList.CarSource listBean = list.get(position - 1);
                Intent intent = new Intent(getActivity(), CarDetailActivity.class);
                intent.putExtra("carBaseId", listBean.carBaseId);
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
    }


    public static void setOtherTextDefault() {
        mRbDefaultSort.setText(Constant.SearchSort);
        mRbPrice.setText(Constant.SearchPrice);
    }

    private void setOtherClear() {
        // Car age and mileage default to the 0–100 range, not to empty, so getServerData always
        // sends ageStart, ageEnd, mileageStart and mileageEnd after a reset.
        Constant.SearchLowCarAge = "0";
        Constant.SearchHighCarAge = "100";
        Constant.SearchHighMileage = "100";
        Constant.SearchLowMileage = "0";
        Constant.SearchSort = "默认排序";
        Constant.SearchPrice = "全部";
        Constant.SearchGearBox = "不限";
        Constant.SearchEmission = "全部";
        Constant.SearchEmissionStand = "不限";
        Constant.SearchCarType = "全部";
        Constant.SearchCarColor = "全部";
        Constant.SearchLowPrice = "";
        Constant.SearchHighPrice = "";
        Constant.SearchHighEmission = "";
        Constant.SearchLowEmission = "";
        // The label "不限品牌" is what getServerData treats as no brand filter.
        Constant.BrandName = "不限品牌";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it reloads from page 1 and clears the old
        // rows.
        if (!hidden) {
            page = 0;
            getServerData(true);
        }
    }

    private void setEmissionData() {
        String searchEmission = Constant.SearchEmission;
        // Emission labels are converted by text suffix. For a label such as "1.0L-1.6L", the final
        // L is stripped, giving "1.0L-1.6". The split yields "1.0L" and "1.6", and the last
        // character is cut from the first part, giving low "1.0" and high "1.6".
        if (searchEmission.endsWith("L")) {
            String[] split = searchEmission.substring(0, searchEmission.length() - 1).split("-");
            Constant.SearchLowEmission = split[0].substring(0, split[0].length() - 1);
            Constant.SearchHighEmission = split[1].substring(0, split[1].length());
        } else if (searchEmission.endsWith("下")) {
            Constant.SearchHighEmission = "1";
            Constant.SearchLowEmission = "0";
        } else if (searchEmission.endsWith("上")) {
            Constant.SearchLowEmission = "4.1";
            Constant.SearchHighEmission = "";
        } else {
            Constant.SearchLowEmission = "";
            Constant.SearchHighEmission = "";
        }
    }

    private void setPriceData() {
        String searchPrice = Constant.SearchPrice;
        // For "10-20万" the trailing 万 is removed, and the split on "-" gives low "10" and high
        // "20". The label needs exactly one dash, or split[1] is missing.
        if (searchPrice.endsWith("万")) {
            String[] split = searchPrice.substring(0, searchPrice.length() - 1).split("-");
            Constant.SearchLowPrice = split[0];
            Constant.SearchHighPrice = split[1];
        } else if (searchPrice.endsWith("下")) {
            Constant.SearchHighPrice = "3";
            Constant.SearchLowPrice = "0";
        } else if (searchPrice.endsWith("上")) {
            Constant.SearchLowPrice = "50";
            Constant.SearchHighPrice = "";
        } else {
            Constant.SearchLowPrice = "";
            Constant.SearchHighPrice = "";
        }
    }

    private void getServerData(final boolean isClear) {
        // The increment happens before the request, so callers that reset page to 0 get page 1,
        // and load-more asks for the next page.
        page++;
        String url = Constant.RequestSearchCar;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("page", page + "");
        if (!TextUtils.isEmpty(searchValue)) {
            // The keyword is sent upper-cased; an empty keyword sends no searchValue parameter.
            params.addBodyParameter("searchValue", searchValue.toUpperCase());
        }
        if (cityId != 0) {
            params.addBodyParameter("cityId", cityId + "");
        }
        if (!Constant.BrandName.equals("不限品牌")) {
            params.addBodyParameter("brandName", Constant.BrandName);
        }
        // Must run before the price checks below, because it rewrites SearchLowPrice and
        // SearchHighPrice from the current SearchPrice label on every request.
        setPriceData();
        if (!TextUtils.isEmpty(Constant.SearchLowPrice)) {
            params.addBodyParameter("priceStart", Constant.SearchLowPrice);
        }
        if (!TextUtils.isEmpty(Constant.SearchHighPrice)) {
            params.addBodyParameter("priceEnd", Constant.SearchHighPrice);
        }
        if (!TextUtils.isEmpty(Constant.SearchLowCarAge)) {
            params.addBodyParameter("ageStart", Constant.SearchLowCarAge);
        }
        if (!TextUtils.isEmpty(Constant.SearchHighCarAge)) {
            params.addBodyParameter("ageEnd", Constant.SearchHighCarAge);
        }
        if (!TextUtils.isEmpty(Constant.SearchLowMileage)) {
            params.addBodyParameter("mileageStart", Constant.SearchLowMileage);
        }
        if (!TextUtils.isEmpty(Constant.SearchHighMileage)) {
            params.addBodyParameter("mileageEnd", Constant.SearchHighMileage);
        }
        // Likewise derives the displacement bounds from the SearchEmission label before they are
        // read.
        setEmissionData();
        if (!TextUtils.isEmpty(Constant.SearchLowEmission)) {
            params.addBodyParameter("displacementStart", Constant.SearchLowEmission);
        }
        if (!TextUtils.isEmpty(Constant.SearchHighEmission)) {
            params.addBodyParameter("displacementEnd", Constant.SearchHighEmission);
        }
        if (!Constant.SearchGearBox.equals("不限")) {
            params.addBodyParameter("gearBoxType", Constant.SearchGearBox);
        }
        if (!Constant.SearchEmissionStand.equals("不限")) {
            // Only the first two characters of the emission-standard label are sent.
            String emissionStandard = Constant.SearchEmissionStand.substring(0, 2);
            params.addBodyParameter("emissionStandard", emissionStandard);
        }
        if (!Constant.SearchCarColor.equals("全部")) {
            params.addBodyParameter("carColor", Constant.SearchCarColor);
        }
        String sortField = "";
        String sortType = "";
        // Sort labels map to a column and a direction; "默认排序" or any other label leaves both
        // empty, so no sort parameters are sent and the server order is used.
        if (Constant.SearchSort.equals("价格最高")) {
            sortField = "ac.sell_price";
            sortType = "desc";
        } else if (Constant.SearchSort.equals("价格最低")) {
            sortField = "ac.sell_price";
            sortType = "asc";
        } else if (Constant.SearchSort.equals("车龄最短")) {
            sortField = "cb.car_age";
            sortType = "asc";
        } else if (Constant.SearchSort.equals("里程最少")) {
            sortField = "cb.mileage";
            sortType = "asc";
        }
        if (!TextUtils.isEmpty(sortField) && !TextUtils.isEmpty(sortType)) {
            params.addBodyParameter("sortField", sortField);
            params.addBodyParameter("sortType", sortType);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty response body is ignored: the list, the empty image and isLoadMore are
                // left as they were until onFinished.
                if (!TextUtils.isEmpty(result)) {
                    paraseData(result, isClear);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure layout stays visible until the reload button hides it. The page that
                // failed is asked for again next time.
                page--;
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request also shows the failure layout with its reload button.
                mLoadFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // A load-more that failed or came back empty must not make the next refresh append.
                isLoadMore = false;
            }
        });

    }

    private void paraseData(String result, boolean isClear) {
        // isClear drops the old rows before parsing, so an empty result shows the empty image
        // instead of stale rows.
        if (isClear) {
            list.clear();
        }
        Gson gson = new Gson();
        CarSourceList carSourceList = gson.fromJson(result, CarSourceList.class);
        if (carSourceList == null || carSourceList.data == null || carSourceList.data.size() == 0) {
            // On an empty page, rows that are already shown mean the end of the data was reached;
            // with no rows at all, the list is swapped for the empty image.
            if (list.size() > 0) {
                UIUtils.showToastSafe("没有更多数据了");
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            // A non-empty result that is not a load-more replaces the rows even when isClear was
            // false.
            if (!isLoadMore) {
                list.clear();
            }
            list.addAll(carSourceList.data);
        }
        // A new adapter is built on every parse rather than notifying the old one.
        setCarSourceAdapter();
        if (isLoadMore) {
            if (carSourceList != null && carSourceList.data != null) {
                // Scrolls to the first newly added row: with 20 rows shown and 10 appended, the
                // size becomes 30 and the selection is 30 − 10 = 20.
                mListView.setSelection(list.size() - carSourceList.data.size());
            }
            isLoadMore = false;
        }
    }

    private void setCarSourceAdapter() {
        mAdapter = new CarSourceFragmentAdapter(getActivity(), list, R.layout.item_list_car_source_fragment);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void processClick(View v) {
        Drawable up = getResources().getDrawable(R.drawable.arrow_blue_up_tri);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        Drawable down = getResources().getDrawable(R.drawable.arrow_gray_down_tri);
        down.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        // Every click in this handler, including reload and city, first empties the keyword box
        // and searchValue, so later loads ignore the typed keyword.
        setSearchValueClear();
        switch (v.getId()) {
            case R.id.bt_load_reload:
                mLoadFailed.setVisibility(View.GONE);
                page = 0;
                // Reload starts again from page 1 and clears the rows.
                getServerData(true);
                break;
            case R.id.rb_search_choose:
                Intent intent = new Intent(getActivity(), AdvancedFilterActivity.class);
                // The brand filter uses the same request code; onActivityResult looks only at
                // resultCode, so a result code of 1 from either activity triggers a fresh load.
                startActivityForResult(intent, 1);
                break;
            case R.id.rb_search_price:
                // The selected button gets the up arrow and the highlight colour, and the other
                // two are set back to the down arrow and grey.
                mRbPrice.setCompoundDrawables(null, null, up, null);
                mRbDefaultSort.setCompoundDrawables(null, null, down, null);
                mRbBrand.setCompoundDrawables(null, null, down, null);
                mRbDefaultSort.setTextColor(Color.rgb(102, 102, 102));
                mRbBrand.setTextColor(Color.rgb(102, 102, 102));
                mRbPrice.setTextColor(Color.rgb(255, 203, 81));
                showPricePopu();
                break;
            case R.id.rb_search_default_sort:
                mRbDefaultSort.setCompoundDrawables(null, null, up, null);
                mRbBrand.setCompoundDrawables(null, null, down, null);
                mRbPrice.setCompoundDrawables(null, null, down, null);
                mRbDefaultSort.setTextColor(Color.rgb(255, 203, 81));
                mRbBrand.setTextColor(Color.rgb(102, 102, 102));
                mRbPrice.setTextColor(Color.rgb(102, 102, 102));
                showSortPopu();
                break;
            case R.id.rb_search_brand:
                Intent intentBrand = new Intent(getActivity(), BrandFilterActivity.class);
                startActivityForResult(intentBrand, 1);
                break;
            case R.id.tv_car_source_city:
                // The city list is fetched again on each tap, and the popup opens only after a
                // non-empty response arrives.
                requestCityList();
                break;
            default:
                break;
        }
    }

    private void setSearchValueClear() {
        mEtVin.setText("");
        searchValue = "";
    }

    private void requestCityList() {
        RequestParams params = new RequestParams(Constant.RequestCityList);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CityData cityData = gson.fromJson(result, CityData.class);
                // A failed or empty city response leaves the popup closed, and onError does
                // nothing.
                if (cityData != null && cityData.departs != null && cityData.departs.size() > 0) {
                    departsList = cityData.departs;
                    if (departsList != null && departsList.size() >= 0) {
                        // A synthetic "全部" entry with cityId 0 is put first, so choosing it
                        // removes the city filter.
                        Departs departs = new Departs();
                        departs.cityId = 0;
                        departs.city = "全部";
                        departsList.add(0,departs);
                        showWindow();
                    }
                }
            }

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

    private void showWindow() {
        // Acts as a toggle: if the city popup is already open, the tap only closes it.
        if (popLeft != null && popLeft.isShowing()) {
            popLeft.dismiss();
        } else {
            View layoutLeft = getActivity().getLayoutInflater().inflate(R.layout.pop_selectcity, null);
            menulistLeft = (ListView) layoutLeft.findViewById(R.id.menulist);
            CityAdapter myAdapter = new CityAdapter(departsList, getActivity());
            menulistLeft.setAdapter(myAdapter);
            menulistLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes departsList directly, so entry 0 is the "全部" row added in
                    // requestCityList.
                    String strItem = departsList.get(position).city;
                    mTvCity.setText(strItem);
                    cityId = departsList.get(position).cityId;
                    page = 0;
                    getServerData(true);
                    if (popLeft != null && popLeft.isShowing()) {
                        popLeft.dismiss();
                    }
                }
            });
            // The popup is as wide as the city label, and its height fits its content.
            popLeft = new PopupWindow(layoutLeft,
                    mTvCity.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popLeft.setTouchable(true);
            popLeft.setOutsideTouchable(true);
            popLeft.setFocusable(true);
            int topBarHeight = mTvCity.getBottom();
            int defaultBarHeight = mTvCity.getHeight();
            // The vertical offset is (bottom − height) / 2, which equals half the label's top; a
            // label with bottom 120 and height 80 drops the popup 20 pixels below the label.
            popLeft.showAsDropDown(mTvCity, 0, (topBarHeight - defaultBarHeight) / 2);
            popLeft.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean flag = false;
                    // A touch outside the popup closes it and is consumed here.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popLeft.dismiss();
                        flag = true;
                    }
                    return flag;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode; any result other than 1, including a
        // cancelled activity, leaves the list as it is.
        switch (resultCode) {
            case 1:
                page = 0;
                getServerData(true);
                break;

            default:
                break;
        }
    }


    private void showSortPopu() {
        // 引入窗口配置文件
        View view = View.inflate(getActivity(), R.layout.layout_receipt_popupwindo, null);
        // 创建PopupWindow对象
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置触摸外面时消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one built from a null bitmap, is set so that outside touches
        // can close the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.showAsDropDown(mRadioGroup);
        ListView popupListView = (ListView) view.findViewById(R.id.lv_receipt_popup);
        final List<String> listPop = new ArrayList<>();
        listPop.add("默认排序");
        listPop.add("价格最高");
        listPop.add("价格最低");
        listPop.add("车龄最短");
        listPop.add("里程最少");
        final DefaultSortPopuAdapter adapter = new DefaultSortPopuAdapter(getActivity(), listPop, R.layout.item_list_receipt_popu, "sort");
        popupListView.setAdapter(adapter);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = listPop.get(position);
                // Writing SearchSort is what getServerData reads to choose the sort field and
                // direction on the reload below.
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
                // Closing the popup in any way, by a choice or by an outside touch, puts the sort
                // button back to grey with a down arrow.
                setArrowDown(1);
            }
        });
    }


    /**
     * index 1 means the sort button and 3 means the price button; any other value changes nothing.
     */
    private void setArrowDown(int index) {
        Drawable down = getResources().getDrawable(R.drawable.arrow_gray_down_tri);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        switch (index) {
            case 1:
                mRbDefaultSort.setTextColor(Color.rgb(91, 91, 91));
                mRbDefaultSort.setCompoundDrawables(null, null, down, null);
                break;
            case 3:
                mRbPrice.setTextColor(Color.rgb(91, 91, 91));
                mRbPrice.setCompoundDrawables(null, null, down, null);
                break;
            default:
                break;
        }
    }

    private void showPricePopu() {
        // 引入窗口配置文件
        View view = View.inflate(getActivity(), R.layout.layout_search_price, null);
        // 创建PopupWindow对象
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置触摸外面时消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.showAsDropDown(mRadioGroup);
        GridView gridView = (GridView) view.findViewById(R.id.gv_car_source_price);
        final List<String> listPop = new ArrayList<>();
        listPop.add("全部");
        listPop.add("5-10万");
        listPop.add("10-20万");
        listPop.add("20-25万");
        listPop.add("25-30万");
        listPop.add("30-50万");
        listPop.add("50万以上");
        // The price labels must keep the forms setPriceData parses: "a-b万", a label ending in 上,
        // or "全部".
        final SearchScreenAdapter adapter = new SearchScreenAdapter(getActivity(), listPop, "carPrice", R.layout.item_search_screen);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = listPop.get(position);
                // Stores the label only; setPriceData turns it into numeric bounds when
                // getServerData runs.
                Constant.SearchPrice = s;
                mRbPrice.setText(s);
                adapter.notifyDataSetChanged();
                mPopupWindow.dismiss();
                page = 0;
                getServerData(true);
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowDown(3);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh is posted with a 2000 ms delay; onLoad then stops the pull indicators right
        // after the request is sent, not when it returns.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //刷新操作
                page = 0;
                // page is reset and the rows are cleared, so an empty page 1 shows the empty
                // image instead of the old rows.
                getServerData(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // The flag must be set before the request so paraseData appends the next page
                // instead of replacing the rows.
                isLoadMore = true;
                // page is not reset here, so the increment in getServerData requests the page
                // after the last one loaded.
                getServerData(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }

    private String getDateTime() {
        // Local time in year-month-day hour:minute:second form, shown as the list's last refresh
        // time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String time = df.format(new Date());
        return time;
    }

    private void onLoad() {
        // Stops both the refresh and the load-more indicators whichever one started, and stamps
        // the current time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getDateTime());
    }
}
