/*
 * Declares how a screen asks whether it may jump to a drawer menu entry, then jumps there with a
 * Bundle of data.
 */
package com.samsung.radio.fragment;

import android.os.Bundle;

public interface OnJumpToDrawerMenuListener 
{
    
    public enum DrawerMenu
    {
        CREATE_STATION,
        VIEW_STATION_DETAILS,
        CUSTOMIZE_DIAL,
        EDIT_STATION
    }
    
    public boolean isJumpAllowed();
    
    public void onJumpToDrawerMenu(DrawerMenu menu, Bundle data);
}
