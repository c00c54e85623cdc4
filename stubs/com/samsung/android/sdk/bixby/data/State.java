// Stand-in for the voice assistant SDK's path rule state (not served).
package com.samsung.android.sdk.bixby.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class State implements Parcelable {
    private final String ruleId;
    private final String stateId;
    private final int seqNum;
    private final boolean lastState;
    private final List<Parameter> parameters;

    public State(String ruleId, String stateId, int seqNum, boolean lastState, List<Parameter> parameters) {
        this.ruleId = ruleId;
        this.stateId = stateId;
        this.seqNum = seqNum;
        this.lastState = lastState;
        this.parameters = parameters;
    }

    protected State(Parcel in) {
        ruleId = in.readString();
        stateId = in.readString();
        seqNum = in.readInt();
        lastState = in.readInt() != 0;
        parameters = new ArrayList<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            parameters.add(new Parameter(in.readString(), in.readString(), in.readString()));
        }
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getStateId() {
        return stateId;
    }

    public Integer getSeqNum() {
        return seqNum;
    }

    public Boolean isLastState() {
        return lastState;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruleId);
        dest.writeString(stateId);
        dest.writeInt(seqNum);
        dest.writeInt(lastState ? 1 : 0);
        int count = parameters == null ? 0 : parameters.size();
        dest.writeInt(count);
        for (int i = 0; i < count; i++) {
            Parameter p = parameters.get(i);
            dest.writeString(p.getParameterName());
            dest.writeString(p.getSlotType());
            dest.writeString(p.getSlotValue());
        }
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    @Override
    public String toString() {
        return "State{ruleId=" + ruleId + ", stateId=" + stateId + ", seqNum=" + seqNum + ", lastState=" + lastState + ", parameters=" + parameters + "}";
    }
}
