package com.samsung.radio.fragment;

import android.os.Bundle;
import android.view.View;

import com.samsung.common.service.purchase.download.DownloadServiceHelper;
import com.samsung.radio.MilkApplication;

public abstract class DownloadServiceFragment extends BaseServiceFragment {

    private DownloadServiceHelper mService;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper comes from the application context, so it outlives this fragment; the
        // listener registered in onViewCreated must be removed.
        mService = DownloadServiceHelper.getInstance(MilkApplication.getContext());
    }

    /**
     * Binds once the view is made: a service already bound calls onServiceConnected at once, and
     * the fragments' handlers fill their views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mService.bindCounted(this);
    }
    
    public DownloadServiceHelper getDownloadService(){
        return mService;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mService.unbindService2(this);
    }
    
    /**
     * This tag applies to all download fragments, replacing the per-class name used by the base.
     */
    protected String getLogTag() {
        return "DownloadService";
    }
}
