/*
 * Declares three public constants for a default model name, MCC and MNC, each fixed to null.
 */
package com.samsung.common.service.net;

public class ApplicationProperties {
    public static final String defaultModelName = null;
    public static final String defaultMcc = null;
    public static final String defaultMnc = null;
}
