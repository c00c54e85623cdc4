/*
 * Shared helper for an ad SDK. One lazily created instance holds the advertising ID, the media,
 * app and slot codes, and device info, which its methods and other callers read. The
 * advertising-ID methods first read the ID stored under "ad_id"; where they run
 * GetAdvertisingIdTask, any ID it returns is saved. requestAdViewCode stores the codes and runs
 * requestConfig, which decides on a worker thread which Track request to make; after completion,
 * checkRequestInterval decides whether an ad may be requested now. Handlers created inside these
 * methods bind to the calling thread's looper, so callers need a thread that has one, such as the
 * main thread.
 */
package com.dorretec.android.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorretec.android.bean.DeviceInfoBean;
import com.dorretec.android.listner.AdvertisingIdListener;
import com.dorretec.android.util.AdPreferences;
import com.dorretec.android.util.AdvertisingIdClient;
import com.brilavik.common.MzLog;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *  각종 공유코드(광고아이디생성,디바이스정보,설정이용)
 */
public class ShareUtil
{
    /**
     * Built by the first getInstance call; every later call returns this same object.
     */
    private static ShareUtil      instance        = null;
    
    /** 광고 ID */
    public String                 adId            = "";

    /**
     * Set by loadAdId, requestAdId and fetchAdId; advertising-ID saves happen only when it is set.
     */
    public AdPreferences          preferences     = null;

    /**
     * Set by requestAdViewCode; requestConfig makes no Track request while this or mediaCode is
     * empty.
     */
    public String                 appCode         = "";

    /**
     * Set by requestAdViewCode and used as part of the interval key in checkRequestInterval.
     */
    public String                 slotCode        = ""; 
    
    public String                 mediaCode       = "";

    /**
     * Created lazily by the device-info getters and then shared between them.
     */
    public DeviceInfoBean         deviceInfo      = null;

    /**
     * Bound to the main looper whichever thread creates the instance.
     */
    public Handler                mainHandler     = new Handler(Looper.getMainLooper());

    /**
     * Written by requestConfig's worker thread from the stored pkg_flag, and only when
     * pkg_target_period holds a value.
     */
    boolean                       packageTargetFlag = false;

    /**
     * Millisecond timestamp taken when requestConfig starts; compared with sumPeriod to choose the
     * full track request.
     */
    long                          currentTime     = 0;

    /**
     * Starts at about the same moment as currentTime and is replaced by the stored conf_period
     * when one exists.
     */
    long                          sumPeriod       = 0;

    /**
     * ShareUtil 객체 생성
     * 
     * @return
     */
    public static ShareUtil getInstance()
    {
        if (instance == null)
        {
            instance = new ShareUtil();
        }

        return instance;
    }

    /**
     * @param value 가져오고자하는 값의 key
     * @return
     */
    public String getDeviceInfoValue(Context c, String value)
    {
        // Shares the DeviceInfoBean with getDeviceInfo and creates it on first use.
        if (deviceInfo == null)
        {
            deviceInfo = new DeviceInfoBean();
        }
        
        return deviceInfo.getValue(c, value);
    }

    /**
     * 광고 ID 가져오기
     */
    public String loadAdId(Context context)
    {
        // Replaces any preferences object built earlier; the read below runs synchronously on the
        // caller's thread.
        preferences = new AdPreferences(context);

        if (preferences != null)
        {
            // 디바이스에 저장되어있는 광고아디값을 가져옴.
            if (preferences.hasKey("ad_id"))
            {
                adId = preferences.getString("ad_id");
            }
        }

        // Returns the stored ID if there is one, otherwise whatever adId already held, "" by
        // default.
        return adId;
    }

    /**
     * 광고에 필요한 디바이스 정보 수집
     * 
     * @return String 디바이스 정보
     */
    public String getDeviceInfo()
    {
        if (deviceInfo == null)
        {
            deviceInfo = new DeviceInfoBean();
        }

        return deviceInfo.getInfo();
    }

