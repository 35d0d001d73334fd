/*
 * Calls initView, initData and initListener in that order after the framework's onCreate, and
 * sends every click to processClick.
 */
package cn.rendaren.wholesale.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/*
 * BaseActivity  所有界面的基类: 初始化控件、数据、监听,点击事件交给processClick
 */

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must set the content view and find the views first, because initData and
        // initListener use those fields.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 设置监听事件
     */
    public abstract void initListener();

    /**
     * 点击控件事件
     */
    public abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }
}
