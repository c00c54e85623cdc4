/*
 * Connects the activity's views to its fields and click handlers. bind looks up each view by id in
 * the source through the finder, casts it into its typed field, and attaches click listeners that
 * call back into the target. unbind clears the same six fields so the activity keeps no view
 * references. The two close icons get a listener but no field, so unbind has nothing to clear for
 * them.
 */
package com.samsung.store.videoplayer;

import com.samsung.radio.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FullScreenVideoPlayerActivity$$ViewBinder<T extends FullScreenVideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent instead of returning null, so every field below is
   * set once bind returns; the quoted text names the field or method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'mEmVideoView'");
    target.mEmVideoView = finder.castView(view, R.id.video_view, "field 'mEmVideoView'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    target.mNoNetworkLayout = finder.castView(view, R.id.no_network_layout, "field 'mNoNetworkLayout'");
    target.mTrialLogin = finder.findRequiredView(source, R.id.holder_trial_login, "field 'mTrialLogin'");
    target.mTrialPremium = finder.findRequiredView(source, R.id.holder_trial_premium, "field 'mTrialPremium'");
    // One view serves as both a field and a click target, so the listener goes on the same
    // looked-up view after the cast.
    view = finder.findRequiredView(source, R.id.start_trial_login, "field 'mTrialLoginButton' and method 'goToLogin'");
    target.mTrialLoginButton = finder.castView(view, R.id.start_trial_login, "field 'mTrialLoginButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls goToLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goToLogin(v);
      }
    });
    view = finder.findRequiredView(source, R.id.start_trial_premium, "field 'mTrialPremiumButton' and method 'goToPremium'");
    target.mTrialPremiumButton = finder.castView(view, R.id.start_trial_premium, "field 'mTrialPremiumButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goToPremium(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_login_close, "method 'hideLoginPopup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.hideLoginPopup(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_premium_close, "method 'hidePremiumPopup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.hidePremiumPopup(v);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mEmVideoView = null;
    target.mNoNetworkLayout = null;
    target.mTrialLogin = null;
    target.mTrialPremium = null;
    target.mTrialLoginButton = null;
    target.mTrialPremiumButton = null;
  }
}
