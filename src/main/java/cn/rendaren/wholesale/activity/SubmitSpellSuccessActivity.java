/*
 * Confirmation page shown after an application is submitted. The integer "type" extra picks the
 * headline and description. Values 1, 2 and 3 each have their own text; a missing extra (-1) or
 * any other value leaves the layout's default text. The back icon is hidden, so the page is left
 * through its two buttons or the system back key. Both buttons finish with result code 1, which
 * tells the calling page to close as well.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;

/**
 * 提交成功之后的页面
 */
public class SubmitSpellSuccessActivity extends BaseActivity {


    private ImageView mBack;
    private TextView mTitle;
    private TextView mTvBackHome;
    private TextView mTvCarSource;
    private TextView mSuccess;
    private TextView mDes;

    @Override
    public void initView() {
        setContentView(R.layout.activity_submit_spell_success);
        mTvBackHome = (TextView) findViewById(R.id.tv_spell_success_back_home);
        mTvCarSource = (TextView) findViewById(R.id.tv_spell_success_car_source);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mSuccess = (TextView) findViewById(R.id.tv_spell_success_car_success);
        mDes = (TextView) findViewById(R.id.tv_spell_success_car_des);
    }

    @Override
    public void initData() {
        // Hiding the icon makes the `iv_my_news_back` click case unreachable, though its listener
        // is still set.
        mBack.setVisibility(View.GONE);
        mTitle.setText("提交成功");
        int type = getIntent().getIntExtra("type", -1);
        if (type == 3) {
            mSuccess.setText("收车申请成功!");
            mDes.setText("隆筹好车会尽快联系您,安排车辆评估和放款工作。\n为了保证顺利放款,请确保您已绑定正确的银行卡。银行卡可在账户设置中绑定!");
        } else if (type == 2) {
            mSuccess.setText("同城车发布成功!");
            mDes.setText("隆筹好车会在24小时内审核您上传的车辆,审核通过后自动上架！");
        } else if(type == 1) {
            mSuccess.setText("寄售车申请提交成功!");
            mDes.setText("隆筹好车会尽快联系您,安排车辆检测入库工作,入库成功后,车辆即可自动上架！");
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mTvBackHome.setOnClickListener(this);
        mTvCarSource.setOnClickListener(this);
    }


    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.tv_spell_success_back_home:
                // Result code 1 is what `SubmitSpellApplyActivity.onActivityResult` checks before
                // closing itself.
                setResult(1);
                finish();
                break;
            case R.id.tv_spell_success_car_source:
                Intent intent = new Intent(this, CarSourceActivity.class);
                // The car source page is started first, then this page finishes with code 1, so
                // the submit page also closes.
                startActivity(intent);
                setResult(1);
                finish();
                break;
        }
    }
}
