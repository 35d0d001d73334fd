/*
 * Single-method callback contract that forwards a submit click with its view.
 */
package cn.rendaren.wholesale.interfaceclass;

import android.view.View;

/**
 * Describe:点击事件
 */
public interface OneClick {

    void submitClick(View view);
}
