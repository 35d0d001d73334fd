/*
 * Contact screen. The back arrow closes it, and tapping the phone row opens a ConfirmDialog. Only
 * that dialog's confirm button starts the dialer with the number filled in; cancel does nothing.
 */
package cn.rendaren.wholesale.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caltania.dialog.library.ConfirmDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;

/**
 * Contact page: the phone row asks before dialling the service line.
 */
public class LinkUsActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout mPhone;

    @Override
    public void initView() {
        setContentView(R.layout.activity_link_us);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mPhone = (RelativeLayout) findViewById(R.id.rl_link_us_phone);
    }

    @Override
    public void initData() {
        mTitle.setText("联系我们");
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhone.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.rl_link_us_phone:
                dialPhone();
                break;
            default:
                break;
        }
    }

    private void dialPhone() {
        // The extension appears only in the dialog text; the tel: URI below carries just the main
        // number.
        ConfirmDialog.showDialog(this, "呼叫", "021-55550100 转 1000", "取消", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so
                // no call permission is needed.
                Uri data = Uri.parse("tel:" + "021-55550100");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
