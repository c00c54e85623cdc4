/*
 * Singleton that connects the BixbyApi session to the app. It receives path rule states and routes
 * them to the attached activity or, while the screen is locked, straight to the radio or mod
 * player controls, then reports success or failure back. A start listener handles the opening
 * "Milk" state: it launches MainActivity or, when locked, binds both playback services, and the
 * mod connection then installs the interim listener. Every callback shares currentState and
 * ruleId. Each incoming state is stored, sendResponse answers and clears it, and the rule id lives
 * until the rule finishes and is logged. Answering the last state while an activity is attached
 * starts two one-shot service callbacks that drive the promotion check and the promotion page.
 */
package com.samsung.common.intelligence;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.Parameter;
import com.samsung.android.sdk.bixby.data.PathRuleInfo;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.activity.BaseAppCompatActivity;
import com.samsung.common.activity.PromotionActivity;
import com.samsung.common.activity.launchflow.ActionFlowController;
import com.samsung.common.intelligence.item.IAModPlayerControl;
import com.samsung.common.intelligence.item.IARadioPlayerControl;
import com.samsung.common.model.BixbyPromotion;
import com.samsung.common.model.BixbyPromotionCheck;
import com.samsung.common.preferences.Pref;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.service.playback.ActiveServiceStateManager;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.util.DateTimeUtil;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

public class IAManager implements OnApiHandleCallback {
  public static final String TAG = IAManager.class.getSimpleName();
  /**
   * Singleton slot, set by getInstance and cleared by release.
   */
  private static IAManager instance;
  /**
   * The attached activity's listener; bixbyInterimListener forwards to it, and null means no
   * screen can take interim callbacks.
   */
  private BixbyApi.InterimStateListener interimStateListener;
  /**
   * State most recently received from BixbyApi; sendResponse sets it back to null, so
   * respondIfCurrent and respondToStates answer a stored state at most once.
   */
  private State currentState;
  private BaseAppCompatActivity activity;
  /**
   * Path rule id of the running rule, read lazily by updateRuleId and cleared in sendResponse when
   * the rule finishes; used in logs and in the submitted event.
   */
  private String ruleId;
  /**
   * Path rule ids for which the mod service connection immediately answers the "Milk" state with
   * success.
   */
  private String[] milkRuleIds = { "MILK_96", "MILK_369", "MILK_382", "MILK_383", "MILK_384", "MILK_385" };
  /**
   * The listener actually registered with BixbyApi. When the screen is unlocked it forwards to
   * interimStateListener; while locked it handles states itself. The attached activity can
   * therefore change without a new listener object.
   */
  private BixbyApi.InterimStateListener bixbyInterimListener = new BixbyApi.InterimStateListener() {
    @Override
    public ScreenStateInfo onScreenStatesRequested() {
      ScreenStateInfo info;
      // While locked, only the CheckThisSong screen state is reported.
      if (isScreenLocked()) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add("CheckThisSong");
        info = new ScreenStateInfo(set);
      } else {

        // Unlocked with no attached screen: report that no screen state applies.
        if (interimStateListener == null) {
          info = ScreenStateInfo.STATE_NOT_APPLICABLE;
        } else {
          info = interimStateListener.onScreenStatesRequested();
        }
        if (info != null) {
          String ssid = new String();
          for (String screenId : info.getStates()) {
            ssid += "  " + screenId;
          }
          MLog.info(TAG, "onScreenStatesRequested", "ScreenStateId :" + ssid);
        } else {
          MLog.info(TAG, "onScreenStatesRequested", "ScreenStateInfo not exist");
        }
      }
      return info;
    }

    @Override
    public boolean onParamFillingReceived(ParamFilling param) {
      MLog.info(TAG, "onParamFillingReceived", "param : " + (param != null ? param.toString() : null));
      // With no attached listener the filled parameters are not consumed, and false is reported.
      return interimStateListener == null ? false : interimStateListener.onParamFillingReceived(param);
    }

