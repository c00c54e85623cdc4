package com.samsung.my.tab.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.ClickableSpanString;
import com.samsung.my.tab.MyTabViewAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.R;

public class MyTabTheNoticeCompanyViewHolder extends MyTabAbstractViewHolder {

    @Bind(R.id.company_notice_descriptions)
    TextView textView;

    public MyTabTheNoticeCompanyViewHolder(View parent, MyTabViewAdapter.IMyTabViewAdapter adapter) {
        super(parent, adapter);
        ButterKnife.bind(this, parent);
    }

    @Override
    public void updateUI() {

        String defaultCopyright = MilkApplication.getContext().getString(R.string.default_copyright);
        String copyright = Pref.getString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_COPYRIGHT", defaultCopyright);
        // The stored value holds literal backslash escape sequences rather than real characters.
        // So a backslash-n pair becomes a line separator, and the six-character backslash-u00A0
        // sequence becomes a plain space.
        copyright = copyright.replace("\\n", System.getProperty("line.separator"));
        copyright = copyright.replace("\\u00A0", " ");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(copyright);

        spannableStringBuilder.append("    ").append(System.getProperty("line.separator"));

        // Each link takes its label from a resource, and the label's click handler opens the page
        // through MilkUtils.openUrl.
        SpannableString ftc = createLinkSpan(MilkApplication.getContext().getString(R.string.ftc_info),
                v -> MilkUtils.openUrl(MilkApplication.getContext(),
                        "http://www.ftc.go.kr/info/bizinfo/communicationView.jsp?apv_perm_no=0000000000000000000&area1=&area2=&currpage=3&searchKey=01&searchVal=\uc608\uc2dc\ud68c\uc0ac&stdate=&enddate="), 0);
        spannableStringBuilder.append(ftc).append("    ");

        SpannableString samsung = createLinkSpan(MilkApplication.getContext().getString(R.string.company_intro_abstract),
                v -> MilkUtils.openUrl(MilkApplication.getContext(), "http://cdn.musicradio.example/static/kor/milkmusic.html"), 0);
        spannableStringBuilder.append(samsung).append("    ");

        SpannableString policy = createLinkSpan(MilkApplication.getContext().getString(R.string.privacy_info_abstract),
                v -> MilkUtils.openUrl(MilkApplication.getContext(), "http://cdn.musicradio.example/static/kor/privacyinformation.html"), 0);
        spannableStringBuilder.append(policy);

        textView.setText(spannableStringBuilder);
        // Matches the color that createLinkSpan applies with its ForegroundColorSpan.
        textView.setLinkTextColor(0xFF3D9AD0);

        enableLinkMovement(textView);
    }

    /**
     * This holder starts no loader or receiver, so there is nothing to stop.
     */
    @Override
    public void stopWaitThread() {

    }

    /**
     * Both spans cover the whole label. The clickable span uses INCLUSIVE_EXCLUSIVE, so text
     * inserted at its start would join the link.
     */
    private SpannableString createLinkSpan(CharSequence text, View.OnClickListener listener, int spanStart) {
        SpannableString spanStr = new SpannableString(text);
        spanStr.setSpan(new ClickableSpanString(listener), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(0xFF3D9AD0), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * ClickableSpan receives taps only under LinkMovementMethod. It is set only when not already
     * present and links are clickable, so repeated updateUI calls don't reset it.
     */
    private void enableLinkMovement(TextView textView) {
        MovementMethod curMovement = textView.getMovementMethod();
        if (!(curMovement instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
