// Stand-in for the TV cast SDK's media player base (not served): a player on a channel that reaches no device.
package com.samsung.multiscreen;

public class Player extends Channel {
    public enum RepeatMode { repeatOff, repeatSingle, repeatAll }
}