    /**
     * 광고 ID 요청
     */
    public void requestAdId(Context context)
    {
        // The reader thread for the stored ID and the task run at the same time, so the task's
        // result may arrive before or after the stored value is read.
        final Context c = context;
        (new Thread(new Runnable()
        {
            public void run()
            {
                preferences = new AdPreferences(c);

                if (preferences != null)
                {
                    // 디바이스에 저장되어있는 광고아디값을 가져옴.
                    if (preferences.hasKey("ad_id"))
                    {
                        adId = preferences.getString("ad_id");
                    }
                }
            }
        })).start();

        final GetAdvertisingIdTask getAdInfoTask = new GetAdvertisingIdTask(c, new AdvertisingIdListener()
        {
            @Override
            public void onAdInfoReceived(AdvertisingIdClient.AdInfo adInfo)
            {
                if (adInfo != null)
                {
                    adId = adInfo.getId();

                    if (preferences != null)
                    {
                        (new Thread(new Runnable()
                        {
                            public void run()
                            {
                                // The write runs on a new thread so it stays off the UI thread,
                                // where onAdInfoReceived runs.
                                preferences.putString("ad_id", adId);
                            }
                        })).start();
                    }
                }

            }            
        });
        
        // AsyncTask.execute must be called on the main thread, so this method needs to run there.
        getAdInfoTask.execute();
    }

    /**
     * 광고 ID 요청 콜백
     */
    public interface OnAdvertisingIdListener
    {
        /**
         * 광고 ID 요청 대기
         * 
         * @param adId String
         */
        public void onAdvertisingIdReady(String adId);
    }

    /**
     * 광고 ID 요청 쓰레드 
     * @param handler Handler
     * @param context Context
     * @param listener OnAdvertisingIdListener
     */
    public void fetchAdId(final Handler handler, final Context context, final OnAdvertisingIdListener listener)
    {
        // The task is built here but runs only when no ID is stored; see the loader thread below.
        final GetAdvertisingIdTask task = new GetAdvertisingIdTask(context, new AdvertisingIdListener()
        {
            @Override
            public void onAdInfoReceived(AdvertisingIdClient.AdInfo adInfo)
            {
                if (adInfo != null)
                {
                    // The task's ID replaces any held one and is saved before the listener is
                    // notified.
                    adId = adInfo.getId();

                    if (preferences != null)
                    {
                        (new Thread(new Runnable()
                        {
                            public void run()
                            {
                                preferences.putString("ad_id", adId);
                                
                                // The listener runs on the handler's thread, not on the save
                                // thread.
                                handler.post(new Runnable(){
                                    public void run() {
                                        listener.onAdvertisingIdReady(adId);
                                    }
                                });
                            }
                        })).start();
                    }
                }
                else
                {
                    // No ID could be had: the listener goes on with the ID held so far.
                    handler.post(new Runnable(){
                        public void run() {
                            listener.onAdvertisingIdReady(adId);
                        }
                    });
                }
            }
        });
        
        (new Thread(new Runnable()
        {
            public void run()
            {
                // Preferences are created here, before the task can run, so the task callback
                // finds them set.
                preferences = new AdPreferences(context);

                if (preferences != null)
                {
                    // 디바이스에 저장되어있는 광고아디값을 가져옴.
                    if (preferences.hasKey("ad_id"))
                    {
                        adId = preferences.getString("ad_id");
                                // A stored ID ends the lookup, and the task is not executed in
                                // this case.
                                handler.post(new Runnable(){
                                    public void run() {
                                        listener.onAdvertisingIdReady(adId);
                                    }
                                });
                    } 
                    else
                    {
                                // The task starts through the handler because AsyncTask.execute
                                // must be called on the main thread, so handler should be tied to
                                // the main looper.
                                handler.post(new Runnable(){
                                    public void run() {
                                        task.execute();
                                    }
                                });
                    }
                }
            }
        })).start();
    }

    /**
     * 광고코드 및 패키지리스트 호출
     */
    public void requestConfig(Context context, int platformType, int makerCode, String MbanaCode,
            RequestConfCompleteListener listener)
    {
        final Context c = context;
        final int pType = platformType;
        final int mCode = makerCode;
        final String mbanaCode = MbanaCode;
        final RequestConfCompleteListener l = listener;

        // Both timestamps are taken now. Unless a stored conf_period replaces sumPeriod, the check
        // below passes only if both calls fell on the same millisecond: currentTime 1000 and
        // sumPeriod 1000 passes, while 1001 does not.
        currentTime = Calendar.getInstance().getTimeInMillis();
        sumPeriod = Calendar.getInstance().getTimeInMillis();

        try
        {
            // 트랙 API 요청 없이 완료 통보
            final Handler h_track_out = new Handler()
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    // Completes with no Track request.
                    l.onConfigComplete();
                    super.dispatchMessage(msg);
                }
            };
            // 패키지 타겟 리스트 요청
            final Handler h_track_in = new Handler()
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    // Completion is reported when Track calls back, not when this message is
                    // handled.
                    Track.getInstance().requestPackageTargetList(c, mediaCode, appCode, MbanaCode, new Track.TrackCompleteListener(){

                        @Override
                        public void onTrackComplete()
                        {
                            l.onConfigComplete();                            
                        }                        
                    });
                  
