/*
 * initView inflates and returns the page's view in onCreateView. initData and initListener run
 * later, in onActivityCreated, once that view exists and the host activity is created. The
 * fragment is its own click listener and forwards every click to processClick.
 */
package cn.rendaren.wholesale.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/*
 * BaseFragment  所有页签的基类: 创建控件后初始化数据、监听,点击事件交给processClick
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // At this point subclasses can read the fields set in initView and use getActivity, as
        // ContactsFragment does for preferences.
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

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
