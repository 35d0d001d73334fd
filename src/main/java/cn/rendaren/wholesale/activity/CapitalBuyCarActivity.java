/*
 * Reads the bail, the available capital and a broker type from the intent extras, and shows the
 * first two each followed by the 万 unit. One test, bail > 0, decides both the button's label and
 * which screen the button opens.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.util.StringUtils;

/**
 * Capital entry of the agent page. With a bail paid the button opens the purchase application,
 * otherwise the quota screen where the bail is paid.
 */
public class CapitalBuyCarActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mTvBail;
    private TextView mTvAmount;
    private Button mBtBuyCar;
    int brokerType;
    /**
     * 保证金
     */
    double bail;
    /**
     * 可用资本金
     */
    double amount;

    @Override
    public void initView() {
        setContentView(R.layout.activity_capital_buy_car);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mTvBail = (TextView) findViewById(R.id.tv_capital_buy_car_bail);
        mTvAmount = (TextView) findViewById(R.id.tv_capital_buy_car_amount);
        mBtBuyCar = (Button) findViewById(R.id.bt_capital_buy_car);
    }

    @Override
    public void initData() {
        mTitle.setText("资本金收车");
        brokerType = getIntent().getIntExtra("brokerType", -1);
        // Missing extras default to 0, so with no bail the screen shows 0 and offers to pay the
        // bail.
        bail = getIntent().getDoubleExtra("bail", 0);
        amount = getIntent().getDoubleExtra("amount", 0);
        // The double is concatenated into a string before formatting, so 5.0 goes in as "5.0".
        mTvBail.setText(StringUtils.getWanFormat("" + bail) + "万");
        mTvAmount.setText(StringUtils.getWanFormat("" + amount) + "万");
        if (bail > 0) {
            mBtBuyCar.setText("立即收车");
        } else {
            mBtBuyCar.setText("缴纳保证金");
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mBtBuyCar.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_capital_buy_car:
                // This is the same test as in initData, and bail is set only there, so the label
                // always matches the screen opened here.
                if (bail > 0) {
                    Intent intentBuyCar = new Intent(this, ApplyBuyCarActivity.class);
                    startActivity(intentBuyCar);
                } else {
                    Intent intentQuota = new Intent(this, QuotaManageActivity.class);
                    startActivity(intentQuota);
                }
                break;
            default:
                break;
        }
    }
}
