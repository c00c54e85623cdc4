/*
 * Runs the app's settings screen. It binds switches and summary texts to stored preferences, opens
 * dialogs or sub-screens when rows are clicked, and applies external state requests that change
 * the same settings. onCreate registers a broadcast receiver and a "mobile_data" observer,
 * inflates the layout, and then getTopView binds the views and getBottomView fills them; onDestroy
 * undoes both registrations. Values live in two stores, Pref and SettingManager, and the switches
 * and texts are re-read from them after a change, a dialog dismissal, an activity result or an API
 * callback. The dialogs shown here are all added under the one fragment tag "DIALOG_FRAGMENT_TAG",
 * which lets later code find whichever one is open.
 */
package com.samsung.my.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.common.appboy.AppboyFactory;
import com.samsung.common.deeplink.DeepLinkConstant;
import com.samsung.common.dialog.RadioBaseDialog;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.model.DownloadDeviceInfo;
import com.samsung.common.model.DownloadDeviceListInfo;
import com.samsung.common.model.SupportFeature;
import com.samsung.common.ppmt.PpmtController;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.AndroidUtils;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.TintableSwitch;
import com.samsung.my.dialog.ConnectViaMobileDialog;
import com.samsung.my.dialog.ExplicitDialog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.dialog.CachingDataDialog;
import com.samsung.radio.dialog.DownloadQualityDialog;
import com.samsung.radio.dialog.PlayListOrderingDialog;
import com.samsung.radio.dialog.SleepTimerDialog;
import com.samsung.radio.dialog.base.RadioOKDialog;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Settings Activity
 */
public class SettingsActivity extends BaseBlurActivity {
	private static final String TAG = SettingsActivity.class.getSimpleName();
	/**
	 * Created in onCreate and registered on the application context, not the activity, so
	 * onDestroy must unregister it through the same context.
	 */
	private SettingsBroadcastReceiver settingsReceiver;

	private LinearLayout mobileDataLayout;
	private RelativeLayout popupLayout;
	private TextView listenQualityText;
	private TextView downloadQualityText;
	private ImageView equalizerIcon;
	private LinearLayout equalizerLayout;
	private TextView playlistOrderText;
	private TextView cacheSizeText;
	private TextView sleepTimerText;
	private TextView versionText;

	private TintableSwitch mobileDataSwitch;
	private TintableSwitch deleteDuplicateSwitch;
	private TintableSwitch explicitContentSwitch;
	private TintableSwitch autoRotationSwitch;
	private TintableSwitch pushNotificationSwitch;

	/**
	 * Stays null until the downloadable-devices API reports success in onApiHandled. Until then
	 * the device management screen is opened without a "device_list" extra.
	 */
	private ArrayList<DownloadDeviceInfo> downloadDeviceList;