                    super.dispatchMessage(msg);
                }
            };

            // 시간 비교 후 트랙 API 요청
            final Handler h_Check = new Handler()
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    /*미디어코드 와 앱코드가 발급되지 않았을 경우 차단*/
                    if("".equals(mediaCode) || "".equals(appCode))
                    {
                        // With no media or app code, dispatch ends here and no Track request or
                        // completion callback follows.
                        super.dispatchMessage(msg);
                        
                        return;
                    }

                    // Example: a stored conf_period of 1,000,000 with currentTime 1,000,500 sends
                    // the full track request; a stored 2,000,000 falls through to the
                    // package-target check.
                    if (currentTime >= sumPeriod)
                    {
                        Track.getInstance().requestTrack(c, mediaCode, appCode, slotCode, pType, mCode, mbanaCode,new Track.TrackCompleteListener(){

                            @Override
                            public void onTrackComplete()
                            {
                                l.onConfigComplete();                                
                            }                            
                        });

                        // Returning skips the package-target check and the default dispatch for
                        // this message.
                        return;
                    }

                    // 패키지 타겟 리스트 사용설정 확인
                    (new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // Reset on each run, so a missing pkg_target_period leaves the list
                            // unused.
                            packageTargetFlag = false;

                            if (Track.getInstance().getString(c, "pkg_target_period") != null
                                    && !"".equals(Track.getInstance().getString(c, "pkg_target_period")))
                            {
                                packageTargetFlag = Track.getInstance().getBoolean(c, "pkg_flag");
                            }

                            if (packageTargetFlag)
                            {
                                MzLog.logInfo("패키지 타겟 리스트사용");

                                Calendar cal = Calendar.getInstance();

                                if (Track.getInstance().getString(c, "pkg_target_period") != null
                                        && !"".equals(Track.getInstance().getString(c, "pkg_target_period")))
                                {

                                    long currentMille = cal.getTimeInMillis();
                                    // The saved value is a millisecond timestamp stored as text.
                                    long saveMille = Long.valueOf(Track.getInstance().getString(c, "pkg_target_period"));

                                    MzLog.logInfo("currentMille : " + currentMille);
                                    MzLog.logInfo("saveMille : " + saveMille);

                                    // Example: saved 5,000 and current 6,000 requests the list
                                    // again; a saved time still ahead of now completes without it.
                                    if (currentMille > saveMille)
                                    {
                                        MzLog.logInfo("패키지 타겟 리스트 요청");
                                        h_track_in.sendEmptyMessage(0);
                                    }
                                    else
                                    {
                                        MzLog.logInfo("패키지 타겟 리스트 요청할 시간이 아님");
                                        h_track_out.sendEmptyMessage(0);
                                    }
                                }
                                else
                                {
                                    MzLog.logInfo("아무값도 없어 패키지 타겟 리스트 요청");
                                    h_track_in.sendEmptyMessage(0);
                                }
                            }
                            else
                            {
                                MzLog.logInfo("패키지 타겟 리스트 미사용");
                                h_track_out.sendEmptyMessage(0);
                            }
                        }
                    })).start();

                    super.dispatchMessage(msg);
                }
            };

            // 설정값 비교 쓰레드
            (new Thread(new Runnable()
            {
                public void run()
                {
                    // 일정시간 경과 시간 파악
                    if (Track.getInstance().getString(c, "conf_period").length() > 0)
                    {
                        // The stored conf_period, parsed as milliseconds, becomes the value that
                        // currentTime is compared against.
                        sumPeriod = Long.parseLong(Track.getInstance().getString(c, "conf_period"));
                    }

                    MzLog.logInfo("config : currentTime : " + currentTime);
                    MzLog.logInfo("config : currentTimeSumPeriod : " + sumPeriod);

                    // The check runs on the handler's looper only after sumPeriod has been set
                    // here.
                    h_Check.sendEmptyMessage(0);
                }
            })).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MzLog.logInfo("Exception :패키지 타겟 리스트 요청");
            
            // If building the handlers or starting the thread throws, the package target list is
            // requested directly and completion comes from its callback.
            Track.getInstance().requestPackageTargetList(context, mediaCode, appCode, MbanaCode,new Track.TrackCompleteListener(){

                @Override
                public void onTrackComplete()
                {
                    l.onConfigComplete();
                }            
            });            
        }
    }

    /**
     * 컨피그 및 트랙 호출 콜백
     */
    public interface RequestConfCompleteListener
    {
        public void onConfigComplete();
    }

    public String getPreference(Context context, String key, String param)
    {
        // key names the preferences file and param the entry; a missing entry reads as "".
        SharedPreferences pre = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        return pre.getString(param, "");
    }

    public void putPreference(Context context, String key, String param, String content)
    {
        SharedPreferences pre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor p = pre.edit();
        p.putString(param, content);

        // commit writes synchronously before returning.
        p.commit();
    }

    public long parseTimeOfDay(String time)
    {
        long resultTime = -1;

        // Blank input returns -1 without parsing.
        if (!"".equals(time.trim()))
        {
            // Both strings parse onto the same default date and timezone, so their difference is
            // the time of day; for example, "01:02:03" gives 3723 seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            Date beginTime;
            Date endTime;
            try
            {
                beginTime = formatter.parse("00:00:00");
                endTime = formatter.parse(time);
            }
            catch (ParseException e)
            {
                e.printStackTrace();

                // Unparsable text also yields -1.
                return resultTime;
            }
            // 초 단위 결과
            resultTime = (endTime.getTime() - beginTime.getTime()) / 1000;
        }

        return resultTime;
    }

    /**
     * 위치정보 설정정보 확인
     * 
     * @return String 위치정보 수집 유뮤 값 "0","1"
     */
    public String getLocationFlag(Context context)
    {
        // The file name and the key are both the literal "Loaction".
        String locationFlag = getPreference(context, "Loaction", "Loaction");

        // Only a stored "1" turns location on; a missing value reads as "" and gives "0".
        if (locationFlag != null && "1".equals(locationFlag))
        {
            return "1";
        }

        return "0";
    }

    /**
     * 디바이스 모델명 조회
     * 
     * @return String 디바이스모델명
     */
    public String getDeviceModel()
    {
        // Spaces are removed, so a model "AB 12" becomes "AB12".
        return Build.MODEL.replaceAll(" ", "");
    }

    public String getUserAgent()
    {
        // Joins the space-free model, the OS release and a fixed SDK tag with single spaces, for
        // example "AB12 10" followed by the tag.
        StringBuilder userAgent = new StringBuilder();

        userAgent.append(getDeviceModel());
        userAgent.append(" ");
        userAgent.append(Build.VERSION.RELEASE);
        userAgent.append(" ");
        userAgent.append("Android MezzoSDKVer=2.0");

        return userAgent.toString();
    }
    
    /**
     * 가용 메모리 체크
     */
    public void logMemoryUsage()
    {
        if (MzLog.enabled)
        {
            // Despite its name, this holds free heap memory, and it is logged as Free.
            long usedMemoryRuntime = Runtime.getRuntime().freeMemory();
            long totalMemoryRuntime = Runtime.getRuntime().totalMemory();

            long maxMemoryRuntime = Runtime.getRuntime().maxMemory();

            // Byte counts are divided by 1048576 to give MB, so 50331648 bytes logs as 48.00.
            MzLog.logInfo("Meba_S-plus " + String.format(
                    "Total " + " Memory : %6.2f MB%n", (double) totalMemoryRuntime / 1048576.0));

            MzLog.logInfo("Meba_S-plus " + String.format(
                    "Free " + " Memory : %6.2f MB%n", (double) usedMemoryRuntime / 1048576.0));

            MzLog.logInfo("Meba_S-plus "
                    + String.format("Max " + " Memory : %6.2f MB%n", (double) maxMemoryRuntime / 1048576.0));
        }
    }
    
    
    public void requestAdViewCode(Context context,String mbnCode, String appCode,String slotCode, 
            int platformType, int makerCode, String MbanaCode,AdViewCodeCompleteListener listener)
    {
        // requestConfig's handlers and checkRequestInterval read these fields later, so they are
        // set before requestConfig runs.
        this.mediaCode = mbnCode;
        this.appCode = appCode;
        this.slotCode = slotCode;
        final Context c = context;
        final int maker = makerCode;
        final String MbanaCodeLoc = MbanaCode;
        final AdViewCodeCompleteListener l = listener;
        
        
        // Bound to the caller's looper, so onResult runs on that thread.
        final Handler resultHandler = new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                // The only message sent here carries the Boolean from checkRequestInterval.
                boolean result = (Boolean) msg.obj;
                
                l.onResult(result);
                
                super.dispatchMessage(msg);
            }
        };
        
        requestConfig(c, platformType, makerCode, MbanaCode, new RequestConfCompleteListener()
        {
            @Override
            public void onConfigComplete()
            {
                (new Thread(new Runnable()
                {
                    public void run()
                    {
                        Message message = new Message();
                        
                        // The interval check reads and writes values through Track, so it runs on
                        // its own thread after config completes.
                        boolean isRequest = checkRequestInterval(c, maker, MbanaCodeLoc);
                        message.obj = isRequest;
                        resultHandler.sendMessage(message);
                    }
                })).start();
            }
        });            
        
    }

    /**
     * Decides whether an ad request is allowed now for this code combination. The key is "ad_time"
     * plus the media, app and slot codes, maker and MbanaCode, so M1, A1, S1, 2 and X give
     * "ad_timeM1A1S1_2_X". It stores the current time and returns true when nothing usable is
     * stored or the interval has passed. While the interval is still running it returns false and
     * leaves the stored time as it is.
     */
    private boolean checkRequestInterval(final Context c, final int maker, final String MbanaCode)
    {
        try
        {
            // The locale's AM/PM marker is part of the stored text, so the same pattern must parse
            // it back.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.getDefault());
            String saveDate = sdf.format(new Date());
            String ad_time = "ad_time" + mediaCode + appCode + slotCode + "_" + maker + "_" + MbanaCode;

            // 맨 처음 세팅은 지난값이 없으니 바로 API 요청
            if (!"".equals(Track.getInstance().getString(c, ad_time)))
            {
                final String dbTime = Track.getInstance().getString(c, ad_time);

                // "0" is treated like no value: store the current time and allow the request.
                if (dbTime == null || "".equals(dbTime) || "0".equals(dbTime))
                {
                    Track.getInstance().putString(c, ad_time, saveDate);
                    return true;
                }

                // On bad text this parse returns null instead of throwing; getTime then fails and
                // the catch allows the request.
                Date savedDate = sdf.parse(dbTime, new ParsePosition(0));
                long resultTime = savedDate.getTime();
                Calendar calender = Calendar.getInstance();
                Date currentDate = calender.getTime();
                long currentTime = currentDate.getTime();
                // Whole seconds elapsed since the stored time; this local currentTime shadows the
                // field.
                long secTime = (currentTime - resultTime) / 1000;

                MzLog.logDebug("interval_sec : " + mediaCode + ", " + appCode + ", " + slotCode + ", "
                        + maker + ", " + MbanaCode);
                // Example: an interval of 60 with 45 seconds elapsed returns false and logs 15
                // seconds left; an interval of 0 or less lifts the limit.
                int interval_sec = Integer.valueOf(Track.getInstance().getIntervalSec(c, mediaCode, appCode, slotCode, maker, MbanaCode));
                MzLog.logDebug("interval_sec : " + interval_sec);

                if (interval_sec > 0)
                {
                    if (secTime < interval_sec)
                    {
                        MzLog.logInfo("It need interval Time (" + (interval_sec - secTime)
                                + ")sec");
                        return false;
                    }
                    MzLog.logInfo("sectime : " + secTime);
                }
                else
                {
                    MzLog.logInfo("interval pass");
                }

            }

            // Reached on first use or once the interval has passed, which restarts the count from
            // now.
            Track.getInstance().putString(c, ad_time, saveDate);

        }
        catch (Exception e)
        {
            // A failure at any step still allows the request.
            e.printStackTrace();
        }

        return true;
    }
    
    public boolean isNotEmpty(String str){
        // A string of only whitespace counts as not empty.
        if(str != null && !"".equals(str)){
            return true;
        } 
        return false;
    }

    /**
     * 광고 요청 가능 여부 콜백
     */
    public interface AdViewCodeCompleteListener
    {
        public void onResult(boolean flag);        
    }
}
