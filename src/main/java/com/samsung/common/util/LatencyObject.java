/*
 * Mutable holder that pairs a name with a latency value; only the name can be read back.
 */
package com.samsung.common.util;

public class LatencyObject {

    private String name;
    private long latency;

    public void setName(String name) {
        this.name = name;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public String getName() {
        return name;
    }
}
