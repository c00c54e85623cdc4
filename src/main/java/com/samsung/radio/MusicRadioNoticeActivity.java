package com.samsung.radio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.radio.util.UriParamReader;
import com.samsung.radio.logging.Logger;
import com.samsung.radio.model.Notice;
import com.samsung.radio.service.aidl.IMusicRadioRemoteServiceCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class MusicRadioNoticeActivity extends MusicRadioBaseActivity
{
    private static final String LOG_TAG = MusicRadioNoticeActivity.class.getSimpleName();

    /**
     * Flipped by each donotshow deep link; a day or month period from such a link is applied only
     * while this is true.
     */
    private boolean doNotShowAgain = false;
    /**
     * Holds only the id copied from the incoming notice plus the hide-until time set by deep
     * links; it is what closeNotice saves.
     */
    private Notice notice = new Notice();
    /**
     * Set by saveNoticeHtml, first to the directory and then to the full file path; null when no
     * HTML was written, which onDestroy checks.
     */
    private String noticeFilePath;
    private WebView webView;
    /**
     * Echoed back in every result intent so the caller can tell a promotion from a notice.
     */
    private boolean promotionEvent;
    private UriParamReader uriParser = UriParamReader.getInstance();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mr_notice_activity);
        
        webView = (WebView) findViewById(R.id.notice_webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    boolean returnVal = false;
                    if (url.startsWith("radio://"))
                    {
                        returnVal = handleDeepLink(url);
                    }
                    else if (url.startsWith("http://"))
                    {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return returnVal;
                }
        });
        webView.setWebChromeClient(new WebChromeClient());

        final Intent i = getIntent();
        promotionEvent = i.getBooleanExtra("promotion_event", false);

        if (promotionEvent)
        { // On Launch Promotion popup
            final String url = i.getStringExtra("promotion_url");
            if (url != null)
            {
                // The uid parameter is joined by plain string concatenation, so the given URL is
                // used as is with ?uid= and the id added to its end.
                String weblinkUrl = url + "?uid=" + MusicRadioApp.getUniqueId();

                webView.loadUrl(weblinkUrl);

                Logger.debug(LOG_TAG, "onCreate", "Show promotion popup");
            }
        }
        else
        { // On Notice
            final Notice noticeItem = i.getParcelableExtra("notice_lists");
            if (noticeItem != null)
            {
                // Only the id is copied; hiddenUntil keeps the Notice default until a donotshow
                // link sets it.
                notice.setNoticeId(noticeItem.getNoticeId());

                if ("2".equals(noticeItem.getType()))
                { // HTML content
                    // Must run before loadUrl because it sets noticeFilePath, which the file URL
                    // below is built from.
                    saveNoticeHtml(noticeItem.getContent());

                    webView.loadUrl("file:///" + noticeFilePath);
                }
                else if ("3".equals(noticeItem.getType()))
                { // Web link
                    String noticeUrl = noticeItem.getContent() + "?uid=" + MusicRadioApp.getUniqueId();
                    webView.loadUrl(noticeUrl);
                }
                // Types other than "2" and "3" load nothing, but the activity stays open.
                Logger.debug(LOG_TAG, "onCreate", "Show notice" + noticeItem.getNoticeId());
            }
            else
            { // Invalid notice data
                // A missing notice extra ends the activity without setting a result.
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Removes the HTML copy so each notice file lives only as long as its activity; failures
        // are only logged.
        try
        {
            if (noticeFilePath != null)
            {
                final File noticeFile = new File(noticeFilePath);
                if (noticeFile.exists())
                {
                    noticeFile.delete();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView history and closes the notice only from the first page.
        if (webView.canGoBack())
        {
            Logger.debug(LOG_TAG, "onBackPressed", "Go back.");
            webView.goBack();
        }
        else
        {
            Logger.debug(LOG_TAG, "onBackPressed", "Close notice.");
            closeNotice();
        }
    }

    @Override
    protected IMusicRadioRemoteServiceCallback getCallback()
    {
        return null;
    }

    private void closeNotice()
    {
        final Intent i = new Intent();
        i.putExtra("promotion_event", promotionEvent);
        // Closing always reports RESULT_CANCELED, with the promotion flag as the only extra.
        setResult(Activity.RESULT_CANCELED, i);

        // Saving needs a connected service, a notice id and a hide-until time other than zero; the
        // activity finishes either way.
        if (remoteService.isConnected() && notice.getNoticeId() != null && notice.getHiddenUntil() != 0)
        {
            remoteService.saveNotice(callbackId, notice);
        }
        finish();
    }
    
    private boolean handleDeepLink(String url)
    {
        Logger.debug(LOG_TAG, "handleDeepLink", "URL : " + url);

        boolean returnVal = true;

        Uri uri = Uri.parse(url);

        if (url.startsWith("radio://notice"))
        {
            String action = uriParser.getParameter("action", uri);

            if ("close".equals(action))
            { // If you press 'X' button at notice, close notice.
                closeNotice();
            }
            else if ("launch".equals(action)
                    || "closelaunch".equals(action))
            { // Open link
                String target = uriParser.getParameter("target", uri);
                try
                {
                    // Other target values open nothing, but a closelaunch still closes the notice
                    // below.
                    if ("browser".equals(target)
                            || "application".equals(target))
                    { // Browser or application link
                        String urlLink = uriParser.getParameter("link", uri);

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    // When no app can handle the link the method returns here, so closelaunch does
                    // not close the notice.
                    return returnVal;
                }

                if ("closelaunch".equals(action))
                {
                    closeNotice();
                }
            }
            else if ("donotshow".equals(action))
            {
                // Toggling comes first, so the period below is applied only when this call turned
                // the flag on.
                toggleDoNotShow();

                // Long.MIN_VALUE is kept when the flag was just turned off or the period or unit
                // is missing; it is not zero, so closeNotice still saves it.
                long nextShow = Long.MIN_VALUE;
                String number = uriParser.getParameter("period", uri);
                String field = uriParser.getParameter("unit", uri);
                if ("never".equals(number))
                { // Never show again
                    // "never" skips the flag check, so it sets Long.MAX_VALUE on every call.
                    nextShow = Long.MAX_VALUE;
                }
                else
                {
                    if (number != null && field != null && doNotShowAgain)
                    {
                        try
                        {
                            final Calendar cal = Calendar.getInstance();
                            // set the time to midnight
                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                            int amount = 1;
                            if ("day".equals(field))
                            { // Next show date
                                amount = Integer.parseInt(number);
                                // Example: period=3 and unit=day on the 10th give midnight of the
                                // 13th; any other unit leaves the time at today's midnight.
                                cal.add(Calendar.DAY_OF_MONTH, amount);

                            }
                            else if ("month".equals(field))
                            {
                                amount = Integer.parseInt(number);
                                cal.add(Calendar.MONTH, amount);
                            }
                            String format = "Notice will not show until " + cal.get(Calendar.YEAR) + "." + cal.get(Calendar.MONTH)
                                    + "." + cal.get(Calendar.DAY_OF_MONTH);

                            Logger.debug(LOG_TAG, "handleDeepLink", format);

                            // Milliseconds since the epoch, computed in the device's default time
                            // zone.
                            nextShow = cal.getTimeInMillis();
                        }
                        catch (NumberFormatException e)
                        {
                            // A non-numeric period closes the notice at once and leaves
                            // hiddenUntil unchanged.
                            closeNotice();
                            return false;
                        }
                    }
                }
                notice.setHiddenUntil(nextShow);
            }
        }
        else if (url.startsWith("radio://main"))
        { // Open Main view
            Intent i = new Intent();
            i.setData(uri);
            i.setAction(Intent.ACTION_VIEW);
            i.putExtra("promotion_event", promotionEvent);
            setResult(Activity.RESULT_CANCELED, i);
            finish();
        }

        return returnVal;
    }
    
    private void saveNoticeHtml(String data)
    {
        FileOutputStream fos = null;
        try
        {
            ApplicationInfo applicationInfo = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo;
            noticeFilePath = applicationInfo.dataDir + "/files/notices";
            final File noticeDir = new File(noticeFilePath);
            if (!noticeDir.exists())
            {
                noticeDir.mkdir();
            }
            // Each notice gets a file named from its id, so reopening the same notice overwrites
            // the same file.
            noticeFilePath = noticeFilePath + "/notice" + notice.getNoticeId() + ".html";

            File noticeFile = new File(noticeFilePath);
            noticeFile.createNewFile();

            fos = new FileOutputStream(noticeFile);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.append(data);
            // Closing the writer flushes the text into fos; the finally block closes fos too in
            // case the write threw before this line.
            writer.close();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // finish only schedules the close, so onCreate still goes on to call loadUrl after a
            // failure here.
            finish();
            e.printStackTrace();
        }
        catch (Exception e)
        {
            finish();
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    private void toggleDoNotShow()
    {
        // Same as negating the flag.
        if (doNotShowAgain)
        {
            doNotShowAgain = false;
        }
        else
        {
            doNotShowAgain = true;
        }
    }
}