    @Override
    public void onStateReceived(State state) {
      // The rule id is captured before the state is stored, so any response sent for this state is
      // logged under the right rule.
      updateRuleId();
      setState(state);
      String stateId = state.getStateId();
      MLog.info(TAG, "onStateReceived", "State Id : " + stateId + ", Step : " + state.getSeqNum());
      if (state.getParameters() != null) {
        for (Parameter parameter : state.getParameters()) {
          MLog.info(TAG, "onStateReceived", "State Id : " + stateId + ", SlotType : " + parameter.getSlotType() + ", SlotValue : "
              + parameter.getSlotValue());
        }
      }
      if (isScreenLocked()) {
        MLog.info(TAG, "onStateReceived", "Lockscreen enabled. It is normal");
        // While locked, intermediate states get success at once; respondIfCurrent matches because
        // setState has just stored this state.
        if (!state.isLastState()) {
          IAManager.getInstance().respondIfCurrent(stateId, 0);
        } else {
          NlgRequestInfo nlgrequestinfo = new NlgRequestInfo(stateId);
          // Only the last state of a locked rule does work. Player commands run on the mod player
          // when the active service is 1 and on the radio player otherwise. Other last states are
          // only logged and get no response here.
          switch (stateId) {
          case "ArtistPage":
          case "SongTitle":
          case "Play":
          case "Pause":
          case "PlayNextSong":
          case "PlayPreviousSong":
          case "RadioPlayerControl":
          case "ModPlayerControl":
            if (ActiveServiceStateManager.getInstance().getActiveService() == 1) {
              new IAModPlayerControl(getModPlaybackHelper(), state).execute();
              MLog.debug(TAG, "onStateReceived", "MOD player");
            } else {
              new IARadioPlayerControl(getRadioPlaybackHelper(), state).execute();
              MLog.debug(TAG, "onStateReceived", "Radio player");
            }
            break;
          default:
            MLog.debug(TAG, "onStateReceived", "Finished - " + stateId);
            break;
          }
        }
      } else {
        // Unlocked: the attached activity handles the state and must answer it; without an
        // activity the state fails right away.
        if (interimStateListener != null) {
          interimStateListener.onStateReceived(state);
        } else {
          MLog.error(TAG, "onStateReceived", "No interim listener exist.");
          IAManager.this.sendResponse(stateId, 1);
        }
      }
    }

