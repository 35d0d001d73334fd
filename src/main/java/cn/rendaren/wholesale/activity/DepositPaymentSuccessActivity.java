/*
 * Confirms that a deposit was paid. It reads an integer amount from the intent and shows it in one
 * field, with the same amount divided by 100 in the other. Either action button opens the next
 * screen, then sets result code 1 and closes, so the calling screen receives 1.
 * ApplyBuyCarActivity also gets the amount, while QuotaManageActivity gets nothing. The back arrow
 * closes without setting a result.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;

public class DepositPaymentSuccessActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mTvCanBuyDeposit;
    private TextView mTvCanBuyCapital;
    private Button mBtBuyCar;
    private Button mBtManageCapital;

    @Override
    public void initView() {
        setContentView(R.layout.activity_deposit_payment_success);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mTvCanBuyDeposit = (TextView) findViewById(R.id.tv_can_buy_car_deposit);
        mTvCanBuyCapital = (TextView) findViewById(R.id.tv_can_buy_car_capital);
        mBtBuyCar = (Button) findViewById(R.id.bt_deposit_payment_success_buy_car);
        mBtManageCapital = (Button) findViewById(R.id.bt_deposit_payment_success_manage_avail);
    }

    @Override
    public void initData() {
        mTitle.setText("保证金缴纳成功");
        // Defaults to -1 when the extra is absent, which then shows as -1 and -0.01.
        amount = getIntent().getIntExtra("amount", -1);
        mTvCanBuyCapital.setText(amount + "");

        // Dividing by 100.0 keeps the fraction, so 2500 shows as 25.0 and 250 as 2.5; integer
        // division would turn 250 into 2.
        mTvCanBuyDeposit.setText(amount/100.0+"");

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mBtBuyCar.setOnClickListener(this);
        mBtManageCapital.setOnClickListener(this);
    }

    /**
     * 报价额度
     */
    int amount;

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_deposit_payment_success_buy_car:
                Intent intentBuyCar = new Intent(DepositPaymentSuccessActivity.this, ApplyBuyCarActivity.class);
                intentBuyCar.putExtra("amount", amount);
                startActivity(intentBuyCar);
                // The result is set after the next screen starts, and finish then closes this one
                // so the caller sees code 1.
                setResult(1);
                finish();
                break;
            case R.id.bt_deposit_payment_success_manage_avail:
                Intent intentManage = new Intent(DepositPaymentSuccessActivity.this,QuotaManageActivity.class);
                startActivity(intentManage);
                setResult(1);
                finish();
                break;

        }
    }
}
