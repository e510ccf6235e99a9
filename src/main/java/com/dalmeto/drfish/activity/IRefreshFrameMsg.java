/*
 * Lets the tab host ask a page to reload its data.
 */
package com.dalmeto.drfish.activity;

/**
 * 页面刷新接口，由AppTabsActivity的各个tab页面实现
 */
public interface IRefreshFrameMsg{
    /**
     * MainPageFragment ignores calls made before its views exist.
     */
    void onRefreshFrameMsg();
}
