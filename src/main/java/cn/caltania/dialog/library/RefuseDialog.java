package cn.caltania.dialog.library;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/*
 * RefuseDialog  拒绝原因自定义弹框
 */

public class RefuseDialog extends BaseDialog {
    private RadioGroup mRadioGroup;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioButton mRb3;
    private RadioButton mRb4;
    private Button bt_dialog_confirm;
    private OnConfirmListener onConfirmListener;
    private String choose;
    private String title;
    private List<String> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getMessage() {
        return list;
    }

    public void setMessage(List<String> list) {
        this.list = list;
    }

    protected RefuseDialog(Context context) {
        super(context);
    }

    /**
     * 显示拒绝原因自定义弹框
     *
     * @param context               上下文对象
     * @param title                 提示信息标题
     * @param datas                 选择列表的数据集
     * @param confirmListener       选择确认事件
     */
    public static void showDialog(Context context, String title,List<String> datas,OnConfirmListener confirmListener) {
        RefuseDialog dialog = new RefuseDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(datas);
        dialog.setConfirmListener(confirmListener);
        dialog.show();
    }


    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        setContentView(R.layout.dialog_refuse);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_reason);
        mRb1 = (RadioButton) findViewById(R.id.rb_1);
        mRb2 = (RadioButton) findViewById(R.id.rb_2);
        mRb3 = (RadioButton) findViewById(R.id.rb_3);
        mRb4 = (RadioButton) findViewById(R.id.rb_4);
        // The confirm field is bound to bt_dialog_refuse, the id that processClick matches.
        bt_dialog_confirm = (Button) findViewById(R.id.bt_dialog_refuse);
    }

    /**
     * 设置监听事件
     */
    @Override
    public void initListener() {
        bt_dialog_confirm.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        List<String> message = getMessage();
        // The list must hold at least four entries, one per radio button. Fewer throws
        // IndexOutOfBoundsException, a null list throws NullPointerException, and entries past the
        // fourth are ignored.
        mRb1.setText(message.get(0));
        mRb2.setText(message.get(1));
        mRb3.setText(message.get(2));
        mRb4.setText(message.get(3));
        // choose is updated only when a button is checked. Confirming with nothing checked passes
        // null on first use, or "" after an earlier confirm.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_1){
                    choose = mRb1.getText().toString().trim();
                }else if(checkedId == R.id.rb_2){
                    choose = mRb2.getText().toString().trim();
                }else if(checkedId == R.id.rb_3){
                    choose = mRb3.getText().toString().trim();
                }else if(checkedId == R.id.rb_4){
                    choose = mRb4.getText().toString().trim();
                }
            }
        });
    }

    /**
     * 点击控件事件
     *
     * @param v
     */
    @Override
    public void processClick(View v) {
        // The listener fires before the dismiss, and only for the refuse button.
        switch (v.getId()) {
            case R.id.bt_dialog_refuse:
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(choose);
                }
                break;
            default:
                break;
        }
        // Any click that reaches here closes the dialog, not just the confirm button.
        dismiss();
        // This clears the choice so a later confirm on the same instance does not report the old
        // value unless a button is checked again.
        choose = "";
    }

    /**
     * 选择按钮监听
     */
    public interface OnConfirmListener {
        void onConfirm(String choose);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.onConfirmListener = confirmListener;
    }
}
