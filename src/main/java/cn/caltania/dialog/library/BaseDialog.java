/*
 * Abstract base for the library's dialogs. It applies the shared dialog style and, on creation,
 * runs initView, initListener and initData in that order, so views exist before listeners and data
 * touch them. Each click registered against this dialog is passed to processClick.
 */
package cn.caltania.dialog.library;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/*
 * BaseDialog  自定义弹框的基类
 */

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }
}
