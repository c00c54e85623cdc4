/*
 * Shows one playlist passed as a parcelable "playlist" extra. Its title becomes the custom title
 * and its id seeds the detail fragment. Without that extra, the activity shows a short toast and
 * closes.
 */
package com.samsung.my.activity;

import com.samsung.radio.R;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.samsung.common.model.playlist.SimplePlaylist;
import com.samsung.my.fragment.playlist.PlaylistDetailFragment;
import com.samsung.radio.activity.BaseBlurActivity;

/**
 * 플레이리스트 상세 액티비티
 */
public class PlaylistDetailActivity extends BaseBlurActivity {

	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// This expects the intent to carry an extras bundle; only the playlist inside it is
		// checked for null.
		SimplePlaylist playlist = getIntent().getExtras().getParcelable("playlist");

		if(playlist != null) {
		    setUseCustomTitle(true);
		    setTitle(playlist.getPlaylistTitle());

			getFragmentManager().beginTransaction().replace(R.id.single_fragment
					, PlaylistDetailFragment.newInstance(playlist.getPlaylistId())).commitAllowingStateLoss();

		}else{
			// With no playlist there is nothing to show, so the activity ends right after the
			// toast.
			Toast.makeText(this, "playlist id null", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
}
