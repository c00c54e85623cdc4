/*
 * Sleep timer contract: start from a given time, or cancel it.
 */
package com.samsung.common.service.manager;

public interface ISleepTimerManager {

    void startTimer(long startTime);
    void cancelTimer();
}