	/**
	 * The order of steps matters here: the layout must be set before getTopView, and getTopView
	 * must run before getBottomView, because getBottomView dereferences the fields getTopView
	 * assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.debug(TAG, "onCreate", "");

		getSupportActionBar().setTitle(2131296813);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		settingsReceiver = new SettingsBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.radio.SLEEP_TIME");
		filter.addAction("dissmiss_delete_cache_popup");
		// This receiver handles two actions. A sleep-timer broadcast refreshes the timer text and
		// any open timer dialog, and the cache-cleared broadcast hides the overlay popup that the
		// delete-cache row shows.
		BroadcastCompat.registerReceiver(MilkApplication.getContext(), filter, settingsReceiver);

		// The observer is registered before any view is bound, so its callback may fire while
		// mobileDataSwitch is still null; the observer checks for that.
		SettingManager.getInstance(this).registerObserverForKey(settingObserver, "mobile_data");


		// A contact-us deep link launches the contact screen with request code 5004. When that
		// screen returns, onActivityResult finishes this activity, so the user lands back where
		// the link came from.
		if (getIntent().hasExtra(DeepLinkConstant.TargetType.CONTACT_US.getString())) {
			openContactUs(5004);
		}

		setContentView(2130968729);

		getTopView();
		getBottomView();
	}

	/**
	 * Re-reading the stored expiry on every resume lets an expired sleep timer be reset to off,
	 * and its text cleared, once the user comes back to the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateSleepTimerText(-1L);
	}

	/**
	 * A dialog fragment recreated by the fragment manager comes back without the listeners set on
	 * the old instance, so each kind of dialog is given its listener again. The listener matches
	 * the one attached when onItemClicked first showed that dialog.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		MLog.debug(TAG, "onRestoreInstanceState", "");
		getBottomView();

		Fragment retain = getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
		if (retain != null) {
			if (retain instanceof DownloadQualityDialog || retain instanceof PlayListOrderingDialog || retain instanceof CachingDataDialog) {
				((RadioOKDialog) retain).setOnDialogStateListener(new RadioBaseDialog.OnDialogStateListener() {
					@Override
					public void onDismissed() {
						getBottomView();
					}

					@Override
					public void onShown() {

					}
				});
			} else if (retain instanceof SleepTimerDialog) {
				((RadioOKDialog) retain).setOnDialogStateListener(new RadioBaseDialog.OnDialogStateListener() {
					@Override
					public void onDismissed() {
						// The sleep timer dialog leaves "sleeptimer_cancel" false when the user
						// confirmed a choice. Only then is the old timer released and the newly
						// stored duration applied; the default true treats a missing value as
						// cancelled.
						boolean cancel = Pref.getBoolean("com.samsung.radio.settings.sleeptimer_cancel", true);
						if (cancel == false) {
							getMilkServiceHelper().releaseSleepTimer();
							applySleepTimer();
						}
					}

					@Override
					public void onShown() {

					}
				});
			} else if (retain instanceof ConnectViaMobileDialog) {
				((RadioOKDialog) retain).setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onPositiveClick() {
						mobileDataSwitch.setChecked(true);
						setMobileDataEnabled(true);
					}
				});
			} else if (retain instanceof ExplicitDialog) {
				((RadioOKDialog) retain).setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onPositiveClick() {
						// Explicit type 1 leads to login. Types 5 and 6 open certification, whose
						// result comes back to onActivityResult as request 30001. Any other type
						// does nothing.
						final int explicitType = MilkUtils.getExplicitType(getMilkServiceHelper().getUser());

						MLog.debug(TAG, "onPositiveButtonClicked", "Click positive button on ExplicitDialog : " + explicitType);

						switch (explicitType) {
							case 1:
								startLogin();
								break;

							case 5:
							case 6:
								Intent i = new Intent(SettingsActivity.this, CertificationAcitivity.class);
								startActivityForResult(i, 30001);
								break;
						}
					}
				});
			}

			MLog.debug(TAG, "onRestoreInstanceState", "Dialog was shown.");
		} else {
			MLog.debug(TAG, "onRestoreInstanceState", "Dialog was not shown.");
		}

	}

	/**
	 * Undoes both registrations from onCreate. Without them, the receiver and observer would keep
	 * referencing this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLog.debug(TAG, "onDestroy", "");
		BroadcastCompat.unregisterReceiver(MilkApplication.getContext(), settingsReceiver);
		SettingManager.getInstance(this).unregisterObserverForKey(settingObserver, "mobile_data");
	}

	private void getTopView() {
		MLog.debug(TAG, "initView", "");
		mobileDataLayout = (LinearLayout) findViewById(R.id.mobile_data_layout);
		popupLayout = (RelativeLayout) findViewById(R.id.popup_layout);

		listenQualityText = (TextView) findViewById(R.id.listen_quality_text);
		downloadQualityText = (TextView) findViewById(R.id.download_quality_text);
		equalizerIcon = (ImageView) findViewById(R.id.equalizer_icon);
		equalizerLayout = (LinearLayout) findViewById(R.id.equalizer_layout);
		playlistOrderText = (TextView) findViewById(R.id.playlist_order_text);
		cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
		sleepTimerText = (TextView) findViewById(R.id.sleep_timer_text);

		versionText = (TextView) findViewById(R.id.version_text);

		// Every switch row reuses the id setting_switch, so each switch is looked up inside its
		// own row layout rather than on the whole activity.
		mobileDataSwitch = (TintableSwitch) mobileDataLayout.findViewById(R.id.setting_switch);
		deleteDuplicateSwitch = (TintableSwitch) findViewById(R.id.delete_duplicate_track_layout).findViewById(R.id.setting_switch);
		explicitContentSwitch = (TintableSwitch) findViewById(R.id.explicit_content_layout).findViewById(R.id.setting_switch);
		autoRotationSwitch = (TintableSwitch) findViewById(R.id.auto_rotation_layout).findViewById(R.id.setting_switch);
		pushNotificationSwitch = (TintableSwitch) findViewById(R.id.push_notification_layout).findViewById(R.id.setting_switch);
	}

	/**
	 * Refreshes every row from the stores. It runs on create, on restore, after three kinds of
	 * dialog close and after a successful login.
	 */
	private void getBottomView() {
		MLog.debug(TAG, "setSettingData", "");

		// Rows are disabled when there is no working SIM card. onStateReceived uses this enabled
		// flag to decide whether the mobile data setting can be changed.
		mobileDataLayout.setEnabled(AndroidUtils.hasWorkingSimCard((Context) this));

		listenQualityText.setText(getListenQualityText());
		downloadQualityText.setText(getQualityText("quality_when_download"));
		playlistOrderText.setText(getPlaylistOrderText());
		cacheSizeText.setText(getCacheSizeText());

		String versionInfo = String.format(getString(2131296732), AndroidUtils.getAppVersionName());
		versionText.setText(versionInfo);

		// Without a working SIM card the switch is forced off, whatever the stored "mobile_data"
		// value is.
		mobileDataSwitch.setChecked(AndroidUtils.hasWorkingSimCard((Context) this) ? isModServiceConnected() : false);
		deleteDuplicateSwitch.setChecked(isDeleteDuplicateTrack());
		explicitContentSwitch.setChecked(isExplicitContentOn());
		autoRotationSwitch.setChecked(isAutoRotation());
		pushNotificationSwitch.setChecked(isPushNotificationOn());

		// Both calls are asynchronous. Their results arrive in onApiHandled, which stores the
		// device list and shows or hides the equalizer row.
		getMilkServiceHelper().getDownloadableDevices(this);
		getMilkServiceHelper().getSupportFeatureDevice(this, "1");

		updateSleepTimerText(-1L);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}

	/**
	 * Each request code refreshes only the part of the screen that its sub-screen could have
	 * changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLog.debug(TAG, "onActivityResult", "Returned from : " + requestCode);

		switch (requestCode) {
			case 5002:
				getMilkServiceHelper().getDownloadableDevices(this);
				break;

			case 5001:
				listenQualityText.setText(getListenQualityText());
				break;

			case 30001:
				// Only result code 1001 carries the new explicit-content value, read from extra
				// "N" with false as the default. Other results leave the switch as it was.
				if (resultCode == 1001) {
					boolean newExplicitVal = data.getBooleanExtra("N", false);
					explicitContentSwitch.setChecked(newExplicitVal);
				}
				break;

			case 5004:
				finish();
				break;
		}
	}

	/**
	 * Click handler for every settings row. Because all dialogs share one fragment tag, looking it
	 * up once here is enough to stop a second copy of the same dialog from opening.
	 */
	public void onItemClicked(View view) {
		Intent intent = new Intent();
		Fragment retain = getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");

		switch (view.getId()) {
			case R.id.mobile_data_layout:
				// Turning mobile data off happens at once. Turning it on first needs the user to
				// confirm in ConnectViaMobileDialog, and the switch only flips in the
				// positive-click callback.
				if (mobileDataSwitch.isChecked()) {
					mobileDataSwitch.setChecked(false);
					setMobileDataEnabled(false);
				} else {
					ConnectViaMobileDialog connectViaMobileDialog = new ConnectViaMobileDialog();
					connectViaMobileDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
						@Override
						public void onNegativeClick() {
						}

						@Override
						public void onPositiveClick() {
							mobileDataSwitch.setChecked(true);
							setMobileDataEnabled(true);
						}
					});
					connectViaMobileDialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
				}
				break;

