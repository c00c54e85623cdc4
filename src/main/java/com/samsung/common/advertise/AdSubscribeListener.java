package com.samsung.common.advertise;

import com.samsung.radio.fragment.DialFragment;

/**
 * 광고 구독을 위한 명시적 이벤트에 사용할 리스너.
 */
public interface AdSubscribeListener {
    /**
     * Called on an explicit subscribe event with the dial interface to act on.
     */
    void onSubscribe(DialFragment.DialInterface dialInterface);

    void onUnSubscribe();
}
