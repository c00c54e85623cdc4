/*
 * Contract for a view that takes an integer clip offset.
 */
package com.samsung.common.view;

public interface ClipableView {
    void setClipOffset(int i);
}
