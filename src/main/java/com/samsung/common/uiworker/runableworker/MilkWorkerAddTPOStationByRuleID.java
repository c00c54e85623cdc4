/*
 * Plays a station for a rule id, with a local fallback. run sends the lowercased rule id in a
 * rule-stations request, and a successful reply with items (apiId 229) is played through the
 * inherited pickStationId and playStation. If that reply has a non-zero status, a fixed table of
 * rule ids to station ids is built. When the rule id is a key in that table, one mapped station id
 * is sent in a recommended-station request, whose reply (apiId 228) is handled like the first. An
 * unmatched rule, an empty list or any other apiId ends the worker with finishWorker(false, ...).
 */
package com.samsung.common.uiworker.runableworker;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.samsung.common.model.recommend.RecommedStation;
import com.samsung.common.model.recommend.RecommendStationResponseModel;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.runableworker.base.IRadioRunnable;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Requests the stations for a rule id and plays one of them. When that request
 * fails, a station id is picked from a fixed rule-to-station table instead.
 */
public class MilkWorkerAddTPOStationByRuleID extends MilkWorkerAddTPOStation {

    /**
     * Filled only on the fallback path, by populateRuleMap; its keys are the upper-case rule ids
     * listed there.
     */
    private HashMap<String, List<String>> mRuleToStatiionId = new HashMap<String, List<String>>();
    /**
     * Kept exactly as given; only the request in run uses a lowercased copy.
     */
    protected String ruleId; // Rule ID

    public MilkWorkerAddTPOStationByRuleID(IRadioRunnable IRadioRunnable, IMilkUIWorker iWorker,
            FragmentManager fm, String parameter1) {
        // tpoId stays null, and this class never reads it because both run and onApiHandled are
        // overridden.
        super(IRadioRunnable, iWorker, fm, null);
        ruleId = parameter1;
    }

