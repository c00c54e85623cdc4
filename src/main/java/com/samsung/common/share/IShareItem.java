/*
 * Common contract for share targets: a set-up hook and a numeric type code.
 */
package com.samsung.common.share;

public interface IShareItem {
    public void init();
    public int getType();

}
