/*
 * Screen whose content comes entirely from its layout. Its only behaviour is setting the title and
 * closing on the back arrow.
 */
package cn.rendaren.wholesale.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;

/**
 * Static platform introduction.
 */
public class IntroduceCarActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;

    @Override
    public void initView() {
        setContentView(R.layout.activity_introduce_car);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
    }

    @Override
    public void initData() {
        mTitle.setText("平台介绍");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        // Only the back arrow is registered, so no other id reaches this switch and the default
        // branch does nothing.
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            default:
                break;
        }
    }
}
