/*
 * Contract for a handler of BixbyApi states: one method says whether it can execute a state, and
 * the other receives a state.
 */
package com.samsung.common.intelligence;

import com.samsung.android.sdk.bixby.data.State;

public interface IStateExecute {
  boolean canExecuteBixbyState(State state);
  void onStateReceived(State state);
}
