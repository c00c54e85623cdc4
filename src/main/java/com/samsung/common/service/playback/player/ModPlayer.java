/*
 * MilkPlayer variant used for MOD_PROXY_PLAYER that overrides only how a source is loaded. Its
 * prepareSource() follows the base steps: check that the file exists, hand its descriptor to the
 * MediaPlayer, apply the decoder parameters, close the stream, and prepare synchronously with
 * looping off.
 */
package com.samsung.common.service.playback.player;

import android.content.Context;

import com.samsung.common.service.playback.buffer.codec.IBufferCodecHandler;
import com.samsung.common.service.playback.codec.IAudioCodec;
import com.samsung.common.util.MLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Player based on MilkPlayer, used for the MOD proxy player type.
 */
public class ModPlayer extends MilkPlayer {
    private static final String logTag = ModPlayer.class.getSimpleName();
    
    public ModPlayer(Context context, 
            IPlayerCallback callback, 
            IAudioCodec audioCodec,
            IBufferCodecHandler bufferCodecHandler) {
        super(context, callback, audioCodec, bufferCodecHandler);
    }

    @Override
    protected boolean prepareSource(String filePath, int bitrate, int samplerate, int channels) {
        FileInputStream fis = null;
        try {
            MLog.debug(logTag, "prepare", "start");
            File object = new File(filePath);
            // A missing file returns false, and prepare() keeps the current state.
            if (!object.exists()) {
                MLog.debug(logTag, "prepare", "Song file is missing");
                return false;
            }
        
            fis = new FileInputStream(object);
            FileDescriptor fd = fis.getFD();
            
            mediaPlayer.setDataSource(fd);
            configureSoftwareDecoder();

            if (fis != null) {
                // Closed before prepare() because the MediaPlayer already has the descriptor; the
                // finally block repeats the close harmlessly.
                fis.close();
            }
            
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            MLog.debug(logTag, "prepare", "looping and PREPARED");
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        return false;
    }
}
