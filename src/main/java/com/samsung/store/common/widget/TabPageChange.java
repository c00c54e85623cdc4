package com.samsung.store.common.widget;

/**
 * tab booklet fragment 에서 page changed 이벤트를 받기 위한 클래스
 */
public interface TabPageChange {
    void onPageShown();
    void onPageHidden();
}
