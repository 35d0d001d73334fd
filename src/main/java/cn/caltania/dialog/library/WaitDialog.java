package cn.caltania.dialog.library;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class WaitDialog extends BaseDialog {
    /**
     * Only the most recently shown dialog is kept. Showing another replaces this reference, and
     * the earlier one can no longer be closed through dismissDialog.
     */
    public static WaitDialog dialog;

    private String title;

    private TextView tv_dialog_title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected WaitDialog(Context context) {
        super(context);
    }

    /**
     * 提示框
     * context: 显示控件
     * title:   显示信息
     */
    public static void showDialog(Context context, String title) {
        dialog = new WaitDialog(context);
        dialog.setTitle(title);
        // Back and outside touches cannot close it, so callers must end it with dismissDialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        //布局设置弹框中的控件
        setContentView(R.layout.dialog_wait);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
    }

    /**
     * 设置监听事件
     */
    @Override
    public void initListener() {
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        tv_dialog_title.setText(title);
    }

    /**
     * 点击控件事件
     *
     * @param v 控件
     */
    @Override
    public void processClick(View v) {
    }

    /**
     * 取消提示
     */
    public static void dismissDialog() {
        // showDialog must have been called first; otherwise dialog is null and this throws
        // NullPointerException.
        dialog.dismiss();
    }
}
