/*
 * Runs a search for a keyword with type, sort and filter options and relays the result, trimming
 * lyric snippets when the type is "7". doWork2 chooses the extra server, the store server or the
 * base no-network observable, and the BaseSubscriber calls back into onApiHandled. onApiHandled
 * first stamps the two request flags onto any non-null result as "1" or "0" strings. On success it
 * then forwards the data with the type. For type "7" it first decodes each lyric snippet and cuts
 * it to start at the word containing the keyword.
 */
package com.samsung.common.service.worker.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.common.model.search.SearchList;
import com.samsung.common.model.search.SearchLyrics;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.ExtraTransport;
import com.samsung.common.service.net.transport.StoreTransport;
import com.samsung.common.service.worker.BaseWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import rx.Observable;

public class GetSearchResultsWorker extends BaseWorker<SearchResultInfo> {
    private static final String logTag = GetSearchResultsWorker.class.getSimpleName();

    /**
     * Sent as-is to the server; for type "7" it is also searched for inside each decoded lyric,
     * lowercased and then uppercased.
     */
    private String keyword;
    private String type;
    private String searchSort;
    private String searchFilter;
    /**
     * Both flags are echoed into the result by onApiHandled, and together they decide bixbyFlag in
     * doWork2.
     */
    private boolean isBixbyCall;
    private boolean isRecommendSearch;

    public GetSearchResultsWorker(Context context, int ownerId, int requestType, String keyword, String type, String searchSort, String searchFilter, boolean isBixbyCall, boolean isRecommendSearch, RadioServiceInterface serviceBinder) {
        super(context, ownerId, requestType, 20103, serviceBinder);
        this.keyword = keyword;
        this.type = type;
        this.searchSort = searchSort;
        this.searchFilter = searchFilter;
        this.isBixbyCall = isBixbyCall;
        this.isRecommendSearch = isRecommendSearch;
    }

    @Override
    public void doWork2() {
        MLog.debug(logTag, "doWork", "type - " + type);

        Observable<SearchResultInfo> searchResultInfoObservable = null;

        if(NetworkUtils.isNetworkAvailable()) {
            String extraUrl = ExtraTransport.Proxy.getInstance().getBaseUrl();
            // bixbyFlag is "1" only when isBixbyCall is true and isRecommendSearch is false; the
            // pair (true, true) and any call with isBixbyCall false send null.
            String bixbyFlag = ((!isRecommendSearch && isBixbyCall) ? "1" : null);
            if( !TextUtils.isEmpty(extraUrl)) {
                MLog.debug(logTag, "doWork", "Connect to Extra Server ("+extraUrl+") ");
                searchResultInfoObservable = ExtraTransport.Proxy.getInstance().getSearchResults(getOwnerId(), bixbyFlag, type, searchSort, searchFilter, null, keyword);
            } else {
                MLog.debug(logTag, "doWork", "Connect to Store Server");
                searchResultInfoObservable = StoreTransport.Proxy.getInstance().getSearchResults(getOwnerId(), bixbyFlag, type, searchSort, searchFilter, null, keyword);
            }
        } else {
            searchResultInfoObservable = createNoNetworkObservable();
        }

        searchResultInfoObservable.subscribeOn(getScheduler()).subscribe(new BaseSubscriber<SearchResultInfo>(ownerId, requestType, this));
    }

    @Override
    public String getWorkerName() {
        return logTag;
    }

