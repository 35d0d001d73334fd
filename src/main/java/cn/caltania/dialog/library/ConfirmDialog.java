/*
 * Shows a two-button confirm dialog whose message and both button labels come from the caller. The
 * static show helper fills the fields and shows any ConfirmDialog instance, so a subclass can
 * reuse it and swap only the layout through getLayoutId. A click dismisses the dialog and then
 * routes by view id to onConfirm or onCancel.
 */
package cn.caltania.dialog.library;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/*
 * ConfirmDialog  确认提示自定义弹框
 */

public class ConfirmDialog extends BaseDialog {
    private TextView tv_dialog_message;
    private Button bt_dialog_confirm;
    private Button bt_dialog_cancel;
    private String confirmText;
    private String message;
    private String cancelText;
    private OnConfirmListener onConfirmListener;

    protected ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * 显示确认弹框
     *
     * @param context         上下文对象
     * @param confirmText     确认按钮文字
     * @param message         提示信息
     * @param cancelText      取消按钮文字
     * @param confirmListener 按钮事件
     */
    public static void showDialog(Context context, String confirmText, String message, String cancelText, OnConfirmListener confirmListener) {
        show(new ConfirmDialog(context), confirmText, message, cancelText, confirmListener);
    }

    /**
     * Package-private so subclasses in this package can pass their own instance. The fields are
     * set before show() because initData, run from onCreate, reads them.
     */
    static void show(ConfirmDialog dialog, String confirmText, String message, String cancelText, OnConfirmListener confirmListener) {
        dialog.confirmText = confirmText;
        dialog.message = message;
        dialog.cancelText = cancelText;
        dialog.onConfirmListener = confirmListener;
        dialog.show();
    }

    @Override
    public void initView() {
        setContentView(getLayoutId());
        tv_dialog_message = (TextView) findViewById(R.id.tv_dialog_message);
        bt_dialog_confirm = (Button) findViewById(R.id.bt_dialog_confirm);
        bt_dialog_cancel = (Button) findViewById(R.id.bt_dialog_cancel);
    }

    /**
     * Overridable layout hook. A replacement layout must still provide tv_dialog_message,
     * bt_dialog_confirm and bt_dialog_cancel, since initView looks them up by those ids.
     */
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void initListener() {
        bt_dialog_confirm.setOnClickListener(this);
        bt_dialog_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_dialog_message.setText(message);
        bt_dialog_confirm.setText(confirmText);
        bt_dialog_cancel.setText(cancelText);
    }

    @Override
    public void processClick(View v) {
        dismiss();
        // With no listener, a click only closes the dialog.
        if (onConfirmListener == null) {
            return;
        }
        if (v.getId() == R.id.bt_dialog_confirm) {
            onConfirmListener.onConfirm();
        } else if (v.getId() == R.id.bt_dialog_cancel) {
            onConfirmListener.onCancel();
        }
    }

    /**
     * 确认、取消按钮监听
     */
    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
