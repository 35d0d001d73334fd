/*
 * Shows the about-us screen: it sets the title, finishes on the back icon, and opens
 * LinkUsActivity or IntroduceCarActivity from its two rows. initListener registers the activity
 * itself as click listener on these three views, and processClick picks the action from the
 * clicked view's id.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout mLinkUs;
    private RelativeLayout mIntroduce;
    private RelativeLayout mAdressBook;
    private TextView mTvVersion;

    @Override
    public void initView() {
        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.activity_about_us);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mLinkUs = (RelativeLayout) findViewById(R.id.rl_about_us_link);
        mIntroduce = (RelativeLayout) findViewById(R.id.rl_about_us_introduce);
    }

    @Override
    public void initData() {
        mTitle.setText("关于我们");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mLinkUs.setOnClickListener(this);
        mIntroduce.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        // Ids other than the three registered views fall to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.rl_about_us_link:
                Intent intentLink = new Intent(this, LinkUsActivity.class);
                startActivity(intentLink);
                break;
            case R.id.rl_about_us_introduce:
                Intent intentIntroduce = new Intent(this, IntroduceCarActivity.class);
                startActivity(intentIntroduce);
                break;
            default:
                break;
        }

    }
}
