/*
 * Factory helpers for toasts: plain text, a string resource, a custom layout, a colored highlight,
 * and a resource toast shown after a delay.
 */
package com.samsung.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.radio.R;

public class MilkToast {

    public static Toast makeToastFromText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToastFromResId(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    @SuppressLint("InflateParams")
    public static Toast makeToastWithView(Context context, int layoutId, CharSequence text, int duration) {
        // Inflated without a parent because the toast window becomes its parent.
        View toastLayout = LayoutInflater.from(context).inflate(layoutId, null);
        // Either the layout root or a child must carry layout_text_toast_view_id and be a
        // TextView, or the cast below fails.
        View textView = toastLayout.getId() == R.id.layout_text_toast_view_id
                ? toastLayout : toastLayout.findViewById(R.id.layout_text_toast_view_id);
        ((TextView) textView).setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(toastLayout);
        return toast;
    }

    public static Toast makeHighlightedToast(Context context, String text, int duration, String highlight, int color) {
        SpannableString spannable = new SpannableString(text);
        // Colors only the first occurrence, so text "Play Song now" with highlight "Song" spans 5
        // to 9. A null or absent highlight leaves the text plain.
        int start = highlight == null ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return Toast.makeText(context, spannable, duration);
    }

    public static void showDelayedToast(final Context context, final int resId, long delayMillis) {
        // Posting to the main looper lets callers on any thread use this; the context stays
        // referenced until the toast shows.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                makeToastFromResId(context, resId, Toast.LENGTH_SHORT).show();
            }
        }, delayMillis);
    }
}
