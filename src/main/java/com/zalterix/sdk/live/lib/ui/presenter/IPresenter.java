/*
 * Presenters implement this single hook to drop their registrations and tasks.
 */
package com.zalterix.sdk.live.lib.ui.presenter;

/**
 * Presenter 基类：页面销毁时释放注册和任务
 */
public interface IPresenter {
    void onDestroy();
}
