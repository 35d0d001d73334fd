package cn.caltania.dialog.library;

import android.content.Context;

/*
 * ConfirmSpellDialog  拼单确认自定义弹框
 */

public class ConfirmSpellDialog extends ConfirmDialog {

    protected ConfirmSpellDialog(Context context) {
        super(context);
    }

    /**
     * 显示拼单确认弹框
     *
     * @param context         上下文对象
     * @param confirmText     确认按钮文字
     * @param message         提示信息
     * @param cancelText      取消按钮文字
     * @param confirmListener 按钮事件
     */
    public static void showDialog(Context context, String confirmText, String message, String cancelText, OnConfirmListener confirmListener) {
        show(new ConfirmSpellDialog(context), confirmText, message, cancelText, confirmListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_spell;
    }

    /**
     * 确认、取消按钮监听
     */
    public interface OnConfirmListener extends ConfirmDialog.OnConfirmListener {
    }
}
