/*
 * Shows the license text asset with every http, https or ftp address turned into a tappable link.
 * The asset is read into a string and scanned with a URL pattern. Each match is wrapped in a
 * GoToURLSpan, which opens the address with ACTION_VIEW. Any exception while reading or building
 * the text is only printed, and the view is left without the license.
 */
package com.samsung.my.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.samsung.common.util.MLog;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenSourceLicenseActivity extends BaseBlurActivity {
    private static final String logTag = OpenSourceLicenseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.SS_OPEN_SOURCE_LICENSES);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_open_src_lics);
        TextView OpenSourceLics = (TextView) findViewById(R.id.open_src_lics);
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("Lincense.txt");//path in assets folder
            // The buffer is sized from available() and filled by one read call, so the text is
            // whatever that single read returns.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int noOfBytes = inputStream.read(buffer);
            if (noOfBytes < 0) {
                inputStream.close();
                throw new IOException("end of stream reached");
            }
            inputStream.close();
            // Decodes the bytes with the platform default charset.
            String temp = new String(buffer);
            SpannableString spannableLicense = new SpannableString(temp);
            Pattern pattern = Pattern.compile("((https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+))");
            Matcher matcher = pattern.matcher(temp);
            while (matcher.find()) {
                String matchedUrl = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                MLog.debug(logTag, "onCreate", "Found url matched : " + matchedUrl);
                GoToURLSpan span = new GoToURLSpan(matchedUrl);
                // The offsets come from matching temp, which holds the same text as
                // spannableLicense, so the span covers exactly the matched URL.
                spannableLicense.setSpan(span, start, end, 0);
            }
            OpenSourceLics.setText(spannableLicense);
            // Without a LinkMovementMethod, the TextView does not pass taps on to ClickableSpans.
            OpenSourceLics.setMovementMethod(new LinkMovementMethod());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds one matched URL. A tap starts ACTION_VIEW on it, and when no app can handle the URI
     * the ActivityNotFoundException is only logged.
     */
    private static class GoToURLSpan extends ClickableSpan {
        String url;

        public GoToURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MLog.debug(logTag, "onClick", "No activity found for url : " + url);
            }
        }
    }
}
