/*
 * Advanced car filter screen whose choices are kept in static fields of Constant, not in the
 * activity, so they persist after it closes. Six grids list options from Constant getters. Tapping
 * a cell stores its string in the matching Constant field and refreshes that grid's adapter. Two
 * range sliders, car age 0-6 and mileage 0-10, write their ends into Constant as integer strings.
 * Reset restores defaults for these fields and several others and moves both sliders back to full
 * span, while the total button sets result code 1 and finishes.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.SearchCarColorAdapter;
import cn.rendaren.wholesale.adapter.SearchCarTypeAdapter;
import cn.rendaren.wholesale.adapter.SearchScreenAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.fragment.CarSourceFragment;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.view.MyGridView;
import cn.rendaren.wholesale.view.SeekBarPressure;

public class AdvancedFilterActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private MyGridView mGvColor;
    private MyGridView mGVEmission;
    private MyGridView mGearbox;
    private MyGridView mEmissionstand;
    private SeekBarPressure mSBCarage;
    private TextView mTvmileage;
    private TextView mTvCarage;
    private MyGridView mCarPrice;
    private MyGridView mCarType;
    private RelativeLayout mRLBrand;
    private Button mReset;
    /**
     * One adapter per grid, each built from the same Constant list its click listener indexes.
     * resetData refreshes all six.
     */
    SearchScreenAdapter mGearBoxAdapter;
    SearchScreenAdapter mEmissionAdapter;
    SearchScreenAdapter mCarPriceAdapter;
    SearchScreenAdapter mEmissionStandAdapter;
    SearchCarTypeAdapter mCarTypeAdapter;
    SearchCarColorAdapter mCarColorAdapter;
    private boolean isCarAgeFirst = true;
    private boolean isMileageFirst = true;
    private SeekBarPressure mSBMileage;
    private TextView mToTalCar;

    @Override
    public void initView() {
        setContentView(R.layout.activity_advanced_filter);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mGvColor = (MyGridView) findViewById(R.id.gv_car_source_car_color);
        mCarType = (MyGridView) findViewById(R.id.gv_car_source_car_car_type);
        mGVEmission = (MyGridView) findViewById(R.id.gv_car_source_car_emission_liang);
        mGearbox = (MyGridView) findViewById(R.id.gv_car_source_car_gearbox);
        mEmissionstand = (MyGridView) findViewById(R.id.gv_car_source_car_emission);
        mSBMileage = (SeekBarPressure) findViewById(R.id.sb_screen_car_mileage);
        mTvmileage = (TextView) findViewById(R.id.tv_advanced_filter_mileage);
        mSBCarage = (SeekBarPressure) findViewById(R.id.sb_screen_car_age);
        mTvCarage = (TextView) findViewById(R.id.tv_advanced_filter_age);
        mCarPrice = (MyGridView) findViewById(R.id.gv_car_source_price);
        mRLBrand = (RelativeLayout) findViewById(R.id.rl_advanced_filter_brand);
        mReset = (Button) findViewById(R.id.bt_advanced_reset);
        mToTalCar = (TextView) findViewById(R.id.tv_advanced_car_total);
    }

    @Override
    public void initData() {
        mTitle.setText("高级筛选");
        //适配器的给值
        mGearBoxAdapter = new SearchScreenAdapter(this, Constant.getSearchGearbox(), "GearBox", R.layout.item_search_screen);
        mGearbox.setAdapter(mGearBoxAdapter);

        mEmissionStandAdapter = new SearchScreenAdapter(this, Constant.getSearchEmissionStand(), "EmissionStand", R.layout.item_search_screen);
        mEmissionstand.setAdapter(mEmissionStandAdapter);


        mCarPriceAdapter = new SearchScreenAdapter(this, Constant.getSearchCarPrice(), "carPrice", R.layout.item_search_screen);
        mCarPrice.setAdapter(mCarPriceAdapter);

        mEmissionAdapter = new SearchScreenAdapter(this, Constant.getSearchEmission(), "Emission", R.layout.item_search_screen);
        mGVEmission.setAdapter(mEmissionAdapter);

        //车型
        mCarTypeAdapter = new SearchCarTypeAdapter(this, Constant.getSearchCarType(), "carType", R.layout.item_search_car_type);
        mCarType.setAdapter(mCarTypeAdapter);
        //颜色
        mCarColorAdapter = new SearchCarColorAdapter(this, Constant.getSearchColor(), "carColor", R.layout.item_search_car_color);
        mGvColor.setAdapter(mCarColorAdapter);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mToTalCar.setOnClickListener(this);

        //事件的监听
        mGearbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = Constant.getSearchGearbox().get(position);
                Constant.SearchGearBox = s;
                mGearBoxAdapter.notifyDataSetChanged();
            }
        });
        mEmissionstand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = Constant.getSearchEmissionStand().get(position);
                Constant.SearchEmissionStand = s;
                mEmissionStandAdapter.notifyDataSetChanged();
            }
        });
        mCarPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = Constant.getSearchCarPrice().get(position);
                Constant.SearchPrice = s;
                mCarPriceAdapter.notifyDataSetChanged();
            }
        });
        mGVEmission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = Constant.getSearchEmission().get(position);
                Constant.SearchEmission = s;
                mEmissionAdapter.notifyDataSetChanged();
            }
        });
        // Car type and colour use their own adapter classes and item layouts but follow the same
        // store-and-refresh pattern.
        mCarType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = Constant.getSearchCarType().get(position);
                Constant.SearchCarType = s;
                mCarTypeAdapter.notifyDataSetChanged();
            }
        });
        mGvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = Constant.getSearchColor().get(position);
                Constant.SearchCarColor = s;
                mCarColorAdapter.notifyDataSetChanged();
            }
        });
        // Slider ends arrive as doubles and the int cast truncates them. For example, 2.7 and 5.2
        // store "2" and "5".
        mSBCarage.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
                // Slider changes are recorded unless the stored high age is "100" (no bound, the
                // value resetData writes) and the slider still spans its whole range 0-6.
                if (!Constant.SearchHighCarAge.equals("100") || progressLow > 0 || progressHigh < 6) {
                    Constant.SearchLowCarAge = (int) progressLow + "";
                    Constant.SearchHighCarAge = (int) progressHigh + "";
                }

            }

            @Override
            public void onProgressAfter() {

            }
        });
        mSBMileage.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
                // Like the age slider, the whole range 0-10 leaves a stored "100" as it is.
                if (!Constant.SearchHighMileage.equals("100") || progressLow > 0 || progressHigh < 10) {
                    // Truncated the same way, so 3.9 to 8.0 stores low "3" and high "8".
                    Constant.SearchHighMileage = (int) progressHigh + "";
                    Constant.SearchLowMileage = (int) progressLow + "";
                }
            }

            @Override
            public void onProgressAfter() {

            }
        });
    }

    @Override
    public void processClick(View v) {
        // Dispatches by view id across the three registered views; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_advanced_reset:
                // resetData runs first, so the Constant fields already hold defaults when
                // setOtherTextDefault is called. That call is static and needs no reference to a
                // fragment instance.
                resetData();
                CarSourceFragment.setOtherTextDefault();
                break;
            case R.id.tv_advanced_car_total:
                // Result code 1 goes to whatever started this screen for a result. The back icon
                // finishes without setting one.
                setResult(1);
                finish();
                break;
        }

    }

    /**
     * Writes defaults for each filter field, including sort order and brand, which no control on
     * this screen sets. It then refreshes the grids and sliders so the display matches.
     */
    private void resetData() {

        // The age and mileage high bounds get "100", the value the slider listeners test for.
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

        // Price and emission bounds are cleared to empty strings, unlike the age and mileage
        // bounds, which get numbers.
        Constant.SearchLowPrice = "";
        Constant.SearchHighPrice = "";
        Constant.SearchHighEmission = "";
        Constant.SearchLowEmission = "";
        Constant.BrandName = "不限品牌";


        // Each adapter is refreshed so its grid redraws against the reset values.
        mGearBoxAdapter.notifyDataSetChanged();
        mEmissionAdapter.notifyDataSetChanged();
        mCarPriceAdapter.notifyDataSetChanged();
        mEmissionStandAdapter.notifyDataSetChanged();
        mCarTypeAdapter.notifyDataSetChanged();
        mCarColorAdapter.notifyDataSetChanged();

        // Moves both sliders back to their full spans, 0-6 and 0-10, the same ends the listener
        // guards compare with.
        mSBCarage.setProgressHigh(6.0);
        mSBCarage.setProgressLow(0.0);
        mSBMileage.setProgressHigh(10.0);
        mSBMileage.setProgressLow(0.0);
    }
}
