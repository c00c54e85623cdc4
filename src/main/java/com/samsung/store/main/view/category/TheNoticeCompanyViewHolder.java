package com.samsung.store.main.view.category;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.samsung.radio.R;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.preferences.Pref;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.view.ClickableSpanString;
import com.samsung.radio.MilkApplication;

/**
 * This is the Holder for TheNoticeCompany.
 */
public class TheNoticeCompanyViewHolder extends CategoryViewHolder {
  @Bind(R.id.notice_text)
  TextView noticeText;

  public TheNoticeCompanyViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public static TheNoticeCompanyViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.notice_company_view, parent, false);
    return new TheNoticeCompanyViewHolder(view);
  }

  @Override
  public void bindParent(ViewGroup parent) {
  }

  @Override
  public void bindGroup(StoreMainGroup group) {
    // Falls back to the bundled notice string when the preference has no value.
    String copyright = Pref.getString("com.samsung.radio.KEY_STORE_DATA_CONFIGS_COPYRIGHT",
        MilkApplication.getContext().getString(R.string.company_notice_en));
    // The stored text holds literal backslash sequences. The two characters backslash-n become a
    // line separator, and the six-character text backslash-u00A0 becomes a plain space, so a value
    // holding A backslash-n B shows as two lines.
    SpannableStringBuilder sb = new SpannableStringBuilder(
        copyright.replace("\\n", System.getProperty("line.separator")).replace("\\u00A0", " "))
        .append("    ");
    sb.append(System.getProperty("line.separator"));
    sb.append(createLinkSpan(MilkApplication.getContext().getString(R.string.ftc_report), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MilkUtils.openUrl(MilkApplication.getContext(),
            "http://www.ftc.go.kr/info/bizinfo/communicationView.jsp?apv_perm_no=2000374001130200515&area1=&area2=&currpage=3&searchKey=01&searchVal=\uc608\uc2dc\ud68c\uc0ac&stdate=&enddate=");
      }
    }, 0)).append("    ");
    sb.append(createLinkSpan(MilkApplication.getContext().getString(R.string.t_o_u), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MilkUtils.openUrl(
            MilkApplication.getContext(),
            "http://cdn.store.example/static/kor/terms.html");
      }
    }, 0)).append("    ");
    sb.append(createLinkSpan(MilkApplication.getContext().getString(R.string.t_o_u_2), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MilkUtils.openUrl(
            MilkApplication.getContext(),
            "http://cdn.store.example/static/kor/privacyinformation.html");
      }
    }, 0));
    noticeText.setText(sb);
    noticeText.setLinkTextColor(Color.parseColor("#3D9AD0"));
    // Without a link movement method, the ClickableSpans would be drawn but would not react to
    // taps.
    enableLinks(noticeText);
  }

  @Override
  public void recycle() {
  }

  /**
   * Covers the whole text with a click span and a fixed foreground color. The click span is
   * inclusive at its start, and the color span is exclusive at both ends.
   */
  private SpannableString createLinkSpan(CharSequence text, final View.OnClickListener onClickListener,
      int color) {
    SpannableString link_text = new SpannableString(text);
    link_text.setSpan(new ClickableSpanString(onClickListener), 0, text.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    link_text.setSpan(new ForegroundColorSpan(Color.parseColor("#3D9AD0")), 0, text.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return link_text;
  }

  private void enableLinks(TextView textView) {
    MovementMethod m = textView.getMovementMethod();
    // Installs the shared LinkMovementMethod only when some other method, or none, is set and the
    // view allows link clicks, so an existing link movement method is not replaced.
    if ((m == null) || !(m instanceof LinkMovementMethod)) {
      if (textView.getLinksClickable()) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
      }
    }
  }
}
