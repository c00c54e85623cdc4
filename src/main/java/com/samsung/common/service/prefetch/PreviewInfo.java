package com.samsung.common.service.prefetch;

import com.samsung.common.model.TrackBaseInfo;

/** 프리뷰 관련 정보 */
public class PreviewInfo extends TrackBaseInfo {
    /**
     * Holds the preview's path, byte range, file size and duration on top of the base track
     * fields.
     */
    private String path = null;
    private long startOffset = 0L;
    private long endOffset = 0L;
    private long fileSize = 0L;
    private long duration = 0L;

    /**
     *
     * 프리뷰 관련정보 생성자
     *
     * @param trackId 트랙식별자
     * @param title 트랙명
     * @param path 프리뷰경로
     * @param startOffset 프리뷰의시작오프셋
     * @param endOffset 프리뷰의끝오프셋
     * @param fileSize 프리뷰의파일크기
     * @param duration 프리뷰의기간
     */
    private PreviewInfo(final String trackId, final String title, final String path, final long startOffset,
            final long endOffset, final long fileSize, final long duration, final long timestamp) {
        super(trackId, title, timestamp);
        this.path = path;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.fileSize = fileSize;
        this.duration = duration;
    }

    /**
     *
     * 프리뷰관련정보개체생성
     *
     * @param trackId 트랙식별자
     * @param title 트랙명
     * @param startOffset 프리뷰의시작오프셋
     * @param endOffset 프리뷰의끝오프셋
     * @param fileSize 프리뷰의파일크기
     * @param duration 프리뷰의기간
     * @return 프리뷰관련정보개체
     */
    public static PreviewInfo create(final String trackId, final String title, final long startOffset,
            final long endOffset, final long fileSize, final long duration, final long timestamp) {
        // The path is always null here; callers set it later with setPath.
        return new PreviewInfo(trackId, title, null, startOffset, endOffset, fileSize, duration, timestamp);
    }

    /**
     *
     * 프리뷰경로설정
     *
     * @param path 프리뷰경로
     */
    public void setPath(final String path) {
        this.path = path;
    }

    /**
     *
     * 프리뷰경로조회
     *
     * @return 프리뷰경로
     */
    public String getPath() {
        return path;
    }

    /**
     *
     * 시작오프셋조회
     *
     * @return 시작오프셋
     */
    public long getStartOffset() {
        return startOffset;
    }

    /**
     *
     * 프리뷰종료오프셋조회
     *
     * @return 끝오프셋
     */
    public long getEndOffset() {
        return endOffset;
    }

    /**
     *
     * 프리뷰파일크기조회
     *
     * @return 파일크기
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     *
     * 프리뷰기간조회
     *
     * @return 기간
     */
    public long getDuration() {
        return duration;
    }
}
