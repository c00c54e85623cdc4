/*
 * Shows a lyrics entry under the station screen and opens a lyrics screen when it is tapped.
 * updateLyricStatus stores the track, looks up its regular and synced lyric URLs by track id, and
 * posts a change that hides the lyric layout when both are empty. Touches go through a listener on
 * the whole root view, which hit-tests against the lyric text view widened by dimension-resource
 * margins and draws a pressed state. On a release inside that area it starts RadioLyricActivity,
 * preferring the synced URL. The touch handler uses whatever track and URLs updateLyricStatus
 * stored last.
 */
package com.samsung.radio.view.mainoption;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.provider.resolver.TrackResolver;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;
import com.samsung.radio.activity.RadioLyricActivity;

/**
 * 메인 Station 상세화면 하단의 가사 관련 UI Wrapper 클래스
 *
 */
public class RadioMainLyricMenu {
    private static final String TAG = "RadioMainLyricMenu";

    /**
     * Time between down and up, in milliseconds. It applies only to a gesture whose down event
     * fell outside the lyric text view.
     */
    private static int clickTimeThreshold = 200; // in milliseconds

    /**
     * Receives the touch listener. The listener returns true, so this view consumes every touch
     * event it gets.
     */
    private ViewGroup rootView;         // 파라미터로 입력된 View (약간 복잡하나, 하위 View에 대한 Touch Listener 설정을 위해 필요함)
    private ViewGroup lyricLayout;      // 가사 ViewGroup
    private TextView lyricTextView;     // 가사 UI

    private Track track = null;         // 특정 시점의 Track

    private String lyricUrl;
    private String syncLyricUrl;

    /**
     * Pixels added to the left, right, top and bottom of the text view's bounds for hit-testing.
     * They stay 0 when no activity is given.
     */
    private int touchSlopLeft = 0;
    private int touchSlopRight = 0;
    private int touchSlopTop = 0;
    private int touchSlopBottom = 0;

    private long touchDownTime = 0;

    private Handler handler = new Handler(Looper.getMainLooper());

