package cn.rendaren.wholesale.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 用FragmentTransaction控制Fragment切换类
 */

public class FragmentSwitch {
    /**
     * <h3>Description</h3>
     * 动画进入类型
     */
    private int enterAnimId = -1;
    /**
     * <h3>Description</h3>
     * 动画退出类型
     */
    private int exitAnimId = -1;
    /**
     * <h3>Description</h3>
     * 容器布局ID
     */
    private int containerViewId;
    /**
     * <h3>Description</h3>
     * 当前显示的Fragment
     */
    private Fragment displayFragment;

    /**
     * Every instance switch targets this one container layout.
     */
    public FragmentSwitch(int containerViewId) {
        this.containerViewId = containerViewId;
    }

    /**
     * <h2>Description</h2>
     * 用add和hide的方式做切换
     *
     * @param fragment 展现的Fragment
     * @param fMgr     FragmentManager
     * @return void
     */
    public void showFragment(Fragment fragment, FragmentManager fMgr) {
        FragmentTransaction trans = fMgr.beginTransaction();
        // Animations apply only once both ids have been set; -1 means none.
        if (enterAnimId != -1 && exitAnimId != -1)
            trans.setCustomAnimations(enterAnimId, exitAnimId);
        // Fragments are hidden rather than removed, so they stay added and keep their state; a
        // fragment is added only the first time and shown after that.
        if (displayFragment != null)
            trans.hide(displayFragment);
        if (fragment.isAdded()) {
            trans.show(fragment);
        } else {
            trans.add(containerViewId, fragment);
        }
        trans.commit();
        // The commit runs asynchronously, but displayFragment is updated at once, so the next call
        // hides this fragment.
        displayFragment = fragment;
    }

    /**
     * <h2>Description</h2>
     * 用replace的方式做切换
     *
     * @param fragment 展现的Fragment
     * @param fMgr     FragmentManager
     * @return void
     */
    public void replaceFragment(Fragment fragment, FragmentManager fMgr) {
        FragmentTransaction trans = fMgr.beginTransaction();
        if (enterAnimId != -1 && exitAnimId != -1)
            trans.setCustomAnimations(enterAnimId, exitAnimId);
        trans.replace(containerViewId, fragment).commit();
        // replace removes whatever was in the container, so earlier fragments are not kept.
        displayFragment = fragment;
    }

    public Fragment getDisplayFragment() {
        return displayFragment;
    }

    /**
     * <h2>Description</h2>
     * 设置动画的类型
     *
     * @param enterAnimId 动画进入类型
     * @param exitAnimId  动画退出类型
     * @return void
     */
    public void setCustomAnimations(int enterAnimId, int exitAnimId) {
        this.enterAnimId = enterAnimId;
        this.exitAnimId = exitAnimId;
    }

    /**
     * <h2>Description</h2>
     * 通过FragmentTransaction的replace方法切换Fragment
     *
     * @param fragment    需要现实的Fragment
     * @param fMgr        FragmentManager
     * @param containerViewId 要切换到的Fragment容器布局
     * @return void
     */
    public static void showSingleFragment(Fragment fragment, FragmentManager fMgr, int containerViewId) {
        // This static variant ignores any instance's animations and displayFragment.
        FragmentTransaction trans = fMgr.beginTransaction();
        trans.replace(containerViewId, fragment).commit();
    }
}
