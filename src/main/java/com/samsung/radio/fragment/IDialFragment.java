/*
 * Declares what a dial screen exposes to callers: its current station and track for menus, whether
 * it is dialing or showing a menu or spinner popup, switches for the previous button,
 * no-connection view, spinner popup and progress, and its host activity and fragment manager.
 */
package com.samsung.radio.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;

public interface IDialFragment {

    public boolean isOptionMenuOpened();

    public void setEnablePrevBtn(boolean enable);

    public View getBansongView();

    public Station getCurrentStaationForMenu();
    public Track getCurrentTrackForMenu();
    public boolean isDialing();
    public void callUpdateView();
    public Activity getMainActivity();
    public int getActiveService();
    public void showNoConncetionView(int visibility);
    public void showSpinnerListPopup(boolean show);
    public void showProgress(boolean show);
    public FragmentManager getFragmentManager();
    public boolean isShowingSpinnerListPopup();
}
