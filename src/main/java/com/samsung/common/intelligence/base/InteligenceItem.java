package com.samsung.common.intelligence.base;

/**
 * Intelligence Item interface
 */
public interface InteligenceItem {
    /**
     * Runs one handled Bixby state; implementations report the outcome through
     * IAManager.respondIfCurrent.
     */
    void execute();
}
