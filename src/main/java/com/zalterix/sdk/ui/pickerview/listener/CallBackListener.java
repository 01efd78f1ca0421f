/*
 * Single-method interface, so a lambda can implement it.
 */
package com.zalterix.sdk.ui.pickerview.listener;

/**
 * 对话框回调：返回键是否可以关闭对话框
 */
public interface CallBackListener {
    boolean isCanKeyBack();
}
