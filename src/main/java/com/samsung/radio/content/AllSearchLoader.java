package com.samsung.radio.content;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.radio.fragment.ProgressController;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.service.client.MusicServiceSearchClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Loader that sends an all search or autocomplete request and blocks its worker thread on a latch
 * until a service result, a cancel or the timeout releases it.
 */
public class AllSearchLoader extends AsyncTaskLoader<List<?>> implements SearchLoaderContract {
  private static final String logTag = AllSearchLoader.class.getSimpleName();
  private final Object lock = new Object();

  private List                results;
  private SearchType          searchType;
  private ProgressController  progressController;
  
  /**
   * Response codes 0 to 5 come from the service result; -999 marks a timeout raised by the wait
   * thread.
   */
  private volatile int        status;
  private volatile int        responseValue;
  /**
   * Holds -1 whenever no request is pending, which is what cancelLoadInBackground checks before
   * cancelling.
   */
  private int                 requestMsgId;
  private int                 searchId      = -1;
  private CountDownLatch      responseLatch;
  private volatile boolean    searching;
  private String              query;
  private MusicServiceSearchClient serviceClient;
  
  // Timer variables
  private WaitThread               waitThread;
  /**
   * Tick length of the wait thread, so the default countdown of 20 ticks is about 20 seconds.
   */
  private int waitIntervalMs = 1000;

  @Override
  public List<?> loadInBackground() {
    return performSearch();
  }

  @Override
  public void onCanceled(List<?> aResults) {
    discardResults(aResults);
  }

