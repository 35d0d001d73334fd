/*
 * Shows a dialog with a title, a name, an amount hint and a text field, plus cancel and confirm
 * buttons. showDialog stores the texts and the listener in fields before show(), and initData
 * copies them into the views once BaseDialog's onCreate has built them. Cancel always closes the
 * dialog and reports onCancel. Confirm closes it only when the trimmed input parses as a double,
 * and it hands that trimmed string, not a number, to onConfirm.
 */
package cn.caltania.dialog.library;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/*
 * InputDialog  输入金额的自定义弹框
 */

public class InputDialog extends BaseDialog {
    private TextView tv_inputdialog_title;
    private TextView tv_inputdialog_name;
    private TextView tv_inputdialog_money;
    private EditText et_inputdialog_message;
    private Button bt_inputdialog_cancel;
    private Button bt_inputdialog_confirm;
    private String title;
    private String name;
    private String moneyText;
    private OnInputDialogListener onInputDialogListener;

    protected InputDialog(Context context) {
        super(context);
    }

    /**
     * 显示输入弹框
     *
     * @param context   上下文对象
     * @param title     标题
     * @param name      名字
     * @param moneyText 金额提示
     * @param listener  按钮事件
     */
    public static void showDialog(Context context, String title, String name, String moneyText, OnInputDialogListener listener) {
        InputDialog dialog = new InputDialog(context);
        dialog.title = title;
        dialog.name = name;
        dialog.moneyText = moneyText;
        dialog.onInputDialogListener = listener;
        dialog.show();
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_input);
        tv_inputdialog_title = (TextView) findViewById(R.id.tv_inputdialog_title);
        tv_inputdialog_name = (TextView) findViewById(R.id.tv_inputdialog_name);
        tv_inputdialog_money = (TextView) findViewById(R.id.tv_inputdialog_money);
        et_inputdialog_message = (EditText) findViewById(R.id.et_inputdialog_message);
        bt_inputdialog_cancel = (Button) findViewById(R.id.bt_inputdialog_cancel);
        bt_inputdialog_confirm = (Button) findViewById(R.id.bt_inputdialog_confirm);
    }

    @Override
    public void initListener() {
        bt_inputdialog_cancel.setOnClickListener(this);
        bt_inputdialog_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_inputdialog_title.setText(title);
        tv_inputdialog_name.setText(name);
        tv_inputdialog_money.setText(moneyText);
    }

    @Override
    public void processClick(View v) {
        // Cancel needs no input check and closes straight away; with a null listener it is a
        // silent close.
        if (v.getId() == R.id.bt_inputdialog_cancel) {
            dismiss();
            if (onInputDialogListener != null) {
                onInputDialogListener.onCancel();
            }
        } else if (v.getId() == R.id.bt_inputdialog_confirm) {
            // Trimming means surrounding spaces neither break the parse nor reach the listener: "
            // 12.5 " becomes "12.5", which parses and is delivered.
            String text = et_inputdialog_message.getText().toString().trim();
            try {
                // The parse is only a check and its value is discarded. An empty field or "abc"
                // throws here, the click is ignored, and the dialog stays open for another try.
                Double.parseDouble(text);
            } catch (NumberFormatException e) {
                // 不是数字时弹框不关闭
                return;
            }
            dismiss();
            if (onInputDialogListener != null) {
                onInputDialogListener.onConfirm(text);
            }
        }
    }

    /**
     * 取消、确定按钮监听
     */
    public interface OnInputDialogListener {
        void onCancel();

        void onConfirm(String text);
    }
}
