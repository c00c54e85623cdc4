package com.samsung.common.service.playback.buffer;

public abstract interface IPlaybackBufferCallback
{
  public abstract void onPositionChanged(long paramLong, IBufferPlayer paramIBufferPlayer);

  public abstract void onBufferLevelChanged(int paramInt);

  public abstract void onPlayerAttached(IBufferPlayer paramIBufferPlayer);

  public abstract void onPlayerDetached(IBufferPlayer paramIBufferPlayer);

  public abstract boolean shouldHoldPlayer(IBufferPlayer paramIBufferPlayer);
}
