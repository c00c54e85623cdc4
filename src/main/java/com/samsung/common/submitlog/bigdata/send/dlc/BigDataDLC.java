/*
 * Turns a send result code into log text, where zero means success.
 */
package com.samsung.common.submitlog.bigdata.send.dlc;

public class BigDataDLC
{
    public static String getResultString(int result)
    {
        return result == 0 ? "send success" : "send failed - " + result;
    }
}
