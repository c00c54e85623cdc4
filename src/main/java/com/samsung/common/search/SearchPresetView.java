package com.samsung.common.search;

import com.samsung.common.model.search.SearchPreset;

import java.util.List;

/**
 * 프리셋 태그 리스트를 표시하기 위한 뷰
 * <p>
 * {@link SearchPresetPresenter}에서 사용됩니다.
 */
public interface SearchPresetView {
    /**
     * 프리셋 태그 리스트를 표시한다.
     *
     * @param presets 표시할 프리셋 태그 리스트
     */
    void showPresets(List<SearchPreset> presets);

    /**
     * Receives the entries flagged prewritten; an empty or null list is ignored.
     */
    void showPreWritten(List<SearchPreset> presets);

    /**
     * Called after a preset request finishes, on success or on a 20101 error.
     */
    void onRequestFinished();
    /**
     * 인자로 전달된 히스토리 리스트로 갱신한다.
     *
     * @param histories 표시할 최근 검색 리스트
     * @param historyCount 최근 검색 아이템 전체 갯수
     */
    void updateHistory(List<String> histories, int historyCount);

    /**
     * 로딩 상태 처리
     *
     * @param show 로딩 중인지 나타내는 값. 로딩 중 아닐 경우 {@code false},
     *             로딩 중일 때는 {@code true}
     */
    void showLoading(boolean show);

    /**
     * 에러 상태 처리
     *
     * @param errorCode 에러 코드
     * @param resultCode 결과 코드
     * @param errorMessage 에러 메시지
     */
    void showError(int errorCode, int resultCode, final String errorMessage);
}
