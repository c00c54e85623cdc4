/*
 * Receives playback positions, with seeks reported apart from ordinary updates.
 */
package com.samsung.common.service.playback.buffer;

public abstract interface IPlayerPositionUpdateCallback
{
  public abstract void onPositionSeeked(int position);

  public abstract void onPositionUpdated(int position);
}
