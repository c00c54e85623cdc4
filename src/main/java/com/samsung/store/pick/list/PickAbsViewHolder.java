package com.samsung.store.pick.list;

/**
 * 위젯을 공통적으로 관리할 수 있는 인터페이스를 제공한다
 */
public interface PickAbsViewHolder<T> {

    /**
     * Implemented by both item and progress holders so the adapter can bind either without knowing
     * its type.
     */
    void bindData(T data, int position);
}