    @Override
    public void onRuleCanceled(String ruleId) {
      if (interimStateListener != null) {
        interimStateListener.onRuleCanceled(ruleId);
      } else {
        MLog.error(TAG, "onStateReceived", "No interim listener exist.");
      }
    }
  };
  /**
   * Connection passed to bindCounted while locked and to unbindService2 on release; its callbacks
   * only log.
   */
  ServiceConnection radioServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      MLog.info(TAG, "onServiceConnected", "RadioService is connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      MLog.info(TAG, "onServiceConnected", "RadioService is disconnected");
    }
  };
  /**
   * Once the mod service connects, the interim listener is installed. If the current rule's id is
   * in milkRuleIds, the "Milk" state is answered with success. This is the locked-screen route by
   * which the start state gets its answer.
   */
  ServiceConnection modServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      MLog.info(TAG, "onServiceConnected", "ModService is connected");
      bixbyApi.setInterimStateListener(bixbyInterimListener);
      PathRuleInfo pathRuleInfo = bixbyApi.getPathRuleInfo();

      List<String> ruleList = Arrays.asList(milkRuleIds);

      if (pathRuleInfo != null && ruleList.contains(pathRuleInfo.getPathRuleId())) {
        sendResponse("Milk", 0);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      MLog.info(TAG, "onServiceConnected", "ModService is disconnected");
    }
  };
  /**
   * Created during construction from the application context. release sets it to null, so a
   * released object must not be reused; getInstance then builds a fresh one.
   */
  private BixbyApi bixbyApi = BixbyApi.createInstance(MilkApplication.getContext(), "MILK");

  /**
   * Lazily creates the singleton with double-checked locking; after release, the next call makes a
   * new instance.
   */
  public static IAManager getInstance() {
    if (instance == null) {
      synchronized (IAManager.class) {
        if (instance == null) {
          instance = new IAManager();
        }
      }
    }
    return instance;
  }

  public void release() {
    MLog.info(TAG, "release", "IAManager released");
    currentState = null;
    ruleId = null;
    activity = null;
    interimStateListener = null;
    bixbyInterimListener = null;
    // The listener is cleared before bixbyApi is nulled on the next line; the services are unbound
    // last, which needs only the playback helpers.
    bixbyApi.clearInterimStateListener();
    bixbyApi = null;
    instance = null;
    unbindRadioService();
    unbindModService();
  }

  /**
   * Installs the handler for a rule's first state. Only "Milk" is accepted; any other start state
   * fails. When locked, both playback services are bound and the mod connection may send the
   * answer. When unlocked, MainActivity is launched and success is sent once ActionFlowController
   * has finished; otherwise the timeout is extended by 10 when locked and 60 when unlocked.
   */
  public void registerStartListener() {
    bixbyApi.setStartStateListener(new BixbyApi.StartStateListener() {
      @Override
      public void onStateReceived(State state) {
        updateRuleId();
        setState(state);
        String stateId = state.getStateId();
        MLog.info(TAG, "onStateReceived", "State Id : " + stateId + ", Step : " + state.getSeqNum());

        if ("Milk".equals(stateId)) {
          if (IAManager.this.isScreenLocked()) {
            getRadioPlaybackHelper().bindCounted(radioServiceConnection);
            getModPlaybackHelper().bindCounted(modServiceConnection);
          } else {
            Intent intent = new Intent();
            // NEW_TASK is required because the application context starts the activity; CLEAR_TOP
            // removes activities above an existing MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(MilkApplication.getContext(), MainActivity.class);
            MilkApplication.getContext().startActivity(intent);
          }
          if (state.isLastState()) {
            // When the start state is also the last state, NLG for "Milk" is requested with
            // parameter mode NONE.
            IAManager.this.requestNlg(new NlgRequestInfo("Milk"), 0);
          }

          if (ActionFlowController.getInstance().isFinished()) {
            // While locked, no response is sent here; the mod service connection may send it after
            // binding.
            if (!IAManager.this.isScreenLocked()) {
              IAManager.this.sendResponse(stateId, 0);
              MLog.info(TAG, "onStateReceived", " Milk state success ");
            }
          } else {
            MLog.info(TAG, "onStateReceived", " ActionFlowController not finish");
            if (IAManager.this.isScreenLocked()) {
              IAManager.getInstance().extendTimeout(10);
            } else {
              IAManager.getInstance().extendTimeout(60);
            }
          }

        } else {
          IAManager.this.sendResponse(stateId, 1);
        }
      }

      @Override
      public void onRuleCanceled(String ruleId) {
      }
    });
  }

  /**
   * The activity serves both as the target for promotions and as the interim listener; the wrapper
   * is registered again in case it was cleared.
   */
  public void attachActivity(BaseAppCompatActivity currentActivity) {
    this.activity = currentActivity;
    interimStateListener = currentActivity;
    bixbyApi.setInterimStateListener(bixbyInterimListener);
  }

  /**
   * Only the listener is dropped; activity stays set, so promotion callbacks can still reach it.
   */
  public void unregisterInterimListener() {
    bixbyApi.clearInterimStateListener();
    interimStateListener = null;
  }

  private void setState(State state) {
    currentState = state;
  }

  public State getState() {
    return currentState;
  }

  public boolean hasState() {
    return currentState != null;
  }

  public boolean isCurrentState(String stateId) {
    // False when no state is stored; TextUtils.equals also treats two null ids as equal.
    return hasState() ? TextUtils.equals(currentState.getStateId(), stateId) : false;
  }

  public boolean isAnyCurrentState(ArrayList<String> stateIdList) {
    // False when no state is stored or the list is null.
    return hasState() && stateIdList != null ? stateIdList.contains(currentState.getStateId()) : false;
  }

  /**
   * Submits one BixbyEvent with the rule id and "1" or "0" for success.
   */
  private void logBixbyEvent(boolean isSuccess) {
    MLog.info(TAG, "loggingBixbyEvent", "Logging " + ruleId + " : " + isSuccess);
    HashMap<String, String> eventDetails = new HashMap<>();
    eventDetails.put("BixbyRuleID", ruleId);
    eventDetails.put("BixbyRuleExecutedSuccessfully", isSuccess ? "1" : "0");
    SubmitLog.getInstance(MilkApplication.getContext()).logGenericEvent("BixbyEvent", eventDetails);
  }

  // result: 0 = state success, 1 = state failure
  public void sendResponse(String stateId, int result) {
    switch (result) {
    case 0:
      MLog.info(TAG, "sendResponseToBixby", "State success : " + stateId);
      bixbyApi.sendResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
      break;
    case 1:
      MLog.info(TAG, "sendResponseToBixby", "State failure : " + stateId + " of " + ruleId);
      bixbyApi.sendResponse(BixbyApi.ResponseResults.STATE_FAILURE);
      break;
    // Other codes send nothing to BixbyApi but still run the cleanup below.
    default:
      break;
    }
    // A failure or a last state ends the rule. The event is logged, as success only for result 0,
    // and ruleId is cleared so updateRuleId reads the next rule's id. For example, result 1 on
    // step 2 of 4 sends failure, logs "0" and clears the id; result 0 on that step only clears the
    // stored state.
    if (result == 1 || (currentState != null && currentState.isLastState())) {
      MLog.info(TAG, "sendResponseToBixby", "Rule " + ruleId + " is finished.");
      logBixbyEvent(result == 0 ? true : false);
      ruleId = null;
    }
    // After the last state, with a live activity, both callbacks are registered before
    // checkBixbyPromotion is called, so replies for request types 11404 and 11403 reach
    // onApiHandled.
    if (currentState != null && currentState.isLastState()) {
      if (activity != null && !activity.isFinishing()) {
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(11404, this);
        MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).registerBroadcastCallback(11403, this);
        activity.checkBixbyPromotion();
      }
    }
    // Cleared on every call, so a repeated respondIfCurrent or respondToStates for the same state
    // sends nothing.
    currentState = null;
  }

  public void respondIfCurrent(String targetStateId, int result) {
    if (isCurrentState(targetStateId)) {
      sendResponse(targetStateId, result);
    }
  }

  /**
   * At most one response goes out: the first match clears currentState, so later ids, duplicates
   * included, no longer match. For example, the list [A, B] with A current answers A only.
   */
  public void respondToStates(ArrayList<String> stateIdList, int result) {
    for (String stateId : stateIdList) {
      if (isCurrentState(stateId)) {
        sendResponse(stateId, result);
      }
    }
  }

  public void extendTimeout(int timeout) {
    MLog.info(TAG, "extendTimeout", "extend time : " + timeout);
    bixbyApi.extendTimeout(timeout);
  }

  public void requestNlg(NlgRequestInfo requestInfo, int paramType) {
    BixbyApi.NlgParamMode paramMode = BixbyApi.NlgParamMode.NONE;
    // 0, 1 and 2 select NONE, TARGETED and MULTIPLE; any other value keeps NONE.
    switch (paramType) {
    case 0:
      paramMode = BixbyApi.NlgParamMode.NONE;
      break;
    case 1:
      paramMode = BixbyApi.NlgParamMode.TARGETED;
      break;
    case 2:
      paramMode = BixbyApi.NlgParamMode.MULTIPLE;
      break;
    default:
      break;
    }
    MLog.info(TAG, "requestNLG", "NLG requested, StateID : " + requestInfo.getRequestStateId());
    bixbyApi.requestNlg(requestInfo, paramMode);
  }

  private void updateRuleId() {
    // Read only when empty, so the id captured at the rule's first state is kept until
    // sendResponse clears it; a null PathRuleInfo leaves it empty.
    if (TextUtils.isEmpty(ruleId)) {
      PathRuleInfo ruleInfo = bixbyApi.getPathRuleInfo();
      if (ruleInfo != null) {
        ruleId = ruleInfo.getPathRuleId();
        MLog.info(TAG, "PathRuleInfo", "PathRule ID        : " + ruleId);
        MLog.info(TAG, "PathRuleInfo", "PathRule Utterance : " + ruleInfo.getUtterance());
      }
    }
  }

  @Override
  public void onApiCalled(int reqType, int rspType) {
  }

  @Override
  public void onApiHandled(int requestId, int reqType, int rspType, Object data, final Object[] extraData) {
    MLog.debug(TAG, "onApiHandled", "reqType : " + reqType + ", rspType : " + rspType);
    // Each branch first unregisters its own callback, so one registration in sendResponse yields
    // one handled reply.
    switch (reqType) {
    case 11403:
      MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(11403, this);
      switch (rspType) {
      case 0:
        if (data != null && data instanceof BixbyPromotion) {
          BixbyPromotion bixbyPromotion = (BixbyPromotion) data;
          String webUrl = new String();
          final String type = bixbyPromotion.getType();
          // Only types "00" and "01" carry a link to open; other types still record the
          // do-not-show time but open nothing.
          if ("00".equals(type) || "01".equals(type)) {
            webUrl = bixbyPromotion.getLinkUrl();
          }

          // HH is the 24-hour field, so string comparisons of these times keep morning and
          // afternoon in order.
          SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          sf.setTimeZone(TimeZone.getTimeZone("GMT"));
          // Every successful reply with BixbyPromotion data stamps the current GMT time, which the
          // 11404 check compares against the reset time.
          Pref.putString("com.samsung.radio.KEY_BIXBY_PROMOTION_DO_NOT_SHOW_TIME", sf.format(new Date()));
          MLog.debug(TAG, "onApiHandled", "Bixby api Success : " + type + ", " + webUrl);
          if (!TextUtils.isEmpty(webUrl)) {
            // The page needs an attached activity; NEW_TASK is added, and the URL and type travel
            // as extras.
            if (this.activity != null) {
              Intent intent = new Intent();
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.putExtra("web_url", webUrl);
              intent.putExtra("type", type);
              intent.setClass(activity, PromotionActivity.class);
              activity.startActivity(intent);
            }
          }
        }
        break;
      default:
        MLog.info(TAG, "onApiHandled", "Bixby api Failed : " + rspType + ", error code : " + extraData[0]);
        break;
      }
      break;
    case 11404:
      MilkServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).unregisterBroadcastCallback(11404, this);
      switch (rspType) {
      case 0:
        if (data != null && data instanceof BixbyPromotionCheck) {
          BixbyPromotionCheck bixbyPromotionCheck = (BixbyPromotionCheck) data;
          SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          sf.setTimeZone(TimeZone.getTimeZone("GMT"));

          // The epoch in the same format, the earliest possible value, used when a preference is
          // missing.
          String DEFAULT_TIME = sf.format(new Date(0));
          String currentGmtTime = sf.format(new Date());

          String doNotShowTime = Pref.getString("com.samsung.radio.KEY_BIXBY_PROMOTION_DO_NOT_SHOW_TIME", DEFAULT_TIME);
          String resetTime = Pref.getString("com.samsung.radio.KEY_BIXBY_PROMOTION_RESET_TIME", DEFAULT_TIME);
          MLog.info(TAG, "onApiHandled", "Do not show time(GMT)      : " + doNotShowTime);
          MLog.info(TAG, "onApiHandled", "Promotion reset time(GMT)  : " + resetTime);

          final String imageUrl = bixbyPromotionCheck.getImageUrl();
          MLog.debug(TAG, "onApiHandled", "Bixby api promotion check success : " + imageUrl);
          if (!TextUtils.isEmpty(imageUrl)) {
            // Do not show time is valid only after promotion_reset_time.
            // if do_not_show_time is past than promotion_reset_time, user already check yy value
            if (DateTimeUtil.isAfter(doNotShowTime, resetTime)) {
              MLog.info(TAG, "onApiHandled", "User already check this not show again");
            } else if (DateTimeUtil.isAfter(resetTime, currentGmtTime)) {
              MLog.info(TAG, "onApiHandled", "Bixby promotion reset time does not come.");
            } else {
              MLog.info(TAG, "onApiHandled", "Bixby promotion qualified");
              // new Handler() binds to the calling thread's Looper; the activity is checked again
              // after the 300 ms delay because release can null it in the meantime.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (activity != null) {
                    activity.showBixbyPromotionConfirmPopup(imageUrl);
                  }
                }
              }, 300);
            }
          }
        } else {
          MLog.info(TAG, "onApiHandled", "Bixby api promotion check data invalid");
        }
        break;
      default:
        MLog.info(TAG, "onApiHandled", "Bixby api promotion check Failed : " + rspType + ", error code : " + extraData[0]);
        break;
      }
      break;
    default:
      break;
    }
  }

  /**
   * False when no KeyguardManager is available; otherwise true while the keyguard restricts input.
   */
  private boolean isScreenLocked() {
    KeyguardManager km = (KeyguardManager) MilkApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
    return km != null ? km.inKeyguardRestrictedInputMode() : false;
  }

  public final ModPlaybackServiceHelper getModPlaybackHelper() {
    return ModPlaybackServiceHelper.getInstance(MilkApplication.getContext());
  }

  public final RadioPlaybackServiceHelper getRadioPlaybackHelper() {
    return RadioPlaybackServiceHelper.getSharedHelper(MilkApplication.getContext());
  }

  /**
   * Pairs with bindCounted in the start listener through the same connection object.
   */
  private void unbindRadioService() {
    getRadioPlaybackHelper().unbindService2(radioServiceConnection);
  }

  private void unbindModService() {
    getModPlaybackHelper().unbindService2(modServiceConnection);
  }
}
