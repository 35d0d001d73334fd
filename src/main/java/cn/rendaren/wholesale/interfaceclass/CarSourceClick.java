/*
 * Callback contract through which a view reports delete, submit and modify clicks.
 */
package cn.rendaren.wholesale.interfaceclass;

import android.view.View;

/**
 * Describe: 车源信息删除、保存
 */
public interface CarSourceClick {

    void deleteClick(View view);
    void submitClick(View view);
    void modifyClick(View view);
}
