/*
 * Sends a KakaoTalk link message built from ShareData, but only after checking that the app is
 * installed; otherwise it opens the app's market page. init must run first, because it creates the
 * KakaoLink and the message builder that the background task fills. When the app is installed,
 * share hands the data to start from the base class, and publish runs the send task. The builder
 * is replaced after each send attempt, so one message's parts do not carry into the next.
 */
package com.samsung.common.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.samsung.common.model.share.ShareData;
import com.samsung.common.util.MilkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class KakaoTalk extends ShareItemImpl {

    /**
     * Both stay null if init failed or never ran; the task then sends nothing and returns -1.
     */
    private KakaoLink link;
    private KakaoTalkLinkMessageBuilder linkBuilder;

    public KakaoTalk() {
    }

    public KakaoTalk(Activity context) {
        super(context);
    }

    @Override
    public void init() {
        try {
            link = KakaoLink.getKakaoLink(activity);
            linkBuilder = link.createKakaoTalkLinkMessageBuilder();
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }
    }

    public void share(ShareData sharedData) {
        if (ensureInstalled()) {
            start(sharedData, getName());
        }
    }

    // Check the kakaotalk app is installed in the device
    private boolean ensureInstalled() {
        // When the app is missing, the market page is opened and false is returned, so share stops
        // there.
        if (MilkUtils.isPackageInstalled("com.kakao.talk")) {
            return true;
        }else {
            try {
                Uri uri = Uri.parse("market://details?id=com.kakao.talk");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

    }
    
    /**
     * A new task is made for each send, since an AsyncTask instance can run only once.
     */
    private void sendLink(ShareData sharedData) {
        KakaoTalkLinkSendTask task = new KakaoTalkLinkSendTask();
        task.setShareData(sharedData);
        task.execute();
    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public void publish(ShareData sharedData) {
        sendLink(sharedData);
    }

    public static String getName(){
        return MilkApplication.getContext().getApplicationContext().getString(R.string.kakaotalk);
    }

    public static Drawable getIcon(){
        return MilkApplication.getContext().getResources().getDrawable(R.drawable.icon_share_kakao);
    }

    private class KakaoTalkLinkSendTask extends AsyncTask<Void, Object, Integer> {

        private ShareData shareData;

        public void setShareData(ShareData shareData) {
            this.shareData = shareData;
        }


        @Override
        protected Integer doInBackground(Void... voids) {
            // -1 means nothing was sent; it becomes 0 only after sendMessage returns without an
            // exception.
            Integer result = -1;
            if (shareData != null && link != null && linkBuilder != null) {
                try {
                    String editText = shareData.getEditText();
                    // Null or empty text is skipped rather than added.
                    if (editText != null && !"".equals(editText)){
                        // List title
                        linkBuilder.addText(editText);
                    }
                    // The cover image is added at 600 by 600.
                    if(shareData.getCoverArtUrl() != null){
                        // List image
                        linkBuilder.addImage(shareData.getCoverArtUrl(), 600, 600);
                    }
                    // The web button uses a string resource label and points at the full deep
                    // link.
                    if(shareData.getDeeplinkUrl() != null){
                        // Link button
                        linkBuilder.addWebButton(context.getString(R.string.listen_on_milk),shareData.getDeeplinkUrl());
                    }

                    // Added parts stay in the shared builder, so after the send, whether or not it
                    // succeeds, the builder is replaced with a fresh one.
                    link.sendMessage(linkBuilder, activity);

                    result = 0;
                } catch (KakaoParameterException e) {
                    e.printStackTrace();
                }
                // Reset
                linkBuilder = link.createKakaoTalkLinkMessageBuilder();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread with the value doInBackground returned.
            onResult(result);
        }

        protected void onResult(Integer result) {
            super.onPostExecute(result);
            if (result < 0) {
            }
        }
    }
}