  public AllSearchLoader(Context context, ProgressController progressController ,SearchType searchType, String query, int searchId,  MusicServiceSearchClient serviceClient) {
    super(context);
    this.searchType = searchType;
    this.progressController = progressController;
    this.query = query;
    this.serviceClient = serviceClient;
    this.searchId = searchId;
    // A Thread object can be started only once, so while this thread runs only its countdown is
    // reset between searches; once it has finished the next search creates a new one.
    waitThread = new WaitThread(resultHandler);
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

  /**
   * Runs when the service replies; every path that handles a result counts down the latch so
   * performSearch can return.
   */
  public void onMusicServiceResult(int reqMsgId, int requestId, Intent intent) {
    // Only handle the all search response codes here
    if ((requestId == 303 || requestId == 302) && intent != null) {
      int dataResponseType = intent.getIntExtra("responseType", -1);
      responseValue = 0;

      // A response arrived, so stop the timer from sending its timeout
      waitThread.reset(-1, false);
      
      switch (dataResponseType) {
          case 0:
              Logger.debug(logTag, "onMusicServiceResult", "Success Completed MsgID => " + reqMsgId);
              ArrayList<?> data = intent.getParcelableArrayListExtra("responseData");
              // A success without data goes on to the common path below, which counts down the
              // latch so the worker is released.
              status = 0;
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
              Logger.debug(logTag, "onMusicServiceResult", "FAILURE Completed MsgID => " + reqMsgId);
              status = 1;
              break;
          case 2:
              Logger.debug(logTag, "onMusicServiceResult", "CANCEL Completed MsgID => " + reqMsgId);
              status = 2;
              break;
          case 3:
              Logger.debug(logTag, "onMusicServiceResult", "TIMEOUT Completed MsgID => " + reqMsgId);
              Logger.error(logTag, "onSearchAllResponseTimeout", "All " + (searchType == SearchType.ALL_AUTOCOMPLETE ? "autocomplete " : "") +
                  "search response timeout while communicating with server.");
              status = 3;
             break;
          case 4:
              Logger.debug(logTag, "onMusicServiceResult", "REQ_ERR Completed MsgID => " + reqMsgId);
              Logger.error(logTag, "onSearchAllRequestError", "All " + (searchType == SearchType.ALL_AUTOCOMPLETE ? "autocomplete " : "") +
                  "search request data error before communicating with server: ");
              status = 4;
              break;
          case 5:
              Logger.debug(logTag, "onMusicServiceResult", "RSP_ERR Completed MsgID => " + reqMsgId);
              Logger.error(logTag, "onSearchAllResponseError", "All " + (searchType == SearchType.ALL_AUTOCOMPLETE ? "autocomplete " : "") +
                  "search response error after communicating with server: ");
              status = 5;
              break;
      }

      requestMsgId = -1;
      // On failure the extra named "responseData" holds an int code, not a list; -1 means it was
      // absent.
      responseValue = intent.getIntExtra("responseData", -1);
      responseLatch.countDown();
    }
  }

  public List<?> performSearch() {
    searching = true;
    // A fresh latch is needed per search because a CountDownLatch cannot be reset after it reaches
    // zero.
    responseLatch = new CountDownLatch(1);
    // An earlier search's results are dropped, so a failed or cancelled search returns none.
    synchronized (lock) {
      results = null;
    }
    
    // Perform the search
    if(searchType == SearchType.ALL_AUTOCOMPLETE) {
        requestMsgId = serviceClient.requestAllAutocomplete(searchId, query);
    } else {
        requestMsgId = serviceClient.requestAllSearch(searchId, query); 
    }
    
    Logger.debug(logTag, "loadInBackground", "reqMsgID => " + requestMsgId);
    
    // Start the timer thread, or restart its countdown if it is already running
    try {
        // The first search, or one after the thread has finished, starts a thread with its
        // constructor countdown of 20; later searches reset the live thread to 20 ticks with
        // notification turned back on.
        if(waitThread==null || !waitThread.isAlive()) {
            if(waitThread!=null) {
                if(waitThread.getState().equals(Thread.State.TERMINATED)) {
                    waitThread = new WaitThread(resultHandler);
                }
                waitThread.start();
            }
        } else if(waitThread!=null) {
            // Start the request count down
            waitThread.reset(20,true);
        }
    }catch(Exception e) {
        Logger.error(logTag, "loadInBackground", "Thread Exception Error ("+waitThread.getState()+")");
    }
    
    try {
      // Blocks until a result, a cancel or the timeout handler counts down; results may still be
      // null if a cancel released the latch.
      responseLatch.await();
    } catch (final InterruptedException ex) {
      // No results yet: cancel the load on the main thread
      synchronized (lock) {
        // The check runs under the lock so a result stored concurrently is not cancelled.
        if (results == null) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
              cancelLoad();
              Logger.logException(logTag, "loadInBackground", "Canceling load. " +
                  getClass().getSimpleName() + " worker background thread interrupted while waiting for all search network request: "
                  + ex.getMessage(), ex);
            }
          });
        }
      }
      Logger.logException(logTag, "loadInBackground", getClass().getSimpleName() + " worker background thread interrupted while waiting for all search network request: "
              + ex.getMessage(), ex);

      // No request is pending any more
      requestMsgId = -1;
    }
    searching = false;
    return results;
  }

  @Override
  protected void onStartLoading() {
      // A finished wait thread is replaced by the next search, so loading goes on as usual.
      if(waitThread.getState().equals(Thread.State.TERMINATED)) {
          Logger.error(logTag, "onStartLoading", "WaitThread is terminated");
      }
      {
          synchronized (lock) {
              if (results != null) {
                  deliverResult(results);
              }
              // Cached results are delivered first, and a new search is forced only if content
              // changed or nothing is cached.
              if (takeContentChanged() || results == null) {
                  Logger.error(logTag, "onStartLoading", "Force Load");
                  forceLoad();
              }
          }
      }    
  }

  @Override
  protected void onForceLoad() {
    super.onForceLoad();
    // Shows progress for every forced load; onStopLoading and discardResults hide it again unless
    // progress is still required.
    progressController.setProgressVisible(true);
  }

  @Override
  protected void onStopLoading() {
    if (!progressController.isProgressRequired()) {
      progressController.setProgressVisible(false);
    }
    cancelLoad();
  }

  @Override
  public void cancelLoadInBackground() {
    // Does nothing unless a request is in flight, so a repeated cancel after a result or timeout
    // is a no-op.
    if (searching && requestMsgId != -1) {
      try {
        // Cancel the timer thread
        waitThread.reset(-1, false);

        // Cancel the query
        if (serviceClient != null) {
            serviceClient.cancelRequest(requestMsgId);
        }
        Logger.debug(logTag, "cancelLoadInBackground", "reqMsgID => " + requestMsgId);
        if (responseLatch != null) {
          // Releases the blocked worker so loadInBackground returns instead of waiting for a
          // service reply.
          responseLatch.countDown();
        }
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
  }

  /**
   * Clears a list the loader is dropping and marks no request as pending.
   */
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
        results.clear();
      }
      results = null;
    }
  }

  static public enum SearchType {
    ALL_AUTOCOMPLETE,
    ALL_SEARCH;
  }
  
  // Counts down and then signals a timeout to the handler unless reset
  private class WaitThread extends Thread {
      /**
       * The constructor overrides this with 20 before the thread runs.
       */
      private int secondsLeft = 22;
      private Handler target = null;
      private boolean notifyOnFinish = true;
      
      public WaitThread(Handler h) {
          target = h;
          notifyOnFinish = true;
          secondsLeft = 20;
      }

      public void reset(int val,boolean flag) {
          secondsLeft = val;
          notifyOnFinish = flag;
      }

      public void run() {
          try {
              while (secondsLeft > 0) {
                  Thread.sleep(waitIntervalMs);
                  secondsLeft--;
              }
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
          
          if(notifyOnFinish) {
              Message msg = new Message();
              target.sendMessage(msg);
          }
      }
  }
  
  /**
   * Runs on the thread that created the loader; the timeout yields an empty result list with
   * status and response value set to -999.
   */
  private Handler resultHandler = new Handler() {
      public void handleMessage(Message msg) {
          synchronized(lock) {
              searching = false;
              results = new ArrayList();
              requestMsgId = -1;
              status = -999;
              responseValue = -999;

              // Release the waiting background thread
              responseLatch.countDown();
          }
      }
  };
  
}