    public RadioMainLyricMenu(final Activity activity, ViewGroup rootView, FragmentManager fm) {

        this.rootView = rootView;

        this.lyricLayout = (ViewGroup) rootView.findViewById(R.id.lyricLayout);
        this.lyricTextView = (TextView) rootView.findViewById(R.id.lyricTextView);

        if (activity != null) {
            touchSlopLeft = activity.getResources().getDimensionPixelSize(R.dimen.lyric_touch_slop_left);
            touchSlopRight = activity.getResources().getDimensionPixelSize(R.dimen.lyric_touch_slop_right);
            touchSlopTop = activity.getResources().getDimensionPixelSize(R.dimen.lyric_touch_slop_top);
            touchSlopBottom = activity.getResources().getDimensionPixelSize(R.dimen.lyric_touch_slop_bottom);
        }

        // The listener sits on the root rather than the text view, so a touch that lands just
        // outside the text but within the margins still counts.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownTime = System.currentTimeMillis();
                        // getRawX and getRawY are screen coordinates, which matches the
                        // getLocationOnScreen origin used in isTouchInside.
                        if (isTouchInside(lyricTextView, (int) event.getRawX(), (int) event.getRawY())) {
                            setPressedState(lyricTextView, true);
                            lyricTextView.setSelected(true);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // The pressed look is cleared on every release, whether or not the release
                        // leads to a click.
                        setPressedState(lyricTextView, false);
                        // 선택되지 않은 상태에서 오래 누른 경우는 클릭으로 처리하지 않는다.
                        if (!lyricTextView.isSelected()
                                && (System.currentTimeMillis() - touchDownTime) >= clickTimeThreshold) {
                            break;
                        }

                        // Cleared before the hit test so the next gesture starts unselected.
                        lyricTextView.setSelected(false);

                        if (isTouchInside(lyricTextView, (int) event.getRawX(), (int) event.getRawY())) {
                            // The activity is needed to start the screen for a result, and the
                            // track supplies the extras. Without either, the tap does nothing.
                            if (null != track && null != activity) {
                                final Context context = v.getContext();
                                final Intent intent = new Intent(context, RadioLyricActivity.class);
                                Station currentStation = RadioPlaybackServiceHelper.getSharedHelper(activity).getCurrentStation();
                                if (currentStation != null) {
                                    intent.putExtra("station_name", currentStation.getStationName());
                                }
                                intent.putExtra("track_name", track.getTrackTitle());
                                intent.putExtra("artist_name", track.getArtistNames());

                                String stationId = track.getStationId();
                                final String trackId = track.getTrackId();
                                String trackType = track.getAudioType();

                                intent.putExtra("station_id", stationId);
                                intent.putExtra("track_id", trackId);
                                intent.putExtra("track_type", trackType);

                                MLog.debug(TAG, "onClick", "trackId: " + trackId);

                                // The synced URL wins when both exist (lyric_type 2). Otherwise
                                // the regular URL is used (lyric_type 1). With neither, nothing
                                // opens, and updateLyricStatus has then hidden the layout.
                                if (!TextUtils.isEmpty(syncLyricUrl)) {
                                    // 싱크가사 정보가 유효한 경우
                                    MLog.debug(TAG, "onClick", "curSyncLyricUrl: " + syncLyricUrl);
                                    intent.putExtra("lyric_url", syncLyricUrl);
                                    intent.putExtra("lyric_type", 2);
                                    // Request code 101 returns the lyrics screen's result to this
                                    // activity's onActivityResult.
                                    activity.startActivityForResult(intent, 101);
                                    SubmitLog.getInstance(context).logClickEvent("1010", "2127", null);
                                } else if (!TextUtils.isEmpty(lyricUrl)) {
                                    // 일반가사 정보가 유효한 경우
                                    MLog.debug(TAG, "onClick", "curLyricUrl: " + lyricUrl);
                                    intent.putExtra("lyric_url", lyricUrl);
                                    intent.putExtra("lyric_type", 1);
                                    activity.startActivityForResult(intent, 101);
                                    SubmitLog.getInstance(context).logClickEvent("1010", "2127", null);
                                }
                            }
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }

                // ACTION_MOVE and ACTION_CANCEL fall through to the default case, so after a
                // cancel the pressed and selected state remain until the next ACTION_UP.
                return true;
            }
        });
    }

    /**
     * 가사 상태를 갱신한다.
     *
     * @param track 갱신을 요청하는 Track으로 현재 재생중인 Track과 동일해야 적용된다.
     *              (현재 곡이 바뀌면 않됨)
     * @throws IllegalArgumentException
     */
    public void updateLyricStatus(final Track track) throws IllegalArgumentException {

        // The track and URLs are set at once on the calling thread, and the TrackResolver lookups
        // also run there. Only the visibility change is posted.
        this.track = track;

        // A null track clears both URLs, so the posted runnable hides the lyric layout.
        if (track == null) {
            MLog.error(TAG, "updateBtnStatus", "track is null");
            lyricUrl = null;
            syncLyricUrl = null;
        } else {
            lyricUrl = TrackResolver.getTrackLyricsUrl(MilkApplication.getContext().getApplicationContext(),
                    track.getTrackId());
            syncLyricUrl = TrackResolver.getTrackSyncLyricsUrl(MilkApplication.getContext().getApplicationContext(),
                    track.getTrackId());
        }

        MLog.info(TAG, "updateBtnStatus", "has lyric - " + (!TextUtils.isEmpty(lyricUrl))
                + ", syncLyric - " + (!TextUtils.isEmpty(syncLyricUrl)) + ", track - " + track);

        // The runnable reads the URL fields when it runs, not when posted. If two updates happen
        // before it runs, both posts apply the latest URLs.
        handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(lyricUrl) && TextUtils.isEmpty(syncLyricUrl)) {
                    // 가사 정보가 없다면 가사 element 전체 비활성화
                    RadioMainLyricMenu.this.lyricLayout.setVisibility(View.GONE);
                } else {
                    // 가사 정보가 있다면 가사 element 활성화 상태로 만든다.
                    RadioMainLyricMenu.this.lyricLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applied directly rather than posted, so it must be called on the main thread. The next
     * updateLyricStatus sets visibility again from the URLs.
     */
    public void setLyricVisibility(int visiblity) {
        if (lyricLayout != null) {
            lyricLayout.setVisibility(visiblity);
        }
    }

    /**
     * The bounds are inclusive. Example: a view at screen x=100 with width 200, a left margin of
     * 10 and a right margin of 20 accepts any x from 90 to 320.
     */
    private boolean isTouchInside(View view, int x, int y) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        int width = view.getWidth();
        int height = view.getHeight();

        if ((x >= viewLocation[0] - touchSlopLeft && x <= (viewLocation[0] + width + touchSlopRight))
                && (y >= viewLocation[1] - touchSlopTop && y <= (viewLocation[1] + height + touchSlopBottom))) {
            return true;
        }

        return false;
    }

    /**
     * On Lollipop and later, only the state of a RippleDrawable background changes, and any other
     * background is left alone. On older versions the pressed look is a background resource, which
     * is removed entirely on release.
     */
    private void setPressedState(View view, boolean pressed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = view.getBackground();
            if (drawable instanceof RippleDrawable) {
                RippleDrawable rippleDrawable = (RippleDrawable) drawable;
                if (pressed) {
                    rippleDrawable.setState(
                            new int[]{
                                    android.R.attr.state_pressed,
                                    android.R.attr.state_focused,
                                    android.R.attr.state_enabled
                            });
                } else {
                    // An empty state set returns the ripple to its unpressed, unfocused look.
                    rippleDrawable.setState(new int[]{});
                }
            }
        } else {
            if (pressed) {
                view.setBackgroundResource(R.drawable.bg_play_list_pressed);
            } else {
                view.setBackground(null);
            }
        }
    }
}
