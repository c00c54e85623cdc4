/*
 * Lists the report type codes that a PlayHistory event can carry.
 */
package com.samsung.common.model;

public interface Report {

    interface Type {
        String TYPE_DEFAULT = "00";
        String TYPE_SKIP = "01";
        String TYPE_COMPLETE = "02";
    }
}