    @Override
    public String getTag() {
        return "MilkWorkerAddTPOStationByRuleID";
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(ruleId)) { // Error - the rule id is missing
            finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "NOT_DEFINE", "Parameter Error");
        } else {
            // Lowercasing affects only this request; the fallback table lookup later uses ruleId
            // unchanged.
            getMilkService().getBixbyRuleStations(this, ruleId.toLowerCase());
        }
    }

    @Override
    public void onApiHandled(int taskId, int apiId, int businessStatus, Object data, Object[] args) {
        // Unlike the parent's override, super.onApiHandled is not called here.
        MLog.debug(getTag(), "onApiHandled",
                "Receive Result from Service ID(" + taskId + ") Type(" + apiId + ")");

        // Hide the loading indicator
        showLoading(false);

        // apiId 229 is handled as the reply to the rule-stations request made in run.
        if (apiId == 229) {
            MLog.debug("MilkWorkerAddTPOStationByRuleID", "onApiHandled", "Receive Result " + businessStatus);
            if (businessStatus == 0) {
                RecommendStationResponseModel responseModel = (RecommendStationResponseModel) data;
                if (responseModel != null) {
                    List<RecommedStation> list = responseModel.getStationList();
                    if (list != null && list.size() > 0) {
                        // Uses the same pick as the parent: the single item, or a uniformly random
                        // one from a longer list, passed to playStation by id with replacePlayList
                        // true.
                        playStation(null, pickStationId(list), null, true, false);
                    } else {
                        // There is no item on the result list from Milk
                        // Server.
                        finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType",
                                "Does not get Items");
                    }
                } else {
                    // There is no item on the result list from Milk Server.
                    finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType",
                            "Does not get Items");
                }
            } else {
                // Only a non-zero status reaches the table, so a successful reply with an empty
                // list fails without any fallback. Rebuilding the table is harmless because keys
                // already present are skipped.
                populateRuleMap();
                // HashMap keys are compared case-sensitively, so "MILK_31" finds two ids while
                // "milk_31" finds none and ends as a server error. The fallback's reply arrives as
                // apiId 228 and is handled in the branch below.
                if (mRuleToStatiionId.containsKey(ruleId)) {
                    // fall back to a random station id mapped to this rule
                    getMilkService().getRecommendStationInfo(this, pickRandomStationId());
                } else {
                    // Server error - no station is found
                    finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType",
                            "Server Error");
                }
            }
        } else if (apiId == 228) {
            // Reached through the fallback request; success with a non-empty list plays a station,
            // and anything else fails with the same reasons as the 229 branch.
            MLog.debug("MilkWorkerAddTPOStationByRuleID", "onApiHandled", "Receive Result " + businessStatus);
            if (businessStatus == 0) {
                RecommendStationResponseModel responseModel = (RecommendStationResponseModel) data;
                if (responseModel != null) {
                    List<RecommedStation> list = responseModel.getStationList();
                    if (list != null && list.size() > 0) {
                        playStation(null, pickStationId(list), null, true, false);
                    } else {
                        finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType",
                                "Does not get Items");
                    }
                } else {
                    finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType",
                            "Does not get Items");
                }
            } else {
                // Server error
                finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType", "Server Error");
            }
        } else {
            // Server error
            finishWorker(false, "MilkWorkerAddTPOStationByRuleID", "ServerErrorType", "Server Error");
        }
    }

    /**
     * Called only after containsKey succeeded, so the list exists and is non-empty, because every
     * table entry has at least one id. The default is returned unchanged only when the map or
     * ruleId is empty. Example: MILK_31 maps to two ids, so nextInt(2) picks index 0 or 1; MILK_16
     * has one id, which is returned directly.
     */
    private String pickRandomStationId() {
        String pickedId = "00000";
        if (mRuleToStatiionId != null && !mRuleToStatiionId.isEmpty() && !TextUtils.isEmpty(ruleId)) {
            List<String> stationIds = mRuleToStatiionId.get(ruleId);
            if (stationIds.size() > 1) {
                int index = new Random().nextInt(stationIds.size());
                pickedId = index >= stationIds.size()
                        ? stationIds.get(stationIds.size() - 1)
                        : stationIds.get(index);
            } else { // Use the only Station Id from the List
                pickedId = stationIds.get(0);
            }
        }

        return pickedId;
    }

    /**
     * Builds the table for 22 rule ids, each mapped through getStationIdsForRule; keys already
     * present are left alone, so repeat calls add nothing. The map belongs to this worker
     * instance, so each new worker builds it again on its first fallback.
     */
    private void populateRuleMap() {
        List<String> integratedList = new ArrayList<String>();
        integratedList.add("MILK_16");
        integratedList.add("MILK_20");
        integratedList.add("MILK_23");
        integratedList.add("MILK_25");
        integratedList.add("MILK_31");
        integratedList.add("MILK_37");
        integratedList.add("MILK_38");
        integratedList.add("MILK_42");
        integratedList.add("MILK_43");
        integratedList.add("MILK_44");
        integratedList.add("MILK_46");
        integratedList.add("MILK_47");
        integratedList.add("MILK_48");
        integratedList.add("MILK_49");
        integratedList.add("MILK_51");
        integratedList.add("MILK_52");
        integratedList.add("MILK_53");
        integratedList.add("MILK_54");
        integratedList.add("MILK_87");
        integratedList.add("MILK_88");
        integratedList.add("MILK_36");
        integratedList.add("MILK_41");

        // This loop variable shadows the ruleId field, and the field is not changed here.
        for (String ruleId : integratedList) {
            if (!mRuleToStatiionId.containsKey(ruleId)) {
                List<String> stationIds = getStationIdsForRule(ruleId);
                mRuleToStatiionId.put(ruleId, stationIds);
            }
        }
    }

    /**
     * Compares the id against a fixed chain while ignoring case, and returns a new list. Most
     * rules map to one id, while MILK_31, MILK_37, MILK_42, MILK_53 and MILK_88 each map to two.
     * An empty or unknown id yields an empty list, which never happens for the keys that
     * populateRuleMap adds.
     */
    private List<String> getStationIdsForRule(String ruleId) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(ruleId)) {
            if ("MILK_16".equalsIgnoreCase(ruleId)) {
                list.add("10101");
            } else if ("MILK_20".equalsIgnoreCase(ruleId)) {
                list.add("10103");
            } else if ("MILK_23".equalsIgnoreCase(ruleId)) {
                list.add("10201");
            } else if ("MILK_25".equalsIgnoreCase(ruleId)) {
                list.add("10202");
            } else if ("MILK_31".equalsIgnoreCase(ruleId)) {
                list.add("10203");
                list.add("10204");
            } else if ("MILK_37".equalsIgnoreCase(ruleId)) {
                list.add("20102");
                list.add("30202");
            } else if ("MILK_38".equalsIgnoreCase(ruleId)) {
                list.add("30213");
            } else if ("MILK_42".equalsIgnoreCase(ruleId)) {
                list.add("30101");
                list.add("20406");
            } else if ("MILK_43".equalsIgnoreCase(ruleId)) {
                list.add("30201");
            } else if ("MILK_44".equalsIgnoreCase(ruleId)) {
                list.add("30211");
            } else if ("MILK_46".equalsIgnoreCase(ruleId)) {
                list.add("30209");
            } else if ("MILK_47".equalsIgnoreCase(ruleId)) {
                list.add("30210");
            } else if ("MILK_48".equalsIgnoreCase(ruleId)) {
                list.add("30205");
            } else if ("MILK_49".equalsIgnoreCase(ruleId)) {
                list.add("30203");
            } else if ("MILK_51".equalsIgnoreCase(ruleId)) {
                list.add("50111");
            } else if ("MILK_52".equalsIgnoreCase(ruleId)) {
                list.add("50105");
            } else if ("MILK_53".equalsIgnoreCase(ruleId)) {
                list.add("50106");
                list.add("50109");
            } else if ("MILK_54".equalsIgnoreCase(ruleId)) {
                list.add("50102");
            } else if ("MILK_87".equalsIgnoreCase(ruleId)) {
                list.add("50110");
            } else if ("MILK_88".equalsIgnoreCase(ruleId)) {
                list.add("50107");
                list.add("50101");
            } else if ("MILK_36".equalsIgnoreCase(ruleId)) {
                list.add("50108");
            } else if ("MILK_41".equalsIgnoreCase(ruleId)) {
                list.add("50103");
            }
        }

        return list;
    }
}
