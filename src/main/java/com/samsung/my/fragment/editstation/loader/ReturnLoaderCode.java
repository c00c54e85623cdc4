/*
 * Lets search callbacks read a loader's last reply status.
 */
package com.samsung.my.fragment.editstation.loader;

public interface ReturnLoaderCode {
    int getStatus();
    int getErrorCode();
}
