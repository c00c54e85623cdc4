/*
 * Lets the user edit one saved station's name and seed list, then turns those edits into an
 * UpdatedStation request. onCreateView reads the station id from the arguments and starts a
 * loader. onStationLoaded fills the name field and seed adapter from the result and picks SONG or
 * ARTIST search from the seed types. Search picks go through onItemClicked into the adapter, which
 * is capped at six seeds. canUpdateStation and getEditedStation compare the edited name and seed
 * ids with the loaded Station. Keyboard visibility switches between the name/seed area and the
 * search result zone.
 */
package com.samsung.my.fragment.editstation;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.model.Artist;
import com.samsung.common.model.Seed;
import com.samsung.common.model.ServerError;
import com.samsung.common.model.Station;
import com.samsung.common.model.UserInfo;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.animation.ExpandCollapseAnimation;
import com.samsung.my.dialog.DuplicatedNameDialog;
import com.samsung.my.dialog.MaximumSeedReachDialog;
import com.samsung.my.fragment.editstation.adapter.SeedListAdapter;
import com.samsung.my.fragment.editstation.common.SearchSeedConst;
import com.samsung.my.fragment.editstation.loader.GetPersonalStationLoader;
import com.samsung.my.fragment.editstation.loader.ReturnLoaderCode;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.view.widget.SoftKeyboardAwareEditText;

import java.util.ArrayList;
import java.util.List;

public class EditStationFragment extends SeedSearchFragment implements LoaderManager.LoaderCallbacks {
	/** LOG TAG */
	private static final String LOG_TAG = "EditStationFragment";

	/**
	 * Station as the loader delivered it. It is the baseline for every change check, so it must
	 * stay unmodified while the user edits.
	 */
	protected Station station = null;

	protected LinearLayout expandableContainer;
	protected LinearLayout titleContainer;
	protected SoftKeyboardAwareEditText nameEditText;
	protected View nameDivider;

	protected TextView headerTextView;

	protected RecyclerView seedRecyclerView;
	protected SeedListAdapter seedListAdapter;

	/**
	 * Title taken from the fragment arguments, or from the stored station when the argument is
	 * empty; it fills the name field before the loader finishes.
	 */
	protected String stationTitle;
	protected String stationId;
	/**
	 * Last committed name. It differs from the live EditText text until Done, focus loss or
	 * canUpdateStation copies the trimmed text in.
	 */
	protected String stationName;
	protected ArrayList<Seed> savedSeeds;
	/**
	 * Set when seeds come back from saved state, so the next onStationLoaded keeps the adapter's
	 * seeds instead of replacing them with the server list.
	 */
	private boolean seedsRestored = false;
	protected IEditStationFragment editStationListener;
    /**
     * Starts as ALL in onCreateView and becomes SONG or ARTIST once the station's seeds are known;
     * it drives both search queries and the hint text.
     */
    protected SearchSeedConst.SearchResultType searchResultType;

	public boolean isSearchEnabled() {
		return false;
	}

	@Override
	protected String getLogTag2() {
		return LOG_TAG;
	}

	/**
	 * Callbacks to the host: setSearchVisible from onFocusChanged, onNameEdited from Done and from
	 * each text change, onStationMissing when the server reports no such station, and getMaxHeight
	 * to cap screen height; the same object is handed to SeedListAdapter.
	 */
	public interface IEditStationFragment {
		void setSearchVisible(boolean visible);

		void onNameEdited();

		void onStationMissing();

		int getMaxHeight();

		void onSeedsChanged();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_edit_station;
	}

