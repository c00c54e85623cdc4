package com.samsung.radio.fragment;

import android.os.Bundle;

import com.samsung.common.service.purchase.download.DownloadServiceHelper;
import com.samsung.radio.MilkApplication;

public abstract class DownloadServiceFragment extends BaseServiceFragment {

    private DownloadServiceHelper mService;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper comes from the application context, so it outlives this fragment; the
        // listener registered next must be removed.
        mService = DownloadServiceHelper.getInstance(MilkApplication.getContext());
        mService.bindCounted(this);
    }
    
    public DownloadServiceHelper getDownloadService(){
        return mService;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is registered in onCreate but removed in onDestroyView, so after a view is
        // recreated without a new onCreate it stays unregistered.
        mService.unbindService2(this);
    }
    
    /**
     * This tag applies to all download fragments, replacing the per-class name used by the base.
     */
    protected String getLogTag() {
        return "DownloadService";
    }
}