			case R.id.listen_quality_layout:
				intent.setClass(this, AudioQualityActivity.class);
				startActivityForResult(intent, 5001);
				break;

			case R.id.download_quality_layout:
				if (retain != null && retain instanceof DownloadQualityDialog) {
					MLog.error(TAG, "showDialog", "Already showing");
				} else {
					DownloadQualityDialog downloadQualityDialog = new DownloadQualityDialog();
					downloadQualityDialog.setOnDialogStateListener(new RadioBaseDialog.OnDialogStateListener() {
						@Override
						public void onDismissed() {
							MLog.debug(TAG, "onDismissed", "Download quality popup dismissed.");
							downloadQualityText.setText(getQualityText("quality_when_download"));
						}

						@Override
						public void onShown() {

						}
					});
					downloadQualityDialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
				}
				break;

			case R.id.equalizer_layout:
				Intent equalizerIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
				equalizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(equalizerIntent);
				break;

			case R.id.playlist_order_layout:
				if (retain != null && retain instanceof PlayListOrderingDialog) {
					MLog.error(TAG, "showDialog", "Already showing");
				} else {
					PlayListOrderingDialog playListOrderingDialog = new PlayListOrderingDialog();
					playListOrderingDialog.setOnDialogStateListener(new RadioBaseDialog.OnDialogStateListener() {
						@Override
						public void onDismissed() {
							MLog.debug(TAG, "onDismissed", "Playlist order popup dismissed.");
							playlistOrderText.setText(getPlaylistOrderText());
						}

						@Override
						public void onShown() {

						}
					});
					playListOrderingDialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
				}
				break;

			case R.id.delete_duplicate_track_layout:
				// Toggle rows flip the switch first and then store the switch's new state, so the
				// preference always matches what is shown.
				deleteDuplicateSwitch.setChecked(deleteDuplicateSwitch.isChecked() ? false : true);
				setDeleteDuplicateTrack(deleteDuplicateSwitch.isChecked());
				break;

			case R.id.explicit_content_layout:
				// Only explicit types 0 and 7 may toggle the setting here. Any other type opens
				// the "explicit_invalid" page with the type as its argument, and the switch stays
				// unchanged.
				final int explicitType = MilkUtils.getExplicitType(getMilkServiceHelper().getUser());

				switch (explicitType) {
					case 0:
					case 7:
						explicitContentSwitch.setChecked(explicitContentSwitch.isChecked() ? false : true);
						setExplicitContent(explicitContentSwitch.isChecked());
						break;

					default:
						MilkDialogLauncher.launchPage(SettingsActivity.this, "explicit_invalid", String.valueOf(explicitType));
					break;
				}
				break;

			case R.id.auto_rotation_layout:
				autoRotationSwitch.setChecked(autoRotationSwitch.isChecked() ? false : true);
				setAutoRotation(autoRotationSwitch.isChecked());
				break;

			case R.id.push_notification_layout:
				pushNotificationSwitch.setChecked(pushNotificationSwitch.isChecked() ? false : true);
				setPushNotification(pushNotificationSwitch.isChecked());
				break;

			case R.id.caching_data_layout:
				if (retain != null && retain instanceof CachingDataDialog) {
					MLog.error(TAG, "showDialog", "Already showing");
				} else {
					CachingDataDialog cachingDataDialog = new CachingDataDialog();
					cachingDataDialog.setOnDialogStateListener(new RadioBaseDialog.OnDialogStateListener() {
						@Override
						public void onDismissed() {
							MLog.debug(TAG, "onDismissed", "Caching data popup dismissed.");
							cacheSizeText.setText(getCacheSizeText());
						}

						@Override
						public void onShown() {

						}
					});
					cachingDataDialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
				}
				break;

