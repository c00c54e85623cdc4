/*
 * Runs an artist search or artist autocomplete as a loader, choosing the service request by the
 * search type given to the constructor. The worker thread sends the request, then blocks on a
 * one-count latch until onMusicServiceResult gets a 304 or 305 reply or cancelLoadInBackground
 * releases it. The reply handler writes results, status and responseValue, and the worker then
 * returns whatever results holds. onStartLoading hands back cached results and reloads when there
 * are none or content changed. The progress indicator is shown on each forced load and hidden on
 * stop or discard unless the controller says it is still required.
 */
package com.samsung.radio.content;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.samsung.radio.fragment.ProgressController;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.service.client.MusicServiceSearchClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ArtistSearchLoader extends AsyncTaskLoader<List<?>> implements SearchLoaderContract {
  private static final String logTag = ArtistSearchLoader.class.getSimpleName();
  /**
   * Guards results so the reply handler, the worker and the main-thread callbacks never see a
   * half-updated list; the success path sets results and counts down inside this lock.
   */
  private final Object lock = new Object();

  private List                results;
  private SearchType          searchType;
  private ProgressController  progressController;
  private String              query;
  
  protected MusicServiceSearchClient serviceClient = null;

  private volatile boolean    searching;
  private volatile int        status;
  private volatile int        responseValue;
  /**
   * A value of -1 means no request is pending, and cancelLoadInBackground acts only when it is not
   * -1.
   */
  private int                 requestMsgId;
  private int                 searchId      = -1;
  /**
   * Replaced by a new latch on each search; one countDown releases the waiting worker, and further
   * countDowns on a released latch do nothing.
   */
  private CountDownLatch      responseLatch;

  @Override
  public List<?> loadInBackground() {
    return performSearch();
  }

  @Override
  public void onCanceled(List<?> aResults) {
    discardResults(aResults);
  }

  public ArtistSearchLoader(Context context, ProgressController progressController, SearchType searchType, String query, int searchId, MusicServiceSearchClient serviceClient) {
    super(context);
    this.searchType = searchType;
    this.progressController = progressController;
    this.query = query;
    this.serviceClient = serviceClient;
    this.searchId = searchId;
  }

  @Override
  public int getStatus() {
      return status;
  }

  @Override
  public int getResponseValue() {
      return responseValue;
  }

  public int getRequestMsgId() {
      return requestMsgId;
  }

  public boolean isSearching() {
      return searching;
  }

  public void onMusicServiceResult(int reqMsgId, int requestId, Intent intent) {
    // Only handle the artist search response codes here
    if ((requestId == 304 || requestId == 305) && intent != null) {
      // A missing responseType gives -1, which matches no case, so status keeps its old value but
      // the common path still releases the worker.
      int dataResponseType = intent.getIntExtra("responseType", -1);
      responseValue = 0;
      switch (dataResponseType) {
          case 0:
              Logger.debug(logTag, "onMusicServiceResult", "Success Completed MsgID => " + reqMsgId);
              status = 0;
              ArrayList<?> data = intent.getParcelableArrayListExtra("responseData");
              // A success without data goes on to the common path below, which counts down the
              // latch so the worker is released.
              if (data != null) {
                  synchronized(lock) {
                      results = data;
                      requestMsgId = -1; 
                      responseLatch.countDown();
                  }
                  return;
              }
              break;
          case 1:
              status = 1;
              break;
          case 2:
              status = 2;
              break;
          case 3:
              Logger.error(logTag, "onMusicServiceResult", "Artist autocomplete search response timeout while communicating with server.");
              status = 3;
             break;
          case 4:
              Logger.error(logTag, "onMusicServiceResult", "Artist autocomplete search request data error before communicating with server: ");
              status = 4;
              break;
          case 5:
              Logger.error(logTag, "onMusicServiceResult", "Artist autocomplete search response error after communicating with server: ");
              status = 5;
              break;
      }

      requestMsgId = -1;
      // On every non-data path the reply's int extra replaces the 0 set above, or gives -1 when
      // the extra is absent.
      responseValue = intent.getIntExtra("responseData", -1);
      responseLatch.countDown();
    }
  }

  public List<?> performSearch() {
    searching = true;
    // The latch is created before the request goes out, so a reply that arrives quickly counts
    // down this search's latch rather than an older one.
    responseLatch = new CountDownLatch(1);
    // An earlier search's results are dropped, so a failed or cancelled search returns none.
    synchronized (lock) {
      results = null;
    }

    // Perform the search
    switch (searchType) {
      case ARTIST_AUTOCOMPLETE:
          requestMsgId = serviceClient.requestArtistAutocomplete(searchId, query);
        break;
      case ARTIST_SEARCH:
          requestMsgId = serviceClient.requestArtistSearch(searchId, query);
        break;
    }

    try {
      // Returns after a reply, a cancel, or an interrupt; in each case results is either the
      // reply's list or still null.
      responseLatch.await();
    } catch (final InterruptedException ex) {
      // No results yet: cancel the load on the main thread
      synchronized (lock) {
        // cancelLoad is posted to the main looper instead of being called from this worker thread,
        // and only when no reply has stored results.
        if (results == null) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
              cancelLoad();
              Logger.error(logTag, "loadInBackground", "Canceling load. " +
                  getClass().getSimpleName() + " worker background thread interrupted while waiting for artist search network request: "
                  + ex.getMessage());
            }
          });
        }
      }
      Logger.error(logTag, "loadInBackground", getClass().getSimpleName() + " worker background thread interrupted while waiting for artist search network request: "
              + ex.getMessage());

      // No request is pending any more
      requestMsgId = -1;
    }
    searching = false;
    // Null after a failure, a cancel, or a success without data, because results was cleared at
    // the start.
    return results;
  }

  @Override
  protected void onStartLoading() {
    synchronized (lock) {
      if (results != null) {
        deliverResult(results);
      }
      // Cached results are delivered first so they show while a reload runs; takeContentChanged
      // also clears the changed flag.
      if (takeContentChanged() || results == null) {
        forceLoad();
      }
    }
  }

  @Override
  protected void onForceLoad() {
    super.onForceLoad();
    progressController.setProgressVisible(true);
  }

  @Override
  protected void onStopLoading() {
    // The indicator stays up when the controller still needs it, for example while another search
    // is showing progress.
    if (!progressController.isProgressRequired()) {
      progressController.setProgressVisible(false);
    }
    cancelLoad();
  }

  @Override
  public void cancelLoadInBackground() {
    // A cancel with no pending request does nothing; otherwise the countDown releases the worker,
    // which then returns null results.
    if (searching && requestMsgId != -1) {
      try {
          // Cancel the query
          if (serviceClient != null) {
              serviceClient.cancelRequest(this.requestMsgId);
          }
          if (responseLatch != null) {
            responseLatch.countDown();
          }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void discardResults(List<?> aResults) {
    if (!progressController.isProgressRequired()) {
      progressController.setProgressVisible(false);

      // On API 14 and below, also cancel the pending request explicitly
      if (Build.VERSION.SDK_INT <= 14) {
        cancelLoadInBackground();
      }
    }

    if (aResults != null) {
      aResults.clear();
    }
    requestMsgId = -1;
  }

  @Override
  protected void onReset() {
    super.onReset();
    onStopLoading();
    synchronized (lock) {
      if (results != null) {
        // The list is emptied before the reference is dropped, so a consumer holding the same list
        // object sees it empty.
        results.clear();
      }
      results = null;
    }
  }

  static public enum SearchType {
    ARTIST_AUTOCOMPLETE,
    ARTIST_SEARCH;
  }
}
