/*
 * Callbacks the music video presenter uses to deliver content, report failures with codes, and
 * toggle loading.
 */
package com.samsung.store.musicvideo;

import com.samsung.common.model.musicvideo.MusicVideoContent;

import java.util.List;

public interface MusicVideoView {
    void showMusicVideos(List<MusicVideoContent> musicVideoList);
    void onRequestFailed(int result, int resultCode, String resultMessage);
    void setLoading(boolean isLoading);
}
