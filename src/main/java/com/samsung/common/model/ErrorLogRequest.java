/*
 * Gathers ErrorLog entries into a list that is created on the first addLog call and stays null
 * until then.
 */
package com.samsung.common.model;

import java.util.ArrayList;

public class ErrorLogRequest {
    private ArrayList<ErrorLog> errorLogs = null;

    public void addLog(ErrorLog log) {
        if (errorLogs == null)
            errorLogs = new ArrayList<ErrorLog>();

        errorLogs.add(log);
    }
}