    @Override
    public void onApiHandled(int ownerId, int requestType, int result, SearchResultInfo data, int extra) {
        super.onApiHandled(ownerId, requestType, result, data, extra);

        MLog.debug(logTag, "onApiHandled", "type - " + type + ", res - " + result);

        // The flags are stamped before the result is checked, so non-null data on a failure
        // carries them too.
        if(data != null) {
            if(isBixbyCall) {
                data.setIsBixbyCall("1");
            } else {
                data.setIsBixbyCall("0");
            }
            if(isRecommendSearch) {
                data.setIsRecommendSearch("1");
            } else {
                data.setIsRecommendSearch("0");
            }
        }

        switch (result) {
            case 0:
                // Only type "7" walks the lyrics; on the other success paths the data is sent with
                // the type as the extra argument.
                if("7".equals(type)) {
                    boolean lyricsExtracted = false;
                    if (data != null) {
                        SearchList list = data.getSearchList();
                        if (list != null) {
                            List<SearchLyrics> lyricsList = list.getLyricsList();
                            // A null lyrics list counts as success. A null SearchList or null data
                            // in type "7" sends result 1 with no data, because lyricsExtracted is still
                            // false on those branches.
                            if(lyricsList == null) {

                                MLog.debug(logTag, "onApiHandled", "success");
                                sendResponse(result, data, type);
                            } else {
                                for (SearchLyrics lyrics : lyricsList) {
                                    String decodeMessage = "";
                                    try {
                                        // Flag 0 is Base64.DEFAULT; the bytes are read as UTF-8,
                                        // and the catch decodes again with the platform charset.
                                        decodeMessage = new String(Base64.decode(lyrics.getPartialLyrics(), 0), "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        decodeMessage = new String(Base64.decode(lyrics.getPartialLyrics(), 0));
                                    }

                                    // An empty decoded text leaves the lyric entry untouched; a
                                    // non-empty one is always written back, trimmed or not.
                                    if (!TextUtils.isEmpty(decodeMessage)) {
                                        // Matching is case-sensitive: the keyword is tried all
                                        // lowercase, then all uppercase, so "World" in the text is
                                        // not found for keyword "world" and the full decoded text
                                        // is kept.
                                        int index = decodeMessage.indexOf(keyword.toLowerCase());
                                        if (index == -1) {
                                            index = decodeMessage.indexOf(keyword.toUpperCase());
                                        }
                                        if (index != -1) {
                                            // Walks back from the match to just after the nearest
                                            // space or newline, so the snippet starts at the
                                            // beginning of the word; in "hello world" with keyword
                                            // "orl" the match at 7 backs up to 6, the 'w', and
                                            // stops at the space at 5.
                                            for (int i = index - 1; i >= 0; --i) {
                                                char letter = decodeMessage.charAt(i);
                                                if (' ' == letter || '\n' == letter) {
                                                    break;
                                                }
                                                --index;
                                            }

                                            // Keeps at most 100 characters from the start index;
                                            // for "hello world" (length 11) and start 6, count is
                                            // min(5, 100) = 5, giving "world".
                                            int count = decodeMessage.length() - index < 100 ? decodeMessage.length() - index : 100;
                                            decodeMessage = decodeMessage.substring(index, index + count);
                                        }
                                        lyrics.setPartialLyrics(decodeMessage);
                                    }
                                }
                                // lyricsExtracted is always true here, so the failure branch below it is
                                // never reached.
                                lyricsExtracted = true;
                                if (lyricsExtracted) {
                                    MLog.debug(logTag, "onApiHandled", "success");
                                    sendResponse(result, data, type);
                                } else {
                                    MLog.debug(logTag, "onApiHandled", "can't not extract partial lyric");
                                    sendResponse(1, null, new Object[0]);
                                }
                            }
                        } else {
                            if (lyricsExtracted) {
                                MLog.debug(logTag, "onApiHandled", "success");
                                sendResponse(result, data, type);
                            } else {
                                MLog.debug(logTag, "onApiHandled", "can't not extract partial lyric");
                                sendResponse(1, null, new Object[0]);
                            }
                        }
                    } else {
                        if (lyricsExtracted) {
                            MLog.debug(logTag, "onApiHandled", "success");
                            sendResponse(result, data, type);
                        } else {
                            MLog.debug(logTag, "onApiHandled", "can't not extract partial lyric");
                            sendResponse(1, null, new Object[0]);
                        }
                    }
                } else {
                    // Types other than "7" are forwarded unchanged, with the type as the extra
                    // argument.
                    MLog.debug(logTag, "onApiHandled", "success");
                    sendResponse(result, data, type);
                }
                break;
            // Any non-zero result passes the data through without the type, whether or not the
            // data is null.
            default:
                sendResponse(result, data);
                break;
        }
    }
}
