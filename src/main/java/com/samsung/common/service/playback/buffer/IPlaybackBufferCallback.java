/*
 * Lets a playback buffer report position changes, buffer-level changes and player attach or
 * detach, and ask whether to keep a player.
 */
package com.samsung.common.service.playback.buffer;

public abstract interface IPlaybackBufferCallback
{
  public abstract void onPositionChanged(long position, IBufferPlayer player);

  public abstract void onBufferLevelChanged(int error);

  public abstract void onPlayerAttached(IBufferPlayer player);

  public abstract void onPlayerDetached(IBufferPlayer player);

  public abstract boolean shouldHoldPlayer(IBufferPlayer player);
}
