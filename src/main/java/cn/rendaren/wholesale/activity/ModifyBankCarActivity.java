package cn.rendaren.wholesale.activity;

import android.widget.TextView;

import cn.rendaren.wholesale.R;

/**
 * Replaces the bound bank card: the bind screen's form under the current card ("name" extra, bank
 * name plus the last four digits).
 */
public class ModifyBankCarActivity extends BankCarBindActivity {

    public ModifyBankCarActivity() {
        mLayout = R.layout.activity_modify_bank_car;
        mDone = "修改成功";
    }

    @Override
    public void initData() {
        super.initData();
        mTitle.setText("修改银行卡");
        ((TextView) findViewById(R.id.tv_modify_bank_car_current)).setText(getIntent().getStringExtra("name"));
    }
}
