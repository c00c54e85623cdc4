/*
 * Base fragment for search results. It keeps the shared radio playback helper bound while attached
 * and shows a loading progress layout unless a subclass overrides onCreateView.
 */
package com.samsung.radio.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.fragment.BaseServiceFragment;

public class SearchResultBaseFrag extends BaseServiceFragment {

	private static final String LOG_TAG = "SearchResultBaseFrag";

	protected RadioPlaybackServiceHelper mRadioPlaybackServiceHelper = null;

	private View mLoadingProgress = null;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		MLog.debug(getLogTag(),"onAttach","");
		// Bound on attach and unbound in onDetach, so each attach and detach pair balances the
		// helper's counted binding.
		mRadioPlaybackServiceHelper = RadioPlaybackServiceHelper.getSharedHelper(getActivity());
		mRadioPlaybackServiceHelper.bindCounted(this);// register the event listener
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching; the fragment framework adds the returned view to the
		// container.
		View loadingView = inflater.inflate(R.layout.loading_progress, container, false);
		return loadingView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MLog.debug(getLogTag(),"onDetach","");
		mRadioPlaybackServiceHelper.unbindService2(this);// unregister the event listener
	}

	/**
	 * Subclasses override this so the attach and detach logs carry their own tag.
	 */
	protected String getLogTag() {
		return LOG_TAG;
	}

}
