/*
 * Shows a dialog with only a confirm button. showDialog builds an instance, stores the title,
 * message and listener in fields, and then calls show(). BaseDialog's onCreate later reads those
 * fields to fill the layout, which is why they must be set before show(). A tap on the button
 * closes the dialog and then notifies the listener, if there is one.
 */
package cn.caltania.dialog.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/*
 * AlertsDialog  只有确定按钮的提示弹框
 */

public class AlertsDialog extends BaseDialog {
    private TextView tv_dialog_title;
    private TextView tv_dialog_message;
    private Button bt_dialog_confirm;
    private String title;
    private String message;
    private OnConfirmListener onConfirmListener;

    protected AlertsDialog(Context context) {
        super(context);
    }

    /**
     * 显示提示弹框
     *
     * @param context         上下文对象
     * @param title           标题,为空时不显示
     * @param message         提示信息
     * @param confirmListener 确定事件
     */
    public static void showDialog(Context context, String title, String message, OnConfirmListener confirmListener) {
        AlertsDialog dialog = new AlertsDialog(context);
        dialog.title = title;
        dialog.message = message;
        dialog.onConfirmListener = confirmListener;
        dialog.show();
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_alert);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_message = (TextView) findViewById(R.id.tv_dialog_message);
        bt_dialog_confirm = (Button) findViewById(R.id.bt_dialog_confirm);
    }

    @Override
    public void initListener() {
        bt_dialog_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An empty or null title sets the title view to GONE, so it takes no space and the message
        // moves up.
        if (TextUtils.isEmpty(title)) {
            tv_dialog_title.setVisibility(View.GONE);
        } else {
            tv_dialog_title.setText(title);
        }
        tv_dialog_message.setText(message);
    }

    @Override
    public void processClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already closing if the
        // listener opens another screen. A null listener means the tap only closes it.
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }

    /**
     * 确定按钮监听
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
