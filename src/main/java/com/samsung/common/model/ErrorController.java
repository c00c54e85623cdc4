/*
 * Counts retries for the latest error code and reports when the count passes a fixed limit.
 */
package com.samsung.common.model;

public class ErrorController {

    public final int RETRY_COUNT = 2;
    private int errorCode = -1;
    private int count = 0;

    public int getErrorCode() {
        return errorCode;
    }

    public int getCount() {
        return count;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The passed count is discarded when the code changes: with errorCode 5, setCount(3, 7) stores
     * code 7 and count 0.
     */
    public void setCount(int count, int errorCode) {
        // errorCode가 바뀌면 count를 초기화한다.
        if (this.errorCode != errorCode) {
            this.errorCode = errorCode;
            count = 0;
        }
        this.count = count;
    }

    /**
     * True from count 3 upward, since RETRY_COUNT is 2.
     */
    public boolean isExceedRetryCount() {
        return count > RETRY_COUNT;
    }


}
