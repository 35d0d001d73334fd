/*
 * Callback contract for delete and submit clicks, each passing the clicked view.
 */
package cn.rendaren.wholesale.interfaceclass;

import android.view.View;

/**
 * Describe: 车源信息删除、保存
 */
public interface InterClick {

    void deleteClick(View view);
    void submitClick(View view);

}
