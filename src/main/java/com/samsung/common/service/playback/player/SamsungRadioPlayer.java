/*
 * MilkPlayer variant that writes silent padding for a file before loading it, guarding that work
 * with a write lock. prepareSource() holds the lock across padding and the base preparation.
 * setWriteLocked() exposes the same lock so other code can keep writers out while it works.
 */
package com.samsung.common.service.playback.player;

import android.content.Context;

import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.util.MLog;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SamsungRadioPlayer extends MilkPlayer {
    private static final String logTag = SamsungRadioPlayer.class.getSimpleName();

    /**
     * Fair lock, so waiting threads acquire it roughly in arrival order; a thread that already
     * holds it may lock again and must unlock once per lock.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    public SamsungRadioPlayer(Context context,
            IPlayerCallback callback, 
            IAudioCodec audioCodec,
            IBufferCodecHandler bufferCodecHandler) {
        super(context,
                callback,
                audioCodec,
                bufferCodecHandler);
    }
    
    @Override
    protected boolean prepareSource(String filePath, int bitrate, int samplerate, int channels) {
        // The finally block unlocks even if padding or preparation throws, so a failure cannot
        // leave the lock held.
        setWriteLocked(true);
        try {
            // Padding runs before the base class opens the file.
            applyPadding(filePath, bitrate, samplerate, channels);
            return super.prepareSource(filePath, bitrate, samplerate, channels);
        } finally {
            setWriteLocked(false);
        }
    }
    
    private void applyPadding(String filePath, int bitrate, int samplerate, int channels) {
        IAudioCodec.IAudioContainer audioContainer = audioCodec.openContainer(filePath, channels);
        // Offset is the container's bitrate plus duration, or 0 when no container opens; for
        // example, a null container with samplerate 44100 passes 0 and 44100.
        int offset = (audioContainer == null) ? 0 : audioContainer.getBitrate() + audioContainer.getDuration();
        MLog.info(logTag, "prepare", "padding start offset - " + offset);
        bufferCodecHandler.fillSilentPadding(filePath, offset, samplerate - offset, bitrate);
    }
    
    @Override
    public void setWriteLocked(boolean lockMe) {
        if (lockMe) {
            lock.writeLock().lock();
        } else {
            // Unlocking without holding the write lock on this thread throws
            // IllegalMonitorStateException, so each false must follow a true from the same thread.
            lock.writeLock().unlock();
        }
    }
}