			// The overlay popup appears at once, and the cache is cleared on a Timer thread about
			// 100 ms later. The popup is hidden by the cache-cleared broadcast, by tapping it, or
			// by Back.
			case R.id.delete_cache_data_layout:
				MLog.debug(TAG, "onItemClicked", "Clear cache");
				setPopupVisible(true);
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						getRadioPlaybackServiceHelper().clearCache();
					}
				}, 100L);
				break;

			case R.id.sleep_timer_layout:
				if (retain != null && retain instanceof SleepTimerDialog) {
					MLog.error(TAG, "showDialog", "Already showing");
				} else {
					SleepTimerDialog sleepTimerDialog = new SleepTimerDialog();
					sleepTimerDialog.setOnDialogStateListener(new RadioBaseDialog.OnDialogStateListener() {
						@Override
						public void onDismissed() {
							boolean cancel = Pref.getBoolean("com.samsung.radio.settings.sleeptimer_cancel", true);
							if (cancel == false) {
								getMilkServiceHelper().releaseSleepTimer();
								applySleepTimer();
							}
						}

						@Override
						public void onShown() {

						}
					});
					sleepTimerDialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
				}
				break;

			// Results from this screen come back as request 5002, which makes onActivityResult
			// fetch the device list again.
			case R.id.device_management_layout:
				if (downloadDeviceList != null) {
					intent.putParcelableArrayListExtra("device_list", downloadDeviceList);
				}
				intent.setClass(this, ManageDevicesActivity.class);
				startActivityForResult(intent, 5002);
				break;

			case R.id.about_music_hub_layout:
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
				break;

			case R.id.popup_layout:
				setPopupVisible(false);
				break;
		}
	}

	private void setMobileDataEnabled(boolean enabled) {
		NetworkUtils.setMobileDataEnabled(this, enabled);
	}

	/**
	 * Keeps the mobile data switch in step with changes to "mobile_data" made anywhere. The value
	 * arrives as a string and is read as a boolean, so any text other than "true"
	 * (case-insensitive) counts as off.
	 */
	private ISettingObserver settingObserver = new ISettingObserver() {
		@Override
		public void onSettingChanged(String key, final String value) {
			MLog.debug(TAG, "onSettingChanged", "Key : " + key + ", Value : " + Boolean.parseBoolean(value));

			if ("mobile_data".equals(key)) {
				// The switch is updated on the UI thread through runOnUiThread. It is skipped
				// while the view is not yet bound, and it is forced off when no working SIM card
				// is present.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mobileDataSwitch != null) {
							boolean checked = AndroidUtils.hasWorkingSimCard((Context) SettingsActivity.this) ? Boolean.parseBoolean(value) : false;
							mobileDataSwitch.setChecked(checked);
						}
					}
				});
			}
		}
	};

	private boolean isModServiceConnected() {
		return SettingManager.getInstance(this).getBoolean("mobile_data", false);
	}

	private String getListenQualityText() {
		return String.format(getString(2131296812), getQualityText("quality_when_listen"), getQualityText("quality_when_listen_wifi"));
	}

	/**
	 * Maps a stored quality level to its label: 0, 1 and 2 each have their own string. Any other
	 * value yields an empty string, so the row shows blank rather than failing.
	 */
	private String getQualityText(String settingKey) {
		int quality = getQualityValue(settingKey);
		String qualityText = new String();
		switch (quality) {
			case 0:
				qualityText = getString(2131296745);
				break;
			case 1:
				qualityText = getString(2131296741);
				break;
			case 2:
				qualityText = getString(2131296743);
				break;
		}

		return qualityText;
	}

	/**
	 * The defaults differ by key. Download quality falls back to 1, and both listening keys fall
	 * back to 0. For example, with nothing stored, getQualityText("quality_when_download") shows
	 * the level-1 label.
	 */
	private int getQualityValue(String settingKey) {
		if ("quality_when_download".equals(settingKey)) {
			return SettingManager.getInstance(MilkApplication.getContext()).getInt(settingKey, 1);
		} else {
			return SettingManager.getInstance(MilkApplication.getContext()).getInt(settingKey, 0);
		}
	}

	/**
	 * Playlist order is stored as 60, 61 or 62, with 60 as the default. Any other stored value
	 * yields an empty label.
	 */
	private String getPlaylistOrderText() {
		int order = Pref.getInt("com.samsung.radio.settings.playlistorder", 60);
		String orderText = new String();
		switch (order) {
			case 60:
				orderText = getString(2131296799);
				break;

			case 61:
				orderText = getString(2131296798);
				break;

			case 62:
				orderText = getString(2131296800);
				break;
		}

		return orderText;
	}

	/**
	 * Cache size is stored as 100, 500 or 1024. Unknown values show the same label as 500, which
	 * is also the default.
	 */
	private String getCacheSizeText() {
		int cacheSize = Pref.getInt("com.samsung.radio.settings.cachesize", 500);
		String sizeText = new String();

		switch (cacheSize) {
			case 100:
				sizeText = getString(2131296751);
				break;

			case 500:
				sizeText = getString(2131296753);
				break;

			case 1024:
				sizeText = getString(2131296752);
				break;

			default:
				sizeText = getString(2131296753);
				break;
		}

		return sizeText;
	}

	/**
	 * Converts a stored timer duration in milliseconds to minutes. For example, 5400000 / 60000
	 * gives 90. Any value outside the four listed, including the off value 14400000, returns 0.
	 */
	private int convertSleepTimerToMinutes(int sleepTimer) {
		int timerMinutes = 0;
		switch (sleepTimer) {
			case 1800000:
				timerMinutes = 30;
				break;
			case 3600000:
				timerMinutes = 60;
				break;
			case 5400000:
				timerMinutes = 90;
				break;
			case 7200000:
				timerMinutes = 120;
				break;
		}

		return timerMinutes;
	}

	/**
	 * Delete-duplicates is stored as 70 for on and 71 for off. isDeleteDuplicateTrack treats only
	 * 70 as on, and a missing value defaults to on.
	 */
	private void setDeleteDuplicateTrack(boolean on) {
		int on_off = on ? 70 : 71;
		Pref.putInt("com.samsung.radio.settings.deleteduplicatetrack", on_off);
	}

	private boolean isDeleteDuplicateTrack() {
		return Pref.getInt("com.samsung.radio.settings.deleteduplicatetrack", 70) == 70;
	}

	/**
	 * Auto rotation is stored as 1 or 0 and defaults to on. The same value is also handed to
	 * updateSetting under "auto_rotation".
	 */
	private void setAutoRotation(boolean on) {
		int on_off = on ? 1 : 0;
		Pref.putInt("com.samsung.radio.settings.stationautorotate", on_off);
		updateSetting("auto_rotation", on_off);
	}

	private boolean isAutoRotation() {
		return Pref.getInt("com.samsung.radio.settings.stationautorotate", 1) == 1;
	}

	/**
	 * Push notifications are stored as 31 for on and 30 for off. The same value goes to the
	 * subscription update, and a matching boolean goes to the push agreement.
	 */
	private void setPushNotification(boolean on) {
		int on_off = on ? 31 : 30;
		Pref.putInt("com.samsung.radio.settings.notifications", on_off);

		AppboyFactory.getInstance().updateSubscription(MilkApplication.getContext().getApplicationContext(), 3, Integer.valueOf(on_off));

		// The toast includes the current date formatted as yyyy/MM/dd in GMT, not local time, so
		// near midnight it can differ from the device's own date.
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		sdfDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String strCurrentDate = sdfDateFormat.format(new Date(System.currentTimeMillis()));

		MilkToast.makeToastFromText(this,
				(on_off == 31)
						? String.format(getString(2131296714), strCurrentDate)
						: String.format(getString(2131296713), strCurrentDate),
				Toast.LENGTH_SHORT).show();

		PpmtController.setPushAgreement(this, on_off == 31);
	}

	/**
	 * Only the value 30 counts as off, so a missing or unknown stored value reads as on.
	 */
	private boolean isPushNotificationOn() {
		return Pref.getInt("com.samsung.radio.settings.notifications", 31) != 30;
	}

	private void setExplicitContent(boolean on) {
		int on_off = on ? 1 : 0;
		Pref.putInt("com.samsung.radio.settings.explicitcontent", on_off);
		updateSetting("explicit", on_off);
	}

	/**
	 * The switch shows on only for explicit type 0. Type 7 may still toggle the switch in
	 * onItemClicked, but on the next refresh from getBottomView it reads as off.
	 */
	private boolean isExplicitContentOn() {
		return (MilkUtils.getExplicitType(getMilkServiceHelper().getUser()) == 0);
	}

	private void openContactUs(int reqCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("voc://view/contactUs");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		intent.putExtra("packageName", MilkApplication.getContext().getPackageName());
		intent.putExtra("appId", "YOUR_VOC_APP_ID");
		intent.putExtra("appName", getString(R.string.app_name));
		startActivityForResult(intent, reqCode);
	}

	/**
	 * Null-safe because the popup view exists only after getTopView has run.
	 */
	private void setPopupVisible(boolean visible) {
		if (popupLayout != null) {
			popupLayout.setVisibility(visible ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
		}
	}

	/**
	 * Back first closes the cache-clearing popup if it is visible, and leaves the screen only on a
	 * second press.
	 */
	@Override
	public void onBackPressed() {
		if (popupLayout.getVisibility() == RelativeLayout.VISIBLE) {
			setPopupVisible(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Inner class so it can reach the activity's views and helpers. Intents other than the two
	 * registered actions are ignored.
	 */
	public class SettingsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				if (TextUtils.equals("com.samsung.radio.SLEEP_TIME", action)) {
					updateSleepTimerText(-1L);
					refreshSleepTimerDialog();
				} else if (TextUtils.equals("dissmiss_delete_cache_popup", action)) {
					MLog.debug(TAG, "onReceive", "Cache cleared.");
					setPopupVisible(false);

					Toast.makeText(SettingsActivity.this, 2131296756, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onApiCalled(int callId, int apiId) {
		MLog.debug(TAG, "onApiCalled", "Req Id : " + callId + ", reqType : " + apiId);
	}

	/**
	 * Only result 0 is acted on for each API id. Other results are logged by the first line and
	 * otherwise ignored.
	 */
	@Override
	public void onApiHandled(int callId, int apiId, int result, Object data, Object[] params) {
		MLog.debug(TAG, "onApiHandled", "reqType : " + apiId + ", rspType : " + result);
		super.onApiHandled(callId, apiId, result, data, params);

		switch (apiId) {
			case 10216:
				switch (result) {
					case 0:
						MLog.debug(TAG, "onApiHandled", "Get Downloadable Devices API success");
						// Kept for the device management screen. onItemClicked passes it along as
						// the "device_list" extra.
						downloadDeviceList = ((DownloadDeviceListInfo) data).getDeviceList();
						break;
				}
				break;

			case 602:
				switch (result) {
					case 0:
						MLog.debug(TAG, "onApiHandled", "Save settings success");
						break;
				}
				break;

			case 3:
				switch (result) {
					case 0:
						getBottomView();
						MLog.debug(TAG, "onApiHandled", "Login success");
						break;
				}
				break;

			case 30001:
				switch (result) {
					case 0:
						MLog.debug(TAG, "onApiHandled", "Get support feature device API success");
						SupportFeature supportFeature = (SupportFeature) data;
						// The equalizer icon and row are shown only when the support flag is "Y",
						// compared case-insensitively. Any other answer hides both.
						if ("Y".equalsIgnoreCase(supportFeature.getSupportYn())) {
							equalizerIcon.setVisibility(View.VISIBLE);
							equalizerLayout.setVisibility(View.VISIBLE);
						} else {
							equalizerIcon.setVisibility(View.GONE);
							equalizerLayout.setVisibility(View.GONE);
						}
						break;
				}
				break;
		}
	}

	/**
	 * Resets the selection in an open sleep timer dialog, so that it reflects a timer changed by
	 * broadcast or by a state request.
	 */
	private void refreshSleepTimerDialog() {
		Fragment retain;
		if (getFragmentManager() != null) {
			retain = getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
			if (retain != null && retain instanceof SleepTimerDialog) {
				((SleepTimerDialog) retain).resetSelection();
			}
		}
	}

	/**
	 * A stored duration equal to the off value releases the timer and clears the stored expiry to
	 * -1. Any other value sets an absolute expiry time, rounded down to the start of the current
	 * minute.
	 */
	private void applySleepTimer() {
		long expTime = -1L;
		int sleepTimer = Pref.getInt("com.samsung.radio.settings.sleeptimer", 14400000);

		if (sleepTimer == 14400000) {
			getMilkServiceHelper().releaseSleepTimer();
			Pref.putLong("com.samsung.radio.settings.user_select.sleeptimer", expTime);
		} else {
			Context context = MilkApplication.getContext().getApplicationContext();
			long sleepTimerMsec = 60 * convertSleepTimerToMinutes(sleepTimer) * 1000;
			long currTime = System.currentTimeMillis();
			// The cast applies to the seconds count before the modulo. For example, with currTime
			// 125500: 125 % 60 is 5, so expTime becomes 120500; a 30-minute timer then adds
			// 1800000 to give 1920500.
			int currTimeSec = (int) (currTime / 1000) % 60;
			expTime = currTime - (currTimeSec * 1000);
			expTime = expTime + sleepTimerMsec;
			getMilkServiceHelper().setSleepTimer(expTime);

			MilkToast.makeToastFromText(context,
					String.format(context.getString(2131296806), convertSleepTimerToMinutes(sleepTimer)),
					Toast.LENGTH_SHORT).show();
		}
		// The computed expiry is passed straight in, so updateSleepTimerText does not have to
		// re-read the preference. Only the off branch stores an expiry here.
		updateSleepTimerText(expTime);
	}

	/**
	 * An argument of -1 means "read the stored expiry". The text shows a clock time only for an
	 * expiry still in the future.
	 */
	private void updateSleepTimerText(long selectedTime) {
		Context context = MilkApplication.getContext().getApplicationContext();
		String timeTxt;
		long setTime = -1;
		Calendar calendar = Calendar.getInstance();

		try {
			if (selectedTime == -1L) {
				selectedTime = Pref.getLong("com.samsung.radio.settings.user_select.sleeptimer", -1L);
			}

			// An expiry that has passed resets both the duration and the expiry to off. The stored
			// -1 also satisfies this condition, but it is left alone because it already means off.
			if (selectedTime <= System.currentTimeMillis()) {
				if (selectedTime != -1L) {
					MLog.debug(TAG, "setSleepTimerDes", "Passed setting time.");
					Pref.putInt("com.samsung.radio.settings.sleeptimer", 14400000);
					Pref.putLong("com.samsung.radio.settings.user_select.sleeptimer", -1L);
				}
			} else {
				calendar.setTimeInMillis(selectedTime);
				setTime = selectedTime;
			}
		} catch (Exception e) {
			// Do nothing
		}

		// The label uses the device's 12- or 24-hour setting. "00:00 " is used as a marker for no
		// timer, and it sends the row to the plain unset label below.
		if (setTime > 0L) {
			boolean is24Clock = DateFormat.is24HourFormat(context);
			SimpleDateFormat sdf24 = new SimpleDateFormat("a hh:mm");
			if (is24Clock) {
				sdf24 = new SimpleDateFormat("HH:mm ");
			}
			timeTxt = sdf24.format(calendar.getTime());
		} else {
			timeTxt = "00:00 ";
		}

		if (TextUtils.equals("00:00 ", timeTxt)) {
			sleepTimerText.setText(2131296809);
		} else {
			String sleepValues = String.format(context.getResources().getString(2131296805), timeTxt);
			sleepTimerText.setText(sleepValues);
		}
	}

	/**
	 * Maps the first parameter's slot value to a quality level. "320k"/"320" gives 2 and
	 * "192k"/"192" gives 1. Any other non-empty value gives 0, except for DownloadedAudioQuality,
	 * where only "aac+" gives 0. Anything else returns -1.
	 */
	private int getAudioQualitySlotValue(com.samsung.android.sdk.bixby.data.State state) {
		int audioQuality = -1;

		List<Parameter> parameterList = state.getParameters();
		if (parameterList != null && parameterList.size() > 0) {
			String slotValue = parameterList.get(0).getSlotValue();

			if (!TextUtils.isEmpty(slotValue)) {
				if ("320k".equals(slotValue) || "320".equals(slotValue)) {
					audioQuality = 2;
				} else if ("192k".equals(slotValue) || "192".equals(slotValue)) {
					audioQuality = 1;
				} else if (!"DownloadedAudioQuality".equals(state.getStateId()) || "aac+".equals(slotValue)) {
					audioQuality = 0;
				} else {
					MLog.debug(TAG, "getAudioQualitySlotValue", "Slot value not matched : " + slotValue);
				}
			} else {
				MLog.debug(TAG, "getAudioQualitySlotValue", "Invalid slot value");
			}
		} else {
			MLog.debug(TAG, "getAudioQualitySlotValue", "No parameter in state");
		}

		// An unmatched value sends an invalid-value response, but only for the last state. The
		// parameter is named after download or streaming quality according to the state id.
		if (audioQuality == -1) {
			if (state.isLastState()) {
				String paramName = "DownloadedAudioQuality".equals(state.getStateId())
						? "DownloadedAudioQuality" : "StreamingAudioQuality";
				NlgRequestInfo nlg = new NlgRequestInfo(state.getStateId());
				nlg.addScreenParam(paramName, "Valid", "no");
				IAManager.getInstance().requestNlg(nlg, 0);
			}
		}

		return audioQuality;
	}

	/**
	 * Handles external state requests by id. Each recognised id changes a setting only when it
	 * differs from the current one, sends a natural-language response only when the state is the
	 * last one, and answers respondIfCurrent with 0. Unknown ids are answered with 1.
	 */
	@Override
	public void onStateReceived(final com.samsung.android.sdk.bixby.data.State state) {
		String stateId = state.getStateId();

		MLog.debug(TAG, "onStateReceived", "State ID : " + stateId);

		if ("ConnectViaMobileNetworksOn".equals(stateId)) {
			String paramName = "SameState";
			String paramValid = "Valid";
			String paramValidity = "no";

			// A disabled mobile data row means no working SIM card, and that is reported as
			// WorkingSimcard/Exist/no. If the setting is already on, the response is SameState
			// yes. Otherwise the confirmation dialog opens, and the response reports no change
			// yet.
			if (mobileDataLayout.isEnabled()) {
				if (!isModServiceConnected()) {
					ConnectViaMobileDialog connectViaMobileDialog = new ConnectViaMobileDialog();
					connectViaMobileDialog.setButtonListener(new RadioOKDialog.OnDialogBtnClickListener() {
						@Override
						public void onNegativeClick() {
						}

						@Override
						public void onPositiveClick() {
							mobileDataSwitch.setChecked(true);
							setMobileDataEnabled(true);
						}
					});
					connectViaMobileDialog.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
				} else {
					MLog.debug(TAG, "onStateReceived", "Already mobile network is on");
					paramValidity = "yes";
				}
			} else {
				MLog.debug(TAG, "onStateReceived", "Cannot change mobile data setting");
				paramName = "WorkingSimcard";
				paramValid = "Exist";
			}

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				nlg.addScreenParam(paramName, paramValid, paramValidity);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("ConnectViaMobileNetworksOff".equals(stateId)) {
			String paramName = "SameState";
			String paramValid = "Valid";
			String paramValidity = "no";

			if (mobileDataLayout.isEnabled()) {
				if (isModServiceConnected()) {
					mobileDataSwitch.setChecked(false);
					setMobileDataEnabled(false);
				} else {
					MLog.debug(TAG, "onStateReceived", "Already mobile network is off");
					paramValidity = "yes";
				}
			} else {
				MLog.debug(TAG, "onStateReceived", "Cannot change mobile data setting");
				paramName = "WorkingSimcard";
				paramValid = "Exist";
			}

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				nlg.addScreenParam(paramName, paramValid, paramValidity);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("StreamingAudioQualityMobileNetwork".equals(stateId)) {
			int audioQuality = getAudioQualitySlotValue(state);
			if (audioQuality != -1) {
				String paramValidity = "no";
				// The value is written to SettingManager only when it differs from the stored one.
				// A result of -1 skips both the write and this response, because
				// getAudioQualitySlotValue has already reported the invalid value.
				if (audioQuality != getQualityValue("quality_when_listen")) {
					SettingManager.getInstance(MilkApplication.getContext()).putInt("quality_when_listen", audioQuality);
					listenQualityText.setText(getListenQualityText());
				} else {
					MLog.debug(TAG, "onStateReceived", "Already same value");
					paramValidity = "yes";
				}

				if (state.isLastState()) {
					NlgRequestInfo nlg = new NlgRequestInfo(stateId);
					nlg.addScreenParam("SameState", "Valid", paramValidity);
					IAManager.getInstance().requestNlg(nlg, 0);
				}
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("StreamingAudioQualityWifiNetwork".equals(stateId)) {
			int audioQuality = getAudioQualitySlotValue(state);
			if (audioQuality != -1) {
				String paramValidity = "no";
				if (audioQuality != getQualityValue("quality_when_listen_wifi")) {
					SettingManager.getInstance(MilkApplication.getContext()).putInt("quality_when_listen_wifi", audioQuality);
					listenQualityText.setText(getListenQualityText());
				} else {
					MLog.debug(TAG, "onStateReceived", "Already same value");
					paramValidity = "yes";
				}

				if (state.isLastState()) {
					NlgRequestInfo nlg = new NlgRequestInfo(stateId);
					nlg.addScreenParam("SameState", "Valid", paramValidity);
					IAManager.getInstance().requestNlg(nlg, 0);
				}
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("DownloadedAudioQuality".equals(stateId)) {
			int audioQuality = getAudioQualitySlotValue(state);
			if (audioQuality != -1) {
				String paramValidity = "no";
				if (audioQuality != getQualityValue("quality_when_download")) {
					SettingManager.getInstance(MilkApplication.getContext()).putInt("quality_when_download", audioQuality);
					downloadQualityText.setText(getQualityText("quality_when_download"));
				} else {
					MLog.debug(TAG, "onStateReceived", "Already same value");
					paramValidity = "yes";
				}

				if (state.isLastState()) {
					NlgRequestInfo nlg = new NlgRequestInfo(stateId);
					nlg.addScreenParam("SameState", "Valid", paramValidity);
					IAManager.getInstance().requestNlg(nlg, 0);
				}
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("EnableExplicitContentOn".equals(stateId)) {
			String paramName = "SameState";
			String paramValid = "Valid";
			String paramValidity = "no";

			// Explicit types 0 and 7 turn the setting on and report WarningPopup/Exist/no. If it
			// is already on, the response is SameState yes. Other types open the invalid-type page
			// and report WarningPopup/Exist/yes.
			final int explicitType = MilkUtils.getExplicitType(getMilkServiceHelper().getUser());

			switch (explicitType) {
				case 0:
				case 7:
					if (!explicitContentSwitch.isChecked()) {
						paramName = "WarningPopup";
						paramValid = "Exist";
						explicitContentSwitch.setChecked(true);
						setExplicitContent(true);
					} else {
						MLog.debug(TAG, "onStateReceived", "Already explicit on");
						paramValidity = "yes";
					}
					break;

				default:
					MLog.debug(TAG, "onStateReceived", "Not allowed for change this setting");

					paramName = "WarningPopup";
					paramValid = "Exist";
					paramValidity = "yes";

					MilkDialogLauncher.launchPage(SettingsActivity.this, "explicit_invalid", String.valueOf(explicitType));
					break;
			}

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				nlg.addScreenParam(paramName, paramValid, paramValidity);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("EnableExplicitContentOff".equals(stateId)) {
			String paramValidity = "no";
			if (explicitContentSwitch.isChecked()) {
				explicitContentSwitch.setChecked(false);
				setExplicitContent(false);
			} else {
				MLog.debug(TAG, "onStateReceived", "Already explicit off");
				paramValidity = "yes";
			}

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				nlg.addScreenParam("SameState", "Valid", paramValidity);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("AllowPushNotificationsOn".equals(stateId)) {
			String paramValidity = "no";
			if (!isPushNotificationOn()) {
				pushNotificationSwitch.setChecked(true);
				setPushNotification(true);
			} else {
				MLog.debug(TAG, "onStateReceived", "Already push agreement on");
				paramValidity = "yes";
			}

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				nlg.addScreenParam("SameState", "Valid", paramValidity);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("AllowPushNotificationsOff".equals(stateId)) {
			String paramValidity = "no";
			if (isPushNotificationOn()) {
				pushNotificationSwitch.setChecked(false);
				setPushNotification(false);
			} else {
				MLog.debug(TAG, "onStateReceived", "Already push agreement off");
				paramValidity = "yes";
			}

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				nlg.addScreenParam("SameState", "Valid", paramValidity);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("SleepTimer".equals(stateId)) {
			// Each "time" parameter is applied in turn. An empty slot value answers invalid and
			// returns at once. "none" stores the off value, and a parsed time is accepted only if
			// it totals 30, 60, 90 or 120 minutes.
			List<Parameter> parameterList = state.getParameters();
			if (parameterList.size() > 0) {
				boolean isParamValid = false;

				for (Parameter param : parameterList) {
					if (TextUtils.equals(param.getParameterName(), "time")) {
						String slotValue = param.getSlotValue();

						if (TextUtils.isEmpty(slotValue)) {
							NlgRequestInfo nlg = new NlgRequestInfo("SleepTimer");
							nlg.addScreenParam("time", "Valid", "no");
							IAManager.getInstance().requestNlg(nlg, 0);

							IAManager.getInstance().respondIfCurrent(stateId, 1);
							return;
						}
						if (TextUtils.equals(slotValue, "none")) {
							Pref.putInt("com.samsung.radio.settings.sleeptimer", 14400000);
							isParamValid = true;
						} else {
							// The slot is split on spaces, commas and the unit letters m, h, y, d
							// and s. Exactly six numeric tokens are expected in year, month, day,
							// hour, minute, second order. Fewer tokens throw
							// NoSuchElementException, and a non-number throws
							// NumberFormatException; both are caught and treated as invalid.
							try {
							StringTokenizer stk = new StringTokenizer(slotValue, " ,mhyds");
							int year = Integer.parseInt(stk.nextToken());
							float month = Float.parseFloat(stk.nextToken());
							int day = Integer.parseInt(stk.nextToken());
							int hour = Integer.parseInt(stk.nextToken());
							int min = Integer.parseInt(stk.nextToken());
							int sec = Integer.parseInt(stk.nextToken());

							// Only the hour and minute tokens decide the duration. For example,
							// "0y0m0d1h30m0s" gives hour 1 and min 30, so minutes is 90 and
							// 5400000 is stored. A total of 45 minutes matches nothing and stays
							// invalid.
							int minutes = hour * 60 + min;
							if (minutes == 30) {
								isParamValid = true;
								Pref.putInt("com.samsung.radio.settings.sleeptimer", 1800000);
							} else if (minutes == 60) {
								isParamValid = true;
								Pref.putInt("com.samsung.radio.settings.sleeptimer", 3600000);
							} else if (minutes == 90) {
								isParamValid = true;
								Pref.putInt("com.samsung.radio.settings.sleeptimer", 5400000);
							} else if (minutes == 120) {
								isParamValid = true;
								Pref.putInt("com.samsung.radio.settings.sleeptimer", 7200000);
							}
							} catch (NoSuchElementException e) {
								MLog.debug(TAG, "onStateReceived", "Invalid time slot : " + slotValue);
							} catch (NumberFormatException e) {
								MLog.debug(TAG, "onStateReceived", "Invalid time slot : " + slotValue);
							}
						}

						// The old timer is released before the new duration is applied, and then
						// any open timer dialog is refreshed to show the new choice.
						if (isParamValid == true) {
							getMilkServiceHelper().releaseSleepTimer();
							applySleepTimer();
							refreshSleepTimerDialog();
						}
					}
				}

				// A single valid "time" parameter makes the whole request succeed. If no parameter
				// was valid, the response is invalid and respondIfCurrent gets 1.
				if (isParamValid) {
					NlgRequestInfo nlg = new NlgRequestInfo("SleepTimer");
					nlg.addScreenParam("time", "Valid", "yes");
					IAManager.getInstance().requestNlg(nlg, 0);

					IAManager.getInstance().respondIfCurrent(stateId, 0);
				} else {
					NlgRequestInfo nlg = new NlgRequestInfo("SleepTimer");
					nlg.addScreenParam("time", "Valid", "no");
					IAManager.getInstance().requestNlg(nlg, 0);

					IAManager.getInstance().respondIfCurrent(stateId, 1);
				}
			}
		} else if ("SleepTimerOff".equals(stateId)) {
			// If the stored duration is already off, the response is SameState yes and nothing
			// else happens. Otherwise the duration is set to off and applied, which also clears
			// the stored expiry.
			int sleepTimer = Pref.getInt("com.samsung.radio.settings.sleeptimer", 14400000);

			if (sleepTimer == 14400000) {
				NlgRequestInfo nlg = new NlgRequestInfo("SleepTimerOff");
				nlg.addScreenParam("SameState", "Valid", "yes");
				IAManager.getInstance().requestNlg(nlg, 0);
			} else {
				Pref.putInt("com.samsung.radio.settings.sleeptimer", 14400000);
				getMilkServiceHelper().releaseSleepTimer();
				applySleepTimer();
				refreshSleepTimerDialog();

				NlgRequestInfo nlg = new NlgRequestInfo("SleepTimerOff");
				nlg.addScreenParam("SameState", "Valid", "no");
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else if ("AboutMilk".equals(stateId)) {
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);

			if (state.isLastState()) {
				NlgRequestInfo nlg = new NlgRequestInfo(stateId);
				IAManager.getInstance().requestNlg(nlg, 0);
			}
			IAManager.getInstance().respondIfCurrent(stateId, 0);
		} else {
			IAManager.getInstance().respondIfCurrent(stateId, 1);
		}
	}

	/**
	 * Reports this screen's state name, "Settings", to the caller that asks which screen is
	 * showing.
	 */
	@Override
	public ScreenStateInfo onScreenStatesRequested() {
		return new ScreenStateInfo("Settings");
	}
}