	@Override
	public String getHintText() {
		// Song-type stations get a different empty-search hint from artist or mixed stations.
		if (searchResultType == SearchSeedConst.SearchResultType.SONG) {
			return getString(R.string.empty_string_hint2);
		} else {
			return getString(R.string.empty_string_hint);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// The adapter already exists because onCreateView runs initSeedList before this callback;
		// an empty restored list is ignored so the loader's seeds win.
		if (savedInstanceState != null) {
			savedSeeds = savedInstanceState.getParcelableArrayList("SeedList");
			if (savedSeeds != null && savedSeeds.size() > 0) {
				seedListAdapter.setSeeds(savedSeeds);
				savedSeeds = null;
				seedsRestored = true;
			}

			station = savedInstanceState.getParcelable("Station");
			stationName = savedInstanceState.getString("StationName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// The adapter's current seeds are saved, not the station's originals, so unsaved edits
			// survive recreation.
			savedSeeds = seedListAdapter.getSeeds();
			outState.putParcelableArrayList("SeedList", savedSeeds);
			outState.putParcelable("Station", station);
			outState.putString("StationName", stationName);
		}
	}

	@Override
	public void onFocusChanged(boolean isKeyboardShowUp) {
		super.onFocusChanged(isKeyboardShowUp);

		// Keyboard shown collapses the name container and hides the host's search control;
		// keyboard hidden restores both.
		animateNameContainer(!isKeyboardShowUp);

		if (editStationListener != null) {
			editStationListener.setSearchVisible(!isKeyboardShowUp);
		}

		// Only one of the search result zone and the seed list is visible at a time.
		if (isKeyboardShowUp) {
			setResultZoneVisible(true);

			if (seedRecyclerView != null) {
				seedRecyclerView.setVisibility(View.GONE);
			}
		} else {
			setResultZoneVisible(false);

			if (seedRecyclerView != null) {
				seedRecyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

    @Override
    public void onItemClicked(int typeViewResId, String seedName, String seedType, String seedId, String artUrl, String trackTitle, boolean isExplictSeed, List<Artist> artistList) {
        // At most six seeds: with six already listed, the pick is refused and a dialog is shown
        // instead.
        if(seedListAdapter.getItemCount() >= 6){
            setSearchEnabled(false);

            MaximumSeedReachDialog dialog = new MaximumSeedReachDialog();
            MilkUIWorker.getInstance().showDialog(getFragmentManager(), dialog, "MaximumSeedReachDialog", null);

            return;
        }

        // Seed ids are unique in the list; picking one already present only shows a toast.
        if (isSeedAlreadyAdded(seedId)) {
            setSearchEnabled(false);
            MilkToast.makeToastFromResId(context, R.string.already_added_seed, Toast.LENGTH_SHORT).show();
        } else {
            super.onItemClicked(typeViewResId, seedName, seedType, seedId, artUrl, trackTitle, isExplictSeed, artistList);
            // An autocomplete row does not add a seed; it runs a full search on its text.
            if (typeViewResId == R.id.autocomplete_loader) {
                onSearch(seedName, false);
            } else {
                boolean ErrorAvailable = false;
                // With no radio service the explicit-content rule cannot be checked, so the add is
                // refused.
                if (getRadioService() != null) {
                    UserInfo userInfo = getRadioService().getUser();
                    if (isExplictSeed && userInfo != null) {
                        int explicitVisibility = MilkUtils.getExplicitType(userInfo);
                        // Any non-zero explicit type for the user blocks explicit seeds and opens
                        // the explicit-invalid page with that value.
                        if (explicitVisibility != 0) {
                            MLog.error(LOG_TAG, "onItemClicked", "Not Permitted (Explicit)");
                            MilkDialogLauncher.launchPage(context, "explicit_invalid", String.valueOf(explicitVisibility));

                            ErrorAvailable = true;
                        }
                    }
                } else {
                    ErrorAvailable = true;
                    MLog.error(LOG_TAG, "onItemClicked", "getRadioService is not counnected");
                }

                if (ErrorAvailable == false) {
                    if (seedRecyclerView != null) {
                        seedRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // New seeds get 0 as first argument and this fragment's stationId.
                    seedListAdapter.addSeed(Seed.createSeed(0, seedType, seedId, seedName, artUrl, stationId, trackTitle, isExplictSeed, artistList));
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // Keyboard height is the root view height minus the visible frame, with root height capped
        // by the host's maximum. Example: root 1920, cap 1800, visible 0..1100 gives padding 700.
        // The padding lets the last seeds scroll above the keyboard.
        if(seedRecyclerView.getVisibility() == View.VISIBLE){
            Rect r = new Rect();
            if (getActivity() == null || getActivity().getWindow() == null) {
                return;
            }
            View view = getActivity().getWindow().getDecorView();

            view.getWindowVisibleDisplayFrame(r);
            int screenHeight = view.getRootView().getHeight();
            if ((editStationListener != null) && (screenHeight > editStationListener.getMaxHeight())) {
                screenHeight = editStationListener.getMaxHeight();
            }

            int keyboardHeight = screenHeight - (r.bottom - r.top);

            // An empty list gets no bottom padding.
            if(seedListAdapter.getItemCount() > 0) {
                setListBottomPadding(keyboardHeight);
            }else{
                setListBottomPadding(0);
            }
        }
    }

	public void setEditStationListener(IEditStationFragment editStationFragment) {
		editStationListener = editStationFragment;
		// The adapter may not exist yet; initSeedList passes the then-current listener when it
		// creates the adapter.
		if (seedListAdapter != null)
			seedListAdapter.setListener(editStationFragment);
	}

	/**
	 * Returns true only when the trimmed text is non-empty, differs from the committed name and at
	 * least one stored station already has it, so true means the new name clashes.
	 */
	public boolean isNameChangedAndUnique() {
		String trimmedName = nameEditText.getText().toString().trim();
		if (trimmedName != null && trimmedName.isEmpty() == false) {
			if (TextUtils.equals(trimmedName, stationName) == false) {
				int stationcount = MyStationResolver.getStationCountByName(context, trimmedName);
				return (stationcount > 0);
			}
		}

		return false;
	}

	public boolean isNameEmpty() {
		String trimmedName = nameEditText.getText().toString().trim();
		return TextUtils.isEmpty(trimmedName);
	}

	public void resetName() {
		if ( TextUtils.isEmpty(stationName) == false) {
			nameEditText.setText(stationName);
		}
	}

	public String getTrimmedName() {
		return nameEditText.getText().toString().trim();
	}

	public ArrayList<Seed> getSeeds() {
		return seedListAdapter.getSeeds();
	}

	/**
	 * Compares seed ids in both directions; order and other seed fields are ignored. Example:
	 * original {a,b} with edited {b,a} gives false, while edited {a} or {a,b,c} gives true. It
	 * returns false until the station has loaded.
	 */
	public boolean hasSeedChanges() {
		boolean result = false;

		if ((station != null) && (seedListAdapter != null)) {
			ArrayList<Seed> srcSeeds = station.getSeedList();
			ArrayList<Seed> dstSeeds = seedListAdapter.getSeeds();

			for (Seed srcSeed : srcSeeds) {
				boolean Found = false;
				for (Seed dstSeed : dstSeeds) {
					if (TextUtils.equals(srcSeed.getSeedId(), dstSeed.getSeedId())) {
						Found = true;
						break;
					}
				}
				if (Found == false) {
					result = true;
					break;
				}
			}

			for (Seed dstSeed : dstSeeds) {
				boolean Found = false;
				for (Seed srcSeed : srcSeeds) {
					if (TextUtils.equals(srcSeed.getSeedId(), dstSeed.getSeedId())) {
						Found = true;
						break;
					}
				}
				if (Found == false) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * If the name field still has focus, its trimmed non-empty text is committed to stationName
	 * before comparing. An empty field keeps the previous name. Clearing focus then runs the focus
	 * listener, which stores the trimmed text again if it is non-empty and not used by a station.
	 */
	public boolean canUpdateStation() {
		if (station == null) {
			MLog.debug(LOG_TAG, "canUpdateStation", "not initialized");
			return false;
		}

		// Commits the name before clearing focus so the comparison below sees text that is still
		// in the field.
		if (nameEditText.hasFocus()) {
			String str = nameEditText.getText().toString();
			str = str.trim();
			if (TextUtils.isEmpty(str) == false) {
				stationName = str;
			}
			nameEditText.clearFocus();
		}

		boolean result = false;

		// A name change alone is enough; the seed diff runs only when the name is unchanged.
		if (TextUtils.equals(stationName, station.getStationName()) == false) {
			result = true;
		} else {
			if (hasSeedChanges()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reads station without a null check, so it needs a loaded station; canUpdateStation returns
	 * false until one is set. The name-taking constructor is used only when the committed name
	 * differs from the original.
	 */
	public UpdatedStation getEditedStation() {
		UpdatedStation editedStation = null;

		if (TextUtils.equals(stationName, station.getStationName()) == false) {
			MLog.debug(LOG_TAG, "getEditedStation", "Station Name is Changed (" + station.getStationName() + ") ==> (" + stationName + ")");
			editedStation = new UpdatedStation("update", stationName, station);
		} else {
			editedStation = new UpdatedStation("update", station);
		}

		ArrayList<Seed> srcSeeds = station.getSeedList();
		ArrayList<Seed> dstSeeds = seedListAdapter.getSeeds();

		// Original seeds whose id is missing from the edited list become remove requests.
		for (Seed srcSeed : srcSeeds) {
			boolean Found = false;
			for (Seed dstSeed : dstSeeds) {
				if (TextUtils.equals(srcSeed.getSeedId(), dstSeed.getSeedId())) {
					Found = true;
					break;
				}
			}
			if (Found == false) {
				String seedType = "02";
				// Seed types are sent in two-digit form: "1" or "01" becomes "01", and anything
				// else, null included, becomes "02".
				if (TextUtils.equals("1", srcSeed.getSeedType()) || TextUtils.equals("01", srcSeed.getSeedType())) {
					seedType = "01";
				} else {
					seedType = "02";
				}

				MLog.debug(LOG_TAG, "getEditedStation", "Seed removed (" + srcSeed.getSeedName() + ")");
				Seed RemovedSeed = Seed.createSeed(0, seedType, srcSeed.getSeedId(), srcSeed.getSeedName(), srcSeed.getCoverArtUrl(), stationId, srcSeed.getTrackTitle(), srcSeed.isExplictSeed(), srcSeed.getArtistList());
				editedStation.updateReqRemoveSeed(RemovedSeed);
			}
		}

		// Edited seeds whose id is missing from the original list become add requests; the request
		// is rebuilt with this fragment's stationId.
		for (Seed dstSeed : dstSeeds) {
			boolean Found = false;
			for (Seed srcSeed : srcSeeds) {
				if (TextUtils.equals(srcSeed.getSeedId(), dstSeed.getSeedId())) {
					Found = true;
					break;
				}
			}
			if (Found == false) {
				MLog.debug(LOG_TAG, "canUpdateStation", "Seed Added (" + dstSeed.getSeedName() + ")");
				String seedType = "02";

				if (TextUtils.equals("1", dstSeed.getSeedType()) || TextUtils.equals("01", dstSeed.getSeedType())) {
					seedType = "01";
				} else {
					seedType = "02";
				}
				Seed NewSeed = Seed.createSeed(0, seedType, dstSeed.getSeedId(), dstSeed.getSeedName(), dstSeed.getCoverArtUrl(), stationId, dstSeed.getTrackTitle(), dstSeed.isExplictSeed(), dstSeed.getArtistList());
				editedStation.updateReqAddSeed(NewSeed);
			}
		}

		return editedStation;
	}

	@Override
	public void onSearch(String keyword, boolean isAutoCompleteResult) {
		super.onSearch(keyword, isAutoCompleteResult);

		// A full search hides the seed list so the results can use the space; autocomplete updates
		// leave it alone.
		if (!isAutoCompleteResult) {
			if (seedRecyclerView != null && seedRecyclerView.getVisibility() == View.VISIBLE) {
				seedRecyclerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected SearchSeedConst.SearchResultType getSearchType() {
		MLog.debug(LOG_TAG, "getSearchType", "Search Type => " + searchResultType);
		return searchResultType;
	}

    @Override
    protected SearchSeedConst.SearchResultType getAutoCompleteSearchType() {
        return searchResultType;
    }

	@Override
	public int getScreenHeight() {
		Rect r = new Rect();
		// Same height as in onGlobalLayout, root view height capped by the host's maximum, but
		// this needs an attached activity.
		View view = getActivity().getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(r);
		int screenHeight = view.getRootView().getHeight();
		if ((editStationListener != null) && (screenHeight > editStationListener.getMaxHeight())) {
			screenHeight = editStationListener.getMaxHeight();
		}
		return screenHeight;
	}

	private void setListBottomPadding(int paddingBottom){
		// Only the bottom padding changes; the other three sides keep their current values.
		int paddingLeft = seedRecyclerView.getPaddingLeft();
		int paddingRight = seedRecyclerView.getPaddingRight();
		int paddingTop = seedRecyclerView.getPaddingTop();

		seedRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Must run before initViews so stationTitle is known when the name field is first filled.
		destroySearchLoader();

		initViews(view);
		initSeedList(view);

		savedSeeds = null;
		// Reset here; onStationLoaded narrows it to SONG or ARTIST once seeds are known.
		searchResultType = SearchSeedConst.SearchResultType.ALL;

		return view;
	}

	//
	// Loader
	//

	protected void destroySearchLoader() {
		Bundle arg = this.getArguments();
		if (arg != null) {
			stationId = arg.getString("STATION_ID_KEY");
			stationTitle = arg.getString("STATION_TITLE_KEY");

			if (TextUtils.isEmpty(stationTitle)) {
				// fall back to the stored station's name
				Station station = StationResolver.getStation(context, stationId);
				if (station != null) {
					stationTitle = station.getStationName();
				}
			}
		}

		if (TextUtils.isEmpty(stationId) == false) {
			getLoaderManager().initLoader(R.id.loader_get_station, null, this);

            setSearchEnabled(true);
		}
	}

	@Override
	public Loader<Station> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case R.id.loader_get_station:
			return new GetPersonalStationLoader(context, getRadioService(), stationId);
		default:
			// Only the station loader id is handled; any other id is a programming error.
			throw new IllegalArgumentException("loader id not recognized: " + id);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onStationLoaded(loader, (Station) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Search is disabled as soon as any load result arrives.
	 */
	public void onStationLoaded(Loader<Station> loader, final Station station) {
		int id = loader.getId();
		setSearchEnabled(false);

		if (id == R.id.loader_get_station) {
			boolean hasError = hasLoadError(loader);

			if (hasError == false) {
				this.station = station;
				if (this.station != null) {
					ArrayList<Seed> seedList = new ArrayList<>();

                    // Names longer than 50 characters are cut to their first 49; for example a
                    // 60-character name keeps characters 0 to 48.
                    if(this.station.getStationName().length() > 50){
                        this.stationName = this.station.getStationName().substring(0, 49);
                    }else{
                        this.stationName = new String(this.station.getStationName());
                    }

					nameEditText.setText(this.stationName);

					// Restored seeds take precedence once, then the flag is cleared so later
					// reloads use the server list.
					seedList.addAll(seedsRestored ? seedListAdapter.getSeeds() : this.station.getSeedList());
					seedsRestored = false;
					seedListAdapter.setSeeds(seedList);
					// ARTIST unless any seed has type "02" or "2", in which case the whole station
					// searches songs.
					searchResultType = SearchSeedConst.SearchResultType.ARTIST;

					for (Seed seed : seedList) {
						if (TextUtils.equals(seed.getSeedType(), "02") || TextUtils.equals(seed.getSeedType(), "2")) {
							searchResultType = SearchSeedConst.SearchResultType.SONG;
							break;
						}
					}

					updateSearchType(searchResultType);
				} else {
					// A successful load with no station data shows the literal text Error in the
					// name field.
					nameEditText.setText("Error");
				}
			} else {
				if (loader instanceof ReturnLoaderCode) {
					ReturnLoaderCode RL = (ReturnLoaderCode) loader;
					int ErrorCode = RL.getErrorCode();
					// Only a missing-station error is handled; other load errors leave the screen
					// as it is.
					if (ErrorCode == ServerError.ErrorCodes.STATION_INFORMATION_NOT_FOUND_ERROR) {
						MLog.error(LOG_TAG, "onLoadFinished", "Station Is not existed");
                        // Show Toast
						MilkToast.makeToastFromResId(getActivity(), R.string.station_missing_msg, Toast.LENGTH_SHORT).show();

						if (editStationListener != null)
							editStationListener.onStationMissing();

						// The activity closes after one second so the toast is seen; the delayed
						// task checks the activity again because the fragment may be detached by
						// then.
						Handler handler = new Handler(Looper.getMainLooper());
						if (handler != null) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getActivity() != null) {
										getActivity().finish();
									}
								}
							}, 1000L);
						} else {
							getActivity().finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Status 0, 2 and any unlisted status count as success; 1, 3, 4, 5 and -999 are errors. A
	 * loader that is not a ReturnLoaderCode is treated as successful.
	 */
	private boolean hasLoadError(Loader<Station> loader) {
		boolean hasLoadError = true;
		if (loader instanceof ReturnLoaderCode) {
			int status = ((ReturnLoaderCode) loader).getStatus();
			switch (status) {
			case 0:
			case 2:
				hasLoadError = false;
				break;

			case 1:
			case 3:
			case 4:
			case 5:
				MLog.error(LOG_TAG, "onLoadFinished", "loader callback encountered an error: " + status);
				break;

			case -999:
				MLog.error(LOG_TAG, "onLoadFinished", "Internal Error");
				break;

			default:
				hasLoadError = false;
				break;
			}
		} else {
			hasLoadError = false;
		}
		return hasLoadError;
	}

	// initialization
	protected void initSeedList(View v) {
		if (v == null)
			return;

		seedRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_seed_list);
		seedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		seedRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter starts empty; seeds come from saved state or from the loader.
		seedListAdapter = new SeedListAdapter(false, new ArrayList<Seed>(), editStationListener);
		seedRecyclerView.setAdapter(seedListAdapter);
	}

	@SuppressLint("StringFormatMatches")
	protected void initViews(View v) {
		if (v == null)
			return;

		nameDivider = v.findViewById(R.id.name_container_divider);

		headerTextView = (TextView) v.findViewById(R.id.header);
		headerTextView.setText(getString(R.string.header_active_seed));

		expandableContainer = (LinearLayout) v.findViewById(R.id.edit_expandable_container);
		titleContainer = (LinearLayout) v.findViewById(R.id.edit_active_title_container);

		nameEditText = (SoftKeyboardAwareEditText) v.findViewById(R.id.station_name_in_edit);
		if (TextUtils.isEmpty(stationTitle) == false)
			nameEditText.setText(stationTitle);

		nameEditText.setPrivateImeOptions("disableEmoticonInput=true");
		InputFilter[] nameFilters = new InputFilter[2];
		// The length filter allows 51 characters; the text watcher below then cuts the text back
		// to 49 once it reaches 50.
		nameFilters[0] = new InputFilter.LengthFilter(51);

		nameFilters[1] = createNoSurrogateFilter();

		nameEditText.setFilters(nameFilters);

		// Done commits the trimmed name unless it is empty, unchanged, or already used by a stored
		// station, in which case a dialog is shown and the old name stays. It returns false so the
		// default Done handling still runs.
		nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					MLog.debug(LOG_TAG, "onEditorAction", "Station Name - Press Done");
					String newStationName = nameEditText.getText().toString().trim();

					if (TextUtils.isEmpty(newStationName) == false && TextUtils.equals(newStationName, stationName) == false) {
						int stationcount = MyStationResolver.getStationCountByName(context, newStationName);
						if (stationcount > 0) {
							String title = context.getString(R.string.duplicated_name);
                            String error = String.format(context.getString(R.string.duplicated_name_msg), newStationName);
							
							DuplicatedNameDialog dialog = DuplicatedNameDialog.newInstance(title, error);
							dialog.show(getFragmentManager(), "Edit_DuplicatedNameDialog");
						} else {
							stationName = newStationName;
						}
					}

					hideKeyboard(nameEditText);
					nameEditText.clearFocus();
					if (editStationListener != null) {
						editStationListener.onNameEdited();
					}
					break;
				}
				return false;
			}
		});

		nameEditText.setOnSoftKeyboardListener(new SoftKeyboardAwareEditText.OnSoftKeyboardListener() {
			@Override
			public void onSoftKeyboardHidden() {
				MLog.debug(LOG_TAG, "onDismissed", "Station Name - KeyPad is dismissed");
				nameEditText.clearFocus();
			}
		});

		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ViewGroup.LayoutParams params = nameDivider.getLayoutParams();

				if (hasFocus == false) {
					MLog.debug(LOG_TAG, "onFocusChange", "Station Name - Focus is changed");
					// Losing focus stores the trimmed text only when it is non-empty and no
					// other stored station already has that name.
					String newName = nameEditText.getText().toString().trim();
					// The station's own original name is accepted even though the count for it is
					// non-zero.
					if (TextUtils.isEmpty(newName) == false && (MyStationResolver.getStationCountByName(context, newName) == 0
							|| (station != null && TextUtils.equals(newName, station.getStationName())))) {
						stationName = newName;
					}

					// The colour lookup that takes a theme argument exists from API 23; older
					// versions use the deprecated form.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						nameEditText.setTextColor(context.getResources().getColor(R.color.edit_title_color_dim, null));
					} else {
						nameEditText.setTextColor(context.getResources().getColor(R.color.edit_title_color_dim));
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						nameDivider.setBackgroundColor(context.getResources().getColor(R.color.search_edittext_divider_color, null));
					} else {
						nameDivider.setBackgroundColor(context.getResources().getColor(R.color.search_edittext_divider_color));
					}

					// Unfocused and focused states use different divider heights as well as
					// different colours.
					params.height = context.getResources().getDimensionPixelOffset(R.dimen.search_edit_divider_height);
					nameDivider.setLayoutParams(params);
				} else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						nameEditText.setTextColor(context.getResources().getColor(R.color.edit_title_color_bright, null));
					} else {
						nameEditText.setTextColor(context.getResources().getColor(R.color.edit_title_color_bright));
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						nameDivider.setBackgroundColor(context.getResources().getColor(R.color.search_edittext_divider_color_focus, null));
					} else {
						nameDivider.setBackgroundColor(context.getResources().getColor(R.color.search_edittext_divider_color_focus));
					}

					params.height = context.getResources().getDimensionPixelOffset(R.dimen.search_edit_divider_focus_height);
					nameDivider.setLayoutParams(params);
				}
			}
		});

		nameEditText.addTextChangedListener(new TextWatcher() {

			int mStart = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including programmatic setText, notifies the host.
				editStationListener.onNameEdited();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mStart = start;
			}

			@Override
			public void afterTextChanged(Editable s) {
				Context context;
				int mEnd;
				context = MilkApplication.getContext().getApplicationContext();
				String str = s.toString();
				mEnd = str.length();

				// At 50 or more characters a toast is shown and everything from index 49 on is
				// removed. Example: pasting to 51 characters leaves 49. The delete fires this
				// watcher again, but at 49 it stops.
				if (mEnd >= 50 && context != null) {
					String maxStationNameAlert = context.getString(R.string.max_stationname_alert);
                    maxStationNameAlert = String.format(maxStationNameAlert, 50);

					MilkToast.makeToastFromText(context, maxStationNameAlert, Toast.LENGTH_SHORT).show();
					s.delete(49, mEnd);
				}
			}
		});

		nameEditText.setLongClickable(true);
		nameEditText.clearFocus();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			nameEditText.setTextColor(context.getResources().getColor(R.color.edit_title_color_dim, null));
		} else {
			nameEditText.setTextColor(context.getResources().getColor(R.color.edit_title_color_dim));
		}

		// Focus moves to a separate view so the name field does not open the keyboard on entry.
		v.findViewById(R.id.hide_keypad).requestFocus();
	}

	// private method
	private void animateNameContainer(boolean on) {
		ExpandCollapseAnimation Anim = null;

		if (on == true) {
			// Expands only from GONE and collapses only from VISIBLE, so repeated keyboard events
			// do not restart the animation; the final visibility is set when the animation ends.
			if (expandableContainer.getVisibility() == View.GONE) {
				Anim = new ExpandCollapseAnimation(expandableContainer, context.getResources().getInteger(android.R.integer.config_shortAnimTime), 0, "NotUsed");
				Anim.setInterpolator(new DecelerateInterpolator());
				Anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						expandableContainer.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

				expandableContainer.startAnimation(Anim);
			}
		} else {
			if (expandableContainer.getVisibility() == View.VISIBLE) {
				Anim = new ExpandCollapseAnimation(expandableContainer, context.getResources().getInteger(android.R.integer.config_shortAnimTime), 1, "NotUsed");
				Anim.setInterpolator(new DecelerateInterpolator());
				Anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						expandableContainer.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

				expandableContainer.startAnimation(Anim);
			}
		}
	}

	/**
	 * Characters outside the Basic Multilingual Plane, such as most emoji, are stored as UTF-16
	 * surrogate pairs. If any inserted character is a surrogate, the whole insertion is rejected
	 * by returning an empty string. Returning null keeps the input unchanged.
	 */
	private InputFilter createNoSurrogateFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE) {
						return "";
					}
				}
				return null;
			}
		};
	}

	private boolean isSeedAlreadyAdded(String id) {
		// An empty or null id never counts as already added.
		if (!TextUtils.isEmpty(id) && (seedListAdapter != null)) {
			for(Seed seed : seedListAdapter.getSeeds()){
				if(TextUtils.equals(seed.getSeedId(), id)) return true;
			}
		}

		return false;
	}

    /**
     * Sets the list header, retitles the result zone for the type and clears any typed search
     * text.
     */
    private void updateSearchType(SearchSeedConst.SearchResultType searchType){
        if(searchType == SearchSeedConst.SearchResultType.SONG){
            if(headerTextView != null){
                headerTextView.setText(getString(R.string.header_songs));
            }
        }else{
            if(headerTextView != null){
                headerTextView.setText(getString(R.string.header_artists));
            }
        }

        if(searchResultZone != null){
            searchResultZone.setTitleForType(searchType);
        }

        if(searchSeedBox != null){
            searchSeedBox.clearText();
        }
    }
}
